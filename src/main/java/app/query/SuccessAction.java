/*
 * Final success step: through the HomeUserDataLoad's own owner, it saves settings on the manager
 * and then reports TRUE to that owner's callback, skipping the report when no callback is set.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SuccessAction extends Lambda<Unit> implements Function0<Unit> {
    public final HomeUserDataLoad owner;

    public SuccessAction(HomeUserDataLoad userDataLoad) {
        super(0);
        this.owner = userDataLoad;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        this.owner.owner.manager.saveSettings();
        Function1 callback = this.owner.owner.callback;
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
