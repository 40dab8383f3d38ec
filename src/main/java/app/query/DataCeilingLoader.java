package app.query;

import java.util.Objects;

public final class DataCeilingLoader extends t.p.c.j implements t.p.b.a<t.l> {
    public final ReloadAction this$0;

    public DataCeilingLoader(ReloadAction reloadAction) {
        super(0);
        this.this$0 = reloadAction;
    }

    @Override
    public Object a() {
        PurchaseManager purchaseManager = this.this$0.this$0.this$0;
        CeilingRetryAction ceilingRetryAction = new CeilingRetryAction(this);
        Objects.requireNonNull(purchaseManager);
        QueryManager companion = QueryManager.Companion;
        QueryManager queryManager = QueryManager.getInstance();
        AppMapTertiaryUpdater updater = new AppMapTertiaryUpdater(purchaseManager, ceilingRetryAction);
        Objects.requireNonNull(queryManager);
        // Starting at retry count 0 gives the fetch three attempts. AppMapTertiaryUpdater receives
        // the result and holds the ceiling retry action.
        CoroutineUtilsKt.launch(m.a.t0.e, null, null, new OptionDataCeilingFetcher(queryManager, updater, 0, null), 3, null);
        return t.l.a;
    }
}
