/*
 * When invoked, builds the chain's objects and launches a CreditDetailsTask in GlobalScope with an
 * empty context, so the task runs on the default dispatcher and invoke returns without waiting for
 * it.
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

/**
 * Starts the chain: a credit details task is given a parser holding DetailsVoicemailLoad, which goes on
 * to load account data.
 */
public final class LoadAction extends Lambda<Unit> implements Function0<Unit> {
    /**
     * Not read in invoke; it stays on this instance, which DetailsVoicemailLoad receives as its
     * owner.
     */
    public final Function1 callback;
    public final PurchaseManager manager;

    public LoadAction(PurchaseManager purchaseManager, Function1 callback) {
        super(0);
        this.manager = purchaseManager;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        PurchaseManager purchaseManager = this.manager;
        DetailsVoicemailLoad action = new DetailsVoicemailLoad(this);
        // QueryManager comes from its singleton, while the parser gets this action's
        // PurchaseManager.
        QueryManager queryManager = QueryManager.getInstance();
        AppMapDetailsParser parser = new AppMapDetailsParser(purchaseManager, action);
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new CreditDetailsTask(queryManager, parser, 0, null));
        return Unit.INSTANCE;
    }
}
