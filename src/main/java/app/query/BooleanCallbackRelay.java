/*
 * Unboxes a query's success flag and passes it to an optional callback; with a null callback the
 * relay does nothing and still returns Unit.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BooleanCallbackRelay extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final Function1<? super Boolean, Unit> callback;

    public BooleanCallbackRelay(Function1<? super Boolean, Unit> callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public Unit invoke(Boolean success) {
        // The argument is unboxed before the callback check, so a null Boolean throws here.
        boolean booleanValue = success.booleanValue();
        Function1<? super Boolean, Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke(booleanValue);
        }
        return Unit.INSTANCE;
    }
}
