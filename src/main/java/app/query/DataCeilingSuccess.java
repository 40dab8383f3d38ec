/*
 * Turns the page returned by a data-ceiling request into a yes or no for the caller, on the main
 * dispatcher. It asks the request's QueryManager for the success message in the page. It passes
 * true to the callback when that message has any characters and false when it is empty; with no
 * callback nothing is reported. Unlike DataCeilingFailure, it never retries.
 */
package app.query;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import org.jsoup.nodes.Document;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeOptionsDataCeiling$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
/* compiled from: QueryManager.kt */
public final class DataCeilingSuccess extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final DataCeilingRequest request;
    // document is the page parsed by DataCeilingRequest; it is only read here.
    public final Document document;

    public DataCeilingSuccess(DataCeilingRequest request, Document document, Continuation completion) {
        super(2, completion);
        this.request = request;
        this.document = document;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new DataCeilingSuccess(this.request, this.document, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((DataCeilingSuccess) (Object) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // A non-empty success message means the change was accepted
        if (this.request.queryManager.getSuccessMessage(this.document).length() > 0) {
            Function1<Boolean, Unit> callback = this.request.callback;
            // A null callback is allowed: in both branches the result is then dropped silently.
            if (callback != null) {
                callback.invoke(Boolean.TRUE);
            }
        } else {
            Function1<Boolean, Unit> callback2 = this.request.callback;
            if (callback2 != null) {
                callback2.invoke(Boolean.FALSE);
            }
        }
        return Unit.INSTANCE;
    }
}
