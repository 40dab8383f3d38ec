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
 * Re-runs every rule after each edit and sets the positive button, so it turns off again as soon
 * as one rule fails.
 */
class FormValidationWatcher(
                                   val monthRef: () -> String?,
                                   val yearRef: () -> String?,
                                   val numberInput: EditText,
                                   val cvvInput: EditText,
                                   val owner: MaterialDialog
) : TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        val positive: WhichButton = WhichButton.POSITIVE
        // The number needs at least 13 characters, because 12 fails. The CVV must be exactly 3, so
        // 2 or 4 fail.
        val numberLongEnough = if (TextLengthUtils.textLength(numberInput) > 12) 1 else 0
        var valid = false
        if (numberLongEnough != 0) {
            // The month and year values come from shared refs, so a change there only
            // counts on the next text edit. A null element throws here.
            val monthLength: Int = monthRef()!!.length
            if (monthLength > 0) {
                val yearLength: Int = yearRef()!!.length
                if (yearLength > 0) {
                    val cvvLength: Int = TextLengthUtils.textLength(cvvInput)
                    if (cvvLength == 3) valid = true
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
