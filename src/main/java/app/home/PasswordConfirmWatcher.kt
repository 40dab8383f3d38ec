/*
 * Keeps the dialog's positive button enabled only while the password has at least 7 characters and
 * matches the confirmation text exactly. It reads both fields on every change, so it gives the
 * same result whichever watched field was edited.
 */
package app.home

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled

class PasswordConfirmWatcher(
                                   val passwordInput: EditText,
                                   val confirmInput: EditText,
                                   val owner: MaterialDialog
) : TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        val positive: WhichButton = WhichButton.POSITIVE
        // Example: "abcdefg" in both fields enables the button. "abcdef" in both, or any differing
        // character, disables it, and the comparison is case-sensitive.
        owner.setActionButtonEnabled(positive, (passwordInput.getText().length >= 7
                && passwordInput.getText().toString() == confirmInput.getText().toString()))
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }
}
