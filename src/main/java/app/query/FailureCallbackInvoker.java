package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FailureCallbackInvoker extends Lambda<Unit> implements Function0<Unit> {
    public final OwnerHolder owner;

    public FailureCallbackInvoker(OwnerHolder owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Unit invoke() {
        this.owner.this$0.loadUserData(false, new SuccessAction(this));
        return Unit.INSTANCE;
    }
}
