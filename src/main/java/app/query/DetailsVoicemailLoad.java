/*
 * An action with no arguments: when invoked, it asks the owning LoadAction's PurchaseManager to
 * load account data, passing a NotifySuccessAction built around this action.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DetailsVoicemailLoad extends Lambda<Unit> implements Function0<Unit> {
    public final LoadAction owner;

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        this.owner.manager.loadAccountData(new NotifySuccessAction(this));
        return Unit.INSTANCE;
    }

    public DetailsVoicemailLoad(LoadAction loadAction) {
        super(0);
        this.owner = loadAction;
    }
}
