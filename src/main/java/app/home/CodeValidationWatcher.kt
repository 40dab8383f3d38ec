package app.home

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled

import app.util.TextLengthUtils
import kotlin.jvm.internal.Ref

/**
 * Same rules as the form watcher: the positive button is enabled only while every check passes,
 * and rechecked after each edit.
 */
class CodeValidationWatcher(
                                    val titolareRef: () -> String?,
                                    val contrattoRef: () -> String?,
                                    val refCodeInput: EditText,
                                    val refnameInput: EditText,
                                    val owner: MaterialDialog
) : TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        val positive: WhichButton = WhichButton.POSITIVE
        // Needs a code longer than 12 characters, non-empty titolare and contratto, and a name of
        // exactly 3.
        val codeLongEnough = if (TextLengthUtils.textLength(refCodeInput) > 12) 1 else 0
        var valid = false
        if (codeLongEnough != 0) {
            // Both refs are read fresh on each edit; a null element throws here instead of just
            // disabling the button.
            val titolareLength: Int = titolareRef()!!.length
            if (titolareLength > 0) {
                val contrattoLength: Int = contrattoRef()!!.length
                if (contrattoLength > 0) {
                    val nameLength: Int = TextLengthUtils.textLength(refnameInput)
                    if (nameLength == 3) valid = true
                }
            }
        }
        owner.setActionButtonEnabled(positive, valid)
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }
}
