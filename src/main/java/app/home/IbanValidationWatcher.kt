/*
 * Enables a dialog's positive button only while the holder, BIC and IBAN fields all pass; each
 * edit rereads every field, so any field may trigger it.
 */
package app.home

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled

/** SEPA form watcher: holder, BIC (8 or 11) and IBAN are all rechecked after each edit. */
class IbanValidationWatcher(
                                   val titolareInput: EditText,
                                   val bicInput: EditText,
                                   val ibanInput: EditText,
                                   val owner: MaterialDialog
) : TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        // Only spaces are removed, so an IBAN typed in groups still matches.
        val iban = ibanInput.text.toString().replace(" ", "")
        // IBAN: two letters, two digits, then 11 to 30 alphanumerics (15 to 34 characters); the
        // holder needs just one non-blank character.
        owner.setActionButtonEnabled(WhichButton.POSITIVE, titolareInput.text.isNotBlank()
                && Regex("[A-Za-z0-9]{8}([A-Za-z0-9]{3})?").matches(bicInput.text.toString().trim())
                && Regex("[A-Za-z]{2}[0-9]{2}[A-Za-z0-9]{11,30}").matches(iban))
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }
}
