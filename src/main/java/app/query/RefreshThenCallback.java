/*
 * Zero-argument callback that first has the PurchaseManager save its settings and only then runs
 * the optional onDone action. saveSettings runs even when onDone is null.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshThenCallback extends Lambda<Unit> implements Function0<Unit> {
    public final Function0 onDone;
    public final PurchaseManager manager;

    public RefreshThenCallback(PurchaseManager manager, Function0 onDone) {
        super(0);
        this.manager = manager;
        this.onDone = onDone;
    }

    @Override
    public Unit invoke() {
        this.manager.saveSettings();
        Function0 onDone = this.onDone;
        if (onDone != null) {
            onDone.invoke();
        }
        return Unit.INSTANCE;
    }
}
