package app.query;

import app.coroutines.GlobalScope;
import t.Unit;
import t.p.b.Function0;
import t.p.c.Lambda;

/**
 * Reload step: fetches the landing data with the first attempt number, and passes the result
 * through a DataCeilingLoader that ends in ReloadCompletion.
 */
public final class ReloadAction extends Lambda implements Function0<Unit> {
    public final ReloadListener this$0;

    public ReloadAction(ReloadListener listener) {
        super(0);
        this.this$0 = listener;
    }

    @Override
    public Unit invoke() {
        PurchaseManager manager = this.this$0.this$0;
        ReloadCompletion onReloaded = new ReloadCompletion(this);
        QueryManager companion = QueryManager.Companion;
        QueryManager queryManager = QueryManager.getInstance();
        DataCeilingLoader loader = new DataCeilingLoader(manager, onReloaded);
        // Passing 0 starts that fetch's attempt count from the beginning.
        LibrarySupport.launch(GlobalScope.INSTANCE, null, null, new LandingFetcher(queryManager, loader, 0, null), 3, null);
        return Unit.INSTANCE;
    }
}
