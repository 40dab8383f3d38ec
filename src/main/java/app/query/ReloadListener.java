/*
 * Invoking it pairs the manager with a ReloadAction that holds this instance in an
 * AppMapPrimaryUpdater, then launches OptionFetchTask with that updater as its callback.
 */
package app.query;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

// First step of loading the options: fetches the options page, then AppMapPrimaryUpdater goes on to ReloadAction.
public final class ReloadListener extends Lambda<Unit> implements Function0<Unit> {
    public final PurchaseManager manager;
    public final Function1 callback;

    public ReloadListener(PurchaseManager purchaseManager, Function1 callback) {
        super(0);
        this.manager = purchaseManager;
        this.callback = callback;
    }

    @Override
    public Unit invoke() {
        AppMapPrimaryUpdater updater = new AppMapPrimaryUpdater(this.manager, new ReloadAction(this));
        // The task is cast to Function2 so it can serve as the coroutine body; it is launched on
        // GlobalScope with default start, so invoke returns before the fetch finishes.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new OptionFetchTask(QueryManager.getInstance(), updater, 0, null));
        return Unit.INSTANCE;
    }
}
