/*
 * Passes a success flag through to the wrapped callback unchanged and skips the call when callback
 * is null. Unboxing throws if it is invoked with a null Boolean.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BoolCallbackRelay extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final Function1 callback;

    @Override
    public Unit invoke(Boolean success) {
        boolean booleanValue = (Boolean) success;
        Function1 callback = this.callback;
        if (callback != null) {
            callback.invoke(Boolean.valueOf(booleanValue));
        }
        return Unit.INSTANCE;
    }

    public BoolCallbackRelay(Function1 callback) {
        super(1);
        this.callback = callback;
    }
}
