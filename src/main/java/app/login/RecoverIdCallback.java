package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.bravolia.infosim.R;

import unnamed.NoOpDialogLambda;

/**
 * Handles the result of an ID recovery request. True shows the positive message and false the
 * negative one, each with a single "OK" button.
 */
public final class RecoverIdCallback extends Lambda implements Function1<Boolean, Unit> {
    public final LoginFragment loginFragment;

    public RecoverIdCallback(LoginFragment loginFragment) {
        super(1);
        this.loginFragment = loginFragment;
    }

    @Override
    public Unit invoke(Boolean bool) {
        b.a.a.e materialDialog;
        if (bool.booleanValue()) {
            materialDialog = new b.a.a.e(this.loginFragment.activity, null, 2);
            b.a.a.e.b(materialDialog, null, this.loginFragment.activity.getString(R.string.recover_your_id_positive), null, 4);
            materialDialog.e(null, "OK", NoOpDialogLambda.ZERO_ARG_INSTANCE);
        } else {
            materialDialog = new b.a.a.e(this.loginFragment.activity, null, 2);
            b.a.a.e.b(materialDialog, null, this.loginFragment.activity.getString(R.string.recover_your_id_negative), null, 4);
            materialDialog.e(null, "OK", NoOpDialogLambda.ONE_ARG_INSTANCE);
        }
        // Showing a dialog on a finishing activity can fail with a bad window token, so in that
        // case the dialog is built but never shown.
        if (!this.loginFragment.activity.isFinishing()) {
            materialDialog.show();
        }
        return Unit.INSTANCE;
    }
}
