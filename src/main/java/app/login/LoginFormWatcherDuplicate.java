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
public final class LoginFormWatcherDuplicate implements TextWatcher {
    public final LoginActivity activity;
    public final EditText idField;
    public final EditText passwordField;
    public final EditText checkField;
    public final com.afollestad.materialdialogs.MaterialDialog dialog;

    public LoginFormWatcherDuplicate(LoginActivity loginActivity, EditText idField, EditText passwordField, EditText checkField, com.afollestad.materialdialogs.MaterialDialog materialDialog) {
        this.activity = loginActivity;
        this.idField = idField;
        this.passwordField = passwordField;
        this.checkField = checkField;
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
        // Enable the positive button only when both fields have more than 3 characters and the last field is valid
        if (TextLengthUtils.textLength(this.idField) > 3 && TextLengthUtils.textLength(this.passwordField) > 3 && this.activity.isValidEmail(this.checkField.getText().toString())) {
            materialDialog = this.dialog;
            enabled = true;
        } else {
            materialDialog = this.dialog;
            enabled = false;
        }
        // This call runs on both outcomes, so the flag goes back to false once a field fails
        // again. For example, an ID of "abcd" (4 characters) passes, but "abc" (3) does not.
        com.afollestad.materialdialogs.actions.DialogActionExtKt.setActionButtonEnabled(materialDialog, whichButton, enabled);
    }
}
