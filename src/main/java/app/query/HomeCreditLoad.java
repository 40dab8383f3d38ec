package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// First step of loading the home data: refreshes the credit page, then HomeUserDataLoad loads the user data.
public final class HomeCreditLoad extends Lambda<Unit> implements Function0<Unit> {
    public final PurchaseManager manager;
    public final Function1 callback;

    public HomeCreditLoad(PurchaseManager purchaseManager, Function1 callback) {
        super(0);
        this.manager = purchaseManager;
        this.callback = callback;
    }

    @Override
    public Unit invoke() {
        this.manager.refreshData(new HomeUserDataLoad(this));
        return Unit.INSTANCE;
    }
}
