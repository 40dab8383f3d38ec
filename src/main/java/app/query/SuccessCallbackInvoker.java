/*
 * Reports success by calling a one-argument callback with true, reached through a chain of four
 * owner fields from the given OptionsVoicemailLoad.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SuccessCallbackInvoker extends Lambda<Unit> implements Function0<Unit> {
    public final OptionsVoicemailLoad owner;

    public SuccessCallbackInvoker(OptionsVoicemailLoad owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Unit invoke() {
        Function1 callback = this.owner.owner.owner.owner.callback;
        // A null callback makes this call do nothing, and it still returns Unit.
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }

        return Unit.INSTANCE;
    }
}
