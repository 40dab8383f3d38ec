package app.login;

import kotlin.Unit;
import com.bravolia.infosim.Activity.LoginClickListener;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.bravolia.infosim.R;


/**
 * Handles the result of an ID recovery request. True shows the positive message and false the
 * negative one, each with a single "OK" button.
 */
public final class RecoverIdCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final LoginClickListener loginFragment;

    public RecoverIdCallback(LoginClickListener loginFragment) {
        super(1);
        this.loginFragment = loginFragment;
    }

    @Override
    public Unit invoke(Boolean bool) {
        com.afollestad.materialdialogs.MaterialDialog materialDialog;
        if (bool.booleanValue()) {
            materialDialog = new com.afollestad.materialdialogs.MaterialDialog(this.loginFragment.activity, com.afollestad.materialdialogs.MaterialDialog.getDEFAULT_BEHAVIOR());
            materialDialog.message(null, this.loginFragment.activity.getString(R.string.recover_your_id_positive), null);
            materialDialog.positiveButton(null, "OK", NoOpDialogLambda.ZERO_ARG_INSTANCE);
        } else {
            materialDialog = new com.afollestad.materialdialogs.MaterialDialog(this.loginFragment.activity, com.afollestad.materialdialogs.MaterialDialog.getDEFAULT_BEHAVIOR());
            materialDialog.message(null, this.loginFragment.activity.getString(R.string.recover_your_id_negative), null);
            materialDialog.positiveButton(null, "OK", NoOpDialogLambda.ONE_ARG_INSTANCE);
        }
        // Showing a dialog on a finishing activity can fail with a bad window token, so in that
        // case the dialog is built but never shown.
        if (!this.loginFragment.activity.isFinishing()) {
            materialDialog.show();
        }
        return Unit.INSTANCE;
    }
}
