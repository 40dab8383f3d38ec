/*
 * Bridges a Boolean result from a Kotlin Function1 call to an optional listener, through a
 * primitive overload that does the null check.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Adapts a possibly null Boolean callback; when it is null, invoking does nothing.
 */
public final class DeleteVoicemailCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final Function1 callback;

    public DeleteVoicemailCallback(Function1 function1) {
        super(1);
        callback = function1;
    }

    public final void invoke(boolean success) {
        if (callback != null) {
            callback.invoke(Boolean.valueOf(success));
        }
    }

    @Override
    public Unit invoke(Boolean obj) {
        // A null argument throws on unboxing even when no callback is set.
        invoke(obj.booleanValue());
        return Unit.INSTANCE;
    }
}
