/*
 * Forwards a Boolean result to the wrapped one-argument callback and returns Unit, doing nothing
 * when that callback is null.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Implementation of Function1
public final class BooleanCallbackWrapper extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final Function1 callback;

    @Override
    public Unit invoke(Boolean success) {
        // Unboxing the argument means a null success throws NullPointerException before the
        // callback is checked.
        boolean result = (Boolean) success;
        Function1 callback = this.callback;
        if (callback != null) {
            callback.invoke(result);
        }

        return Unit.INSTANCE;
    }

    public BooleanCallbackWrapper(Function1 callback) {
        super(1);
        this.callback = callback;
    }
}
