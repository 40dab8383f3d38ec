package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * A shared, stateless callback. It only rejects a null argument and otherwise does nothing.
 */
public final class DismissCallback extends Lambda implements Function1<b.a.a.e, Unit> {
    public static final DismissCallback INSTANCE = new DismissCallback();

    public DismissCallback() {
        super(1);
    }

    @Override
    public Unit invoke(b.a.a.e materialDialog) {
        Intrinsics.checkNotNullParameter(materialDialog, "it");
        return Unit.INSTANCE;
    }
}
