/*
 * Zero-argument action that reports success by passing true to the callback reached through its
 * owner's owner, and does nothing when that callback is null.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Implementation of Function0
public final class NotifySuccessAction extends Lambda<Unit> implements Function0<Unit> {
    public final DetailsVoicemailLoad owner;

    public NotifySuccessAction(DetailsVoicemailLoad owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Unit invoke() {
        // The callback is looked up when invoke runs, not when the action is built.
        Function1 callback = this.owner.owner.callback;
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }

        return Unit.INSTANCE;
    }
}
