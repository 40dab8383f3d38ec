/*
 * Function1 MaterialDialog callback that ignores its argument and returns Unit.INSTANCE; three
 * shared instances exist for kinds 0, 1 and 2, and all of them behave the same.
 */
package app.login;

import com.afollestad.materialdialogs.MaterialDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpLambda extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {

    public static final NoOpLambda ZERO_INSTANCE = new NoOpLambda(0);

    public static final NoOpLambda ONE_INSTANCE = new NoOpLambda(1);

    public static final NoOpLambda TWO_INSTANCE = new NoOpLambda(2);

    public final int kind;

    @Override
    public final Unit invoke(MaterialDialog dialog) {
        // Any kind outside 0 to 2 throws a NullPointerException, so new instances need one of
        // those values.
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                }

                return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }

    public NoOpLambda(int kind) {
        super(1);
        this.kind = kind;
    }
}
