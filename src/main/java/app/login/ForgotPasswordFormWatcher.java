/*
 * Watches the ID and email fields of a recovery dialog and turns the dialog's positive button on
 * or off after each edit, using the activity's email check. The two empty callbacks exist only to
 * satisfy TextWatcher, since just the finished text matters.
 */
package app.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.TextLengthUtils;

import com.bravolia.infosim.Activity.LoginActivity;

/**
 * Re-checks both fields after every edit. The first field must be exactly 8 characters long, so a
 * 7- or 9-character ID fails.
 */
public final class ForgotPasswordFormWatcher implements TextWatcher {
    public final LoginActivity activity;
    public final EditText idField;
    public final EditText emailField;
    public final com.afollestad.materialdialogs.MaterialDialog dialog;

    /**
     * Both fields are read on every change, whichever one triggered it, so one watcher instance
     * can serve both fields.
     */
    public ForgotPasswordFormWatcher(LoginActivity loginActivity, EditText idField, EditText emailField, com.afollestad.materialdialogs.MaterialDialog materialDialog) {
        this.activity = loginActivity;
        this.idField = idField;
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
        // Enable the positive button only for an 8-character ID and a valid email field
        if (TextLengthUtils.textLength(this.idField) == 8 && this.activity.isValidEmail(this.emailField.getText().toString())) {
            materialDialog = this.dialog;
            enabled = true;
        } else {
            materialDialog = this.dialog;
            enabled = false;
        }
        // The button state is set on both outcomes, so a form that becomes invalid again disables
        // the button; a 9-character ID turns it off even after an 8-character one had enabled it.
        com.afollestad.materialdialogs.actions.DialogActionExtKt.setActionButtonEnabled(materialDialog, whichButton, enabled);
    }
}
