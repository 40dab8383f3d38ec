/*
 * Starts a reload on the global coroutine scope. invoke takes the PurchaseManager from its owning
 * ReloadListener and wraps this action in a DataCeilingLoader. It hands both to an
 * AppMapSecondaryUpdater and launches an OptionBlockFetchTask with the QueryManager singleton.
 * invoke returns once the task is launched, not when it finishes.
 */
package app.query;

import kotlinx.coroutines.GlobalScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Reload step: fetches the block-number options with the first attempt number, and passes the
 * result through an AppMapSecondaryUpdater that ends in DataCeilingLoader.
 */
public final class ReloadAction extends Lambda<Unit> implements Function0<Unit> {
    public final ReloadListener owner;

    public ReloadAction(ReloadListener listener) {
        super(0);
        this.owner = listener;
    }

    @Override
    public Unit invoke() {
        PurchaseManager manager = this.owner.manager;
        DataCeilingLoader onReloaded = new DataCeilingLoader(this);
        QueryManager queryManager = QueryManager.getInstance();
        AppMapSecondaryUpdater loader = new AppMapSecondaryUpdater(manager, onReloaded);
        // The returned Job is dropped, so nothing here can await or cancel the reload; any result
        // reaches the app only through the updater and loader chain.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new OptionBlockFetchTask(queryManager, loader, 0, null));
        return Unit.INSTANCE;
    }
}
