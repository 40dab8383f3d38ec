/*
 * Handles a failed data-ceiling request on the main dispatcher. It logs the exception message,
 * then either starts the request again through changeDataCeiling with the attempt count raised by
 * one or, once the count has reached five, reports false to the caller's callback. It holds the
 * failed DataCeilingRequest, whose key, value, callback and attempt fields carry all the retry
 * state, along with the exception caught there.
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

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeOptionsDataCeiling$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
/* compiled from: QueryManager.kt */
public final class DataCeilingFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final DataCeilingRequest request;
    public final Exception exception;

    // DataCeilingRequest passes a null completion when it launches this coroutine. The arity of 2
    // matches the scope and continuation parameters of invoke.
    public DataCeilingFailure(DataCeilingRequest request, Exception exception, Continuation completion) {
        super(2, completion);
        this.request = request;
        this.exception = exception;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new DataCeilingFailure(this.request, this.exception, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Each invocation runs a fresh copy made by create, so the request and exception are
        // shared by reference between copies.
        return ((DataCeilingFailure) (Object) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // println with a null message prints the text null, so an exception without a message
        // still logs a line.
        System.out.println((Object) this.exception.getMessage());
        // Retry until five attempts have been made, then report failure
        if (this.request.attempt < 5) {
            // For example, a failure at attempt 4 calls again with 5, and a failure at 5 reports
            // false. The retry goes through changeDataCeiling with the same key, value and
            // callback.
            this.request.queryManager.changeDataCeiling(this.request.key, this.request.value, this.request.attempt + 1, this.request.callback);
        } else {
            Function1<Boolean, Unit> callback = this.request.callback;
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
        }
        return Unit.INSTANCE;
    }
}
