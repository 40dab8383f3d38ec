/*
 * Wraps an optional Boolean listener as a Kotlin Function1. invoke unboxes the flag, passes it
 * re-boxed to the listener if there is one, and always returns Unit, so a null listener makes the
 * call a no-op.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CardRechargeCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final Function1 listener;

    public CardRechargeCallback(Function1 listener) {
        super(1);
        this.listener = listener;
    }

    @Override
    public Unit invoke(Boolean value) {
        boolean booleanValue = value.booleanValue();
        Function1 listener = this.listener;
        if (listener != null) {
            listener.invoke(Boolean.valueOf(booleanValue));
        }
        return Unit.INSTANCE;
    }
}
