package app.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.TextLengthUtils;

import com.bravolia.infosim.Activity.LoginActivity;

/**
 * Re-checks the whole form after every edit to any watched field. The result must depend only on
 * the current contents of the fields, not on which field changed.
 */
public final class LoginFormWatcher implements TextWatcher {
    public final LoginActivity activity;
    public final EditText nameField;
    public final EditText surnameField;
    public final EditText emailField;
    public final com.afollestad.materialdialogs.MaterialDialog dialog;

    public LoginFormWatcher(LoginActivity loginActivity, EditText nameField, EditText surnameField, EditText emailField, com.afollestad.materialdialogs.MaterialDialog materialDialog) {
        this.activity = loginActivity;
        this.nameField = nameField;
        this.surnameField = surnameField;
        this.emailField = emailField;
        this.dialog = materialDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable it) {
        com.afollestad.materialdialogs.WhichButton whichButton = com.afollestad.materialdialogs.WhichButton.POSITIVE;
        com.afollestad.materialdialogs.MaterialDialog materialDialog;
        boolean enabled;
        // Enable the positive button only when both names have more than 3 characters and the email field is valid
        if (TextLengthUtils.textLength(this.nameField) > 3 && TextLengthUtils.textLength(this.surnameField) > 3 && this.activity.isValidEmail(this.emailField.getText().toString())) {
            materialDialog = this.dialog;
            enabled = true;
        } else {
            materialDialog = this.dialog;
            enabled = false;
        }
        // This call runs on both outcomes, so the flag goes back to false once a field fails
        // again. For example, a name of "abcd" (4 characters) passes, but "abc" (3) does not.
        com.afollestad.materialdialogs.actions.DialogActionExtKt.setActionButtonEnabled(materialDialog, whichButton, enabled);
    }
}
