package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.bravolia.infosim.R;

import unnamed.NoOpDialogLambdaAlt;

/**
 * Handles the result of a password recovery request. True shows the positive message and false the
 * negative one, each with a single "OK" button.
 */
public final class PassRecoveryCallback extends Lambda implements Function1<Boolean, Unit> {
    public final PassRecoveryAction recoveryAction;

    public PassRecoveryCallback(PassRecoveryAction recoveryAction) {
        super(1);
        this.recoveryAction = recoveryAction;
    }

    @Override
    public Unit invoke(Boolean bool) {
        b.a.a.e materialDialog;
        if (bool.booleanValue()) {
            materialDialog = new b.a.a.e(this.recoveryAction.activity, null, 2);
            b.a.a.e.b(materialDialog, null, this.recoveryAction.activity.getString(R.string.recover_your_pass_positive), null, 4);
            materialDialog.e(null, "OK", NoOpDialogLambdaAlt.ZERO_ARG_INSTANCE);
        } else {
            materialDialog = new b.a.a.e(this.recoveryAction.activity, null, 2);
            b.a.a.e.b(materialDialog, null, this.recoveryAction.activity.getString(R.string.recover_your_pass_negative), null, 4);
            materialDialog.e(null, "OK", NoOpDialogLambdaAlt.ONE_ARG_INSTANCE);
        }
        // Showing a dialog on a finishing activity can fail with a bad window token, so in that
        // case the dialog is built but never shown.
        if (!this.recoveryAction.activity.isFinishing()) {
            materialDialog.show();
        }
        return Unit.INSTANCE;
    }
}
