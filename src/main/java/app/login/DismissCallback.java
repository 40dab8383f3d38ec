package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * A shared, stateless callback. It only rejects a null argument and otherwise does nothing.
 */
public final class DismissCallback extends Lambda<Unit> implements Function1<com.afollestad.materialdialogs.MaterialDialog, Unit> {
    public static final DismissCallback INSTANCE = new DismissCallback();

    public DismissCallback() {
        super(1);
    }

    @Override
    public Unit invoke(com.afollestad.materialdialogs.MaterialDialog materialDialog) {
        Intrinsics.checkNotNullParameter(materialDialog, "it");
        return Unit.INSTANCE;
    }
}
