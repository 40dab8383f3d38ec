/*
 * Function1 MaterialDialog callback that does nothing and returns Unit.INSTANCE; the two shared
 * instances, kinds 0 and 1, fit dialog buttons that need a handler with no action.
 */
package app.login;

import com.afollestad.materialdialogs.MaterialDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpDialogLambda extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {

    public static final NoOpDialogLambda ZERO_INSTANCE = new NoOpDialogLambda(0);

    public static final NoOpDialogLambda ONE_INSTANCE = new NoOpDialogLambda(1);

    public final int kind;

    @Override
    public final Unit invoke(MaterialDialog dialog) {
        // Kinds other than 0 or 1 throw a NullPointerException.
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }

            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }

    public NoOpDialogLambda(int kind) {
        super(1);
        this.kind = kind;
    }
}
