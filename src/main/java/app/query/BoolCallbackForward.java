/*
 * Adapts a Boolean-taking function. It unboxes the flag, passes it to callback (doing nothing when
 * callback is null), and always returns Unit.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BoolCallbackForward extends Lambda<Unit> implements Function1<Boolean, Unit> {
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

    public BoolCallbackForward(Function1 callback) {
        super(1);
        this.callback = callback;
    }
}
