package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Implementation of Function0
public final class NotifySuccessAction extends Lambda<Unit> implements Function0<Unit> {
    public final ConnectAction owner;

    public NotifySuccessAction(ConnectAction owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Unit invoke() {
        // Reaches the callback through the owner's owner; a null callback skips notification.
        Function1 var10000 = this.owner.owner.$callback;
        if (var10000 != null) {
            var10000.invoke(Boolean.TRUE);
        }

        return Unit.INSTANCE;
    }
}
