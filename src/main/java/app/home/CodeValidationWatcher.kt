/*
 * Enables the dialog's positive button only when the card-style fields look complete, and checks
 * again after every text change in a watched field. The month and year are read through the
 * supplied functions on each check, so their current values are the ones that count.
 */
package app.home

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled

import app.util.TextLengthUtils
import kotlin.jvm.internal.Ref

class CodeValidationWatcher(
                                    val monthRef: () -> String?,
                                    val yearRef: () -> String?,
                                    val numberInput: EditText,
                                    val cvvInput: EditText,
                                    val owner: MaterialDialog
) : TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        val positive: WhichButton = WhichButton.POSITIVE
        // Needs a number longer than 12 characters, non-empty month and year, and a CVV of
        // exactly 3.
        val numberLongEnough = if (TextLengthUtils.textLength(numberInput) > 12) 1 else 0
        var valid = false
        if (numberLongEnough != 0) {
            // !! throws NullPointerException if the month function returns null. It is reached
            // only once the number is long enough, and the same applies to the year below.
            val monthLength: Int = monthRef()!!.length
            if (monthLength > 0) {
                val yearLength: Int = yearRef()!!.length
                if (yearLength > 0) {
                    val cvvLength: Int = TextLengthUtils.textLength(cvvInput)
                    if (cvvLength == 3) valid = true
                }
            }
        }
        // Runs on every change, so the button is disabled again as soon as any condition stops
        // holding.
        owner.setActionButtonEnabled(positive, valid)
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }
}
