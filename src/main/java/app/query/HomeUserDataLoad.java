/*
 * HomeCreditLoad passes this to refreshData; when invoked, it asks the owner's PurchaseManager to
 * load user data, with a SuccessAction wrapping this step.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HomeUserDataLoad extends Lambda<Unit> implements Function0<Unit> {
    public final HomeCreditLoad owner;

    public HomeUserDataLoad(HomeCreditLoad owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Unit invoke() {
        this.owner.manager.loadUserData(false, new SuccessAction(this));
        return Unit.INSTANCE;
    }
}
