/*
 * Receives the outcome of an ID recovery request and shows a message dialog on the login click
 * listener's activity. It uses a positive text on success and a negative one on failure, each with
 * an OK button. The two branches differ only in the message and in the OK callback instance.
 */
package app.login;

import kotlin.Unit;
import com.bravolia.infosim.Activity.LoginClickListener;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.bravolia.infosim.R;


public final class RecoverIdCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final LoginClickListener clickListener;

    public RecoverIdCallback(LoginClickListener clickListener) {
        super(1);
        this.clickListener = clickListener;
    }

    @Override
    public Unit invoke(Boolean success) {
        com.afollestad.materialdialogs.MaterialDialog materialDialog;
        // The Boolean is unboxed here, so a null outcome throws instead of choosing either branch.
        if (success.booleanValue()) {
            materialDialog = new com.afollestad.materialdialogs.MaterialDialog(this.clickListener.activity, com.afollestad.materialdialogs.MaterialDialog.getDEFAULT_BEHAVIOR());
            materialDialog.message(null, this.clickListener.activity.getString(R.string.recover_your_id_positive), null);
            materialDialog.positiveButton(null, "OK", NoOpDialogLambda.ZERO_INSTANCE);
        } else {
            materialDialog = new com.afollestad.materialdialogs.MaterialDialog(this.clickListener.activity, com.afollestad.materialdialogs.MaterialDialog.getDEFAULT_BEHAVIOR());
            materialDialog.message(null, this.clickListener.activity.getString(R.string.recover_your_id_negative), null);
            materialDialog.positiveButton(null, "OK", NoOpDialogLambda.ONE_INSTANCE);
        }
        // The dialog is skipped while the activity is finishing, because showing a window on a
        // closing activity can fail.
        if (!this.clickListener.activity.isFinishing()) {
            materialDialog.show();
        }
        return Unit.INSTANCE;
    }
}
