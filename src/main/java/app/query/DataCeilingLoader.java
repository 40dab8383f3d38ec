/*
 * Zero-argument action that starts the data-ceiling fetch and returns without waiting for it. It
 * takes the PurchaseManager two owner links up and pairs it with a follow-up OptionsVoicemailLoad
 * inside an AppMapTertiaryUpdater. It then launches an OptionDataCeilingFetcher in GlobalScope
 * with that updater as its callback.
 */
package app.query;

import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public final class DataCeilingLoader extends Lambda<Unit> implements Function0<Unit> {
    public final ReloadAction owner;

    public DataCeilingLoader(ReloadAction reloadAction) {
        super(0);
        this.owner = reloadAction;
    }

    @Override
    public Unit invoke() {
        PurchaseManager purchaseManager = this.owner.owner.manager;
        OptionsVoicemailLoad voicemailLoad = new OptionsVoicemailLoad(this);
        // requireNonNull throws here on a missing manager, before the updater is built or anything
        // is launched.
        Objects.requireNonNull(purchaseManager);
        QueryManager queryManager = QueryManager.getInstance();
        AppMapTertiaryUpdater updater = new AppMapTertiaryUpdater(purchaseManager, voicemailLoad);
        Objects.requireNonNull(queryManager);
        // Starting at retry count 0 gives the fetch three attempts. AppMapTertiaryUpdater receives
        // the result and holds the voicemail load action.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new OptionDataCeilingFetcher(queryManager, updater, 0, null));
        return Unit.INSTANCE;
    }
}
