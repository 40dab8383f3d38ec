/*
 * Zero-argument follow-up action. It asks the manager reached through the owning
 * DataCeilingLoader's owners to load account data, passing a SuccessCallbackInvoker that wraps
 * this action.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OptionsVoicemailLoad extends Lambda<Unit> implements Function0<Unit> {
    public final DataCeilingLoader owner;

    public OptionsVoicemailLoad(DataCeilingLoader dataCeilingLoader) {
        super(0);
        this.owner = dataCeilingLoader;
    }

    @Override
    public Unit invoke() {
        this.owner.owner.owner.manager.loadAccountData(new SuccessCallbackInvoker(this));
        return Unit.INSTANCE;
    }
}
