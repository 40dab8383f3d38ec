/*
 * Handles a failed identifier-recovery request on the main dispatcher. It prints the exception
 * message. Then it either sends the request again through the same QueryManager with the attempt
 * number raised by one, or, once the attempt has reached 5, reports false to the callback. Every
 * value it passes on comes from the RecoverIdRequest that failed, so a retry resends the same
 * names, email and callback.
 */
package app.query;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$recoverID$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class RecoverIdFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final RecoverIdRequest request;
    public final Exception exception;

    public RecoverIdFailure(RecoverIdRequest recoverIdRequest, Exception exc, Continuation continuation) {
        super(2, continuation);
        request = recoverIdRequest;
        exception = exc;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if this lambda is resumed with a failure result, so the retry logic below runs
        // only on a normal start.
        ResultKt.throwOnFailure(result);
        // A null message prints as "null".
        System.out.println(exception.getMessage());
        // A failure at attempt 3 retries as 4, and a failure at 5 or above stops. With a null
        // callback, that final failure goes unreported.
        if (this.request.attempt < 5) {
            this.request.manager.recoverId(this.request.email, this.request.firstName, this.request.lastName, this.request.attempt + 1, this.request.callback);
        } else if (this.request.callback != null) {
            this.request.callback.invoke(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // Each start gets a new instance tied to the given completion, holding the same request
        // and exception.
        return (Continuation) new RecoverIdFailure(this.request, this.exception, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((RecoverIdFailure) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
