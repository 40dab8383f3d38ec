// Login screen taps: 0 = go (login), 1 = forgot-ID dialog, 2 = forgot-password dialog, 3 = info icon.
package com.bravolia.infosim.Activity

import android.text.InputType
import android.view.View
import android.widget.EditText
import app.login.ForgotPasswordFormWatcher
import app.login.LoginFormWatcher
import app.login.PassRecoveryCallback
import app.login.RecoverIdCallback
import app.query.QueryManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.bravolia.infosim.R
import app.login.ForgotPasswordLambda

/**
 * One listener class serves four controls, told apart by kind, and keeps the activity to reach its
 * views and helpers; any other kind does nothing.
 */
class LoginClickListener(@JvmField val kind: Int, @JvmField val activity: LoginActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // As the keyboard's done action: login runs only with both fields filled in.
                val id = activity.findViewById<EditText>(R.id.login_id_textfield).text.toString()
                val password = activity.findViewById<EditText>(R.id.login_password_textfield).text.toString()
                // With either field empty the tap is ignored: no message, no keyboard change and
                // no request.
                if (id.isNotEmpty() && password.isNotEmpty()) {
                    // hideKeyboard needs the activity as receiver scope, hence with(activity).
                    with(activity) { v.hideKeyboard() }
                    // The loading dialog goes up before login starts, so it covers the whole
                    // request.
                    activity.showLoadingDialog()
                    activity.login(id, password)
                }
            }
            // show builds and displays the dialog in one go; inside the block this is the
            // MaterialDialog that the watchers below receive.
            1 -> MaterialDialog(activity).show {
                title(text = "Recupera il tuo ID")
                message(text = "Inserisci nome, cognome e indirizzo email del tuo account: riceverai il tuo ID via email.")
                // The three-input layout is reused: its fields hold name, surname and email here.
                customView(R.layout.threeinput_custom_dialog)
                val name = getCustomView().findViewById<EditText>(R.id.titolare)
                val surname = getCustomView().findViewById<EditText>(R.id.bic)
                val email = getCustomView().findViewById<EditText>(R.id.iban)
                name.hint = "Nome"
                surname.hint = "Cognome"
                // Only surname and email get new input types; the name field keeps whatever the
                // layout sets.
                surname.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                email.hint = "Email"
                email.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                positiveButton(text = "INVIA") {
                    // Arguments follow recoverId's order (email, first name, last name), not the
                    // field order; the request starts with 0 retries and RecoverIdCallback
                    // receives the result.
                    QueryManager.getInstance().recoverId(email.text.toString(), name.text.toString(),
                        surname.text.toString(), 0, RecoverIdCallback(this@LoginClickListener))
                }
                negativeButton(text = "ANNULLA")
                // ForgotPasswordLambda gets 0 here and 1 in the password dialog below.
                neutralButton(text = activity.getString(R.string.check_on_web), click = ForgotPasswordLambda(0, this@LoginClickListener))
                // INVIA stays disabled until the watchers find the form valid.
                setActionButtonEnabled(WhichButton.POSITIVE, false)
                // Watchers fire only on edits, so the button stays disabled until the user types;
                // each field gets its own LoginFormWatcher holding all three fields and the
                // dialog, so an edit to any one rechecks the form.
                name.addTextChangedListener(LoginFormWatcher(activity, name, surname, email, this))
                surname.addTextChangedListener(LoginFormWatcher(activity, name, surname, email, this))
                email.addTextChangedListener(LoginFormWatcher(activity, name, surname, email, this))
            }
            2 -> MaterialDialog(activity).show {
                title(text = "Recupera la tua password")
                message(text = "Inserisci il tuo ID utente (8 caratteri) e l'indirizzo email del tuo account: riceverai le istruzioni via email.")
                // The two-input layout is reused: its fields hold the ID and the email here.
                customView(R.layout.twoinput_custom_dialog)
                val id = getCustomView().findViewById<EditText>(R.id.newEmail)
                val email = getCustomView().findViewById<EditText>(R.id.confirmEmail)
                id.hint = "ID utente"
                // Plain text, so the ID may hold letters as well as digits; the watcher's exact
                // 8-character length test is the only limit.
                id.inputType = InputType.TYPE_CLASS_TEXT
                email.hint = "Email"
                email.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                positiveButton(text = "INVIA") {
                    // recoverPassword takes the email before the ID, the reverse of how the fields
                    // are read; it starts at 0 retries.
                    QueryManager.getInstance().recoverPassword(email.text.toString(), id.text.toString(), 0,
                        PassRecoveryCallback(this@LoginClickListener))
                }
                negativeButton(text = "ANNULLA")
                neutralButton(text = activity.getString(R.string.check_on_web), click = ForgotPasswordLambda(1, this@LoginClickListener))
                // Disabled at first, as in the ID dialog; only an edit to either field can enable
                // it.
                setActionButtonEnabled(WhichButton.POSITIVE, false)
                // Two watchers, one per field, each holding both fields and the dialog, so either
                // edit re-evaluates the button.
                id.addTextChangedListener(ForgotPasswordFormWatcher(activity, id, email, this))
                email.addTextChangedListener(ForgotPasswordFormWatcher(activity, id, email, this))
            }
            3 -> MaterialDialog(activity).show {
                // The same privacy note the details tab shows (InfoClickListener kind 2).
                title(text = "Informazioni sulla privacy")
                message(text = "L'app memorizza il tuo ID utente e password in modo sicuro solo sul tuo dispositivo, senza mai memorizzarli esternamente. I dati che inserisci sono crittografati e vengono trattati esclusivamente per le finalità per cui l'app è rivolta e non vengono ceduti a terze parti, ne memorizzati esternamente. ")
                // A plain notice: the only button just closes the dialog.
                positiveButton(text = "OK")
            }
        }
    }
}
