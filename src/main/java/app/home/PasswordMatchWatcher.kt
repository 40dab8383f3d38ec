/*
 * Enables the dialog's positive button after each edit only if the password is 7 or more
 * characters long and equals the confirmation field character for character. Otherwise it disables
 * the button.
 */
package app.home

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled

class PasswordMatchWatcher(
                                   val passwordInput: EditText,
                                   val confirmInput: EditText,
                                   val owner: MaterialDialog
) : TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        val positive: WhichButton = WhichButton.POSITIVE
        // Both fields are read fresh on each call. Example: a 7-character password with an empty
        // confirmation field disables the button, and typing the same 7 characters there enables
        // it.
        owner.setActionButtonEnabled(positive, (passwordInput.getText().length >= 7
                && passwordInput.getText().toString() == confirmInput.getText().toString()))
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }
}
