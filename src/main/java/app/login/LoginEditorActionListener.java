/*
 * Starts a login when the keyboard's Done action fires on a login field. If both the ID and
 * password fields hold text, it hides the keyboard, shows the activity's loading dialog and passes
 * both texts to the activity's login method. Other editor actions are left to the default
 * handling.
 */
package app.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bravolia.infosim.Activity.LoginActivity;
import com.bravolia.infosim.R;

import kotlin.jvm.internal.Intrinsics;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false lets the system process any other action in its usual way.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        textView.performClick();
        EditText editText = (EditText) this.activity.findViewById(R.id.login_id_textfield);
        Intrinsics.checkNotNullExpressionValue(editText, "login_id_textfield");
        // Starts true and is cleared only when the password field is empty; with an empty ID field
        // the password check is skipped entirely.
        boolean hasPassword = true;
        if (editText.getText().toString().length() > 0) {
            EditText editText2 = (EditText) this.activity.findViewById(R.id.login_password_textfield);
            Intrinsics.checkNotNullExpressionValue(editText2, "login_password_textfield");
            if (!(editText2.getText().toString().length() > 0)) {
                hasPassword = false;
            }
            if (hasPassword) {
                Intrinsics.checkNotNullExpressionValue(textView, "v");
                this.activity.hideKeyboard(textView);
                this.activity.showLoadingDialog();
                LoginActivity loginActivity = this.activity;
                EditText editText3 = (EditText) loginActivity.findViewById(R.id.login_id_textfield);
                Intrinsics.checkNotNullExpressionValue(editText3, "login_id_textfield");
                String loginId = editText3.getText().toString();
                EditText editText4 = (EditText) this.activity.findViewById(R.id.login_password_textfield);
                Intrinsics.checkNotNullExpressionValue(editText4, "login_password_textfield");
                loginActivity.login(loginId, editText4.getText().toString());
            }
        }
        // Done is reported as consumed even when a field is empty, so the default Done handling
        // does not run and no login starts.
        return true;
    }
}
