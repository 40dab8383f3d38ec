/*
 * Handles a failed voicemail notification-email request on the main dispatcher. It prints the
 * exception message. Then it either resends through the manager's changeNotificationEmail with the
 * same email, action and callback and the attempt raised by one, or, once the attempt reaches 5,
 * reports false to the callback.
 */
package app.query;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$voicemailEmailAction$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class VoicemailEmailFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final VoicemailEmailRequest request;
    public final Exception exception;

    public VoicemailEmailFailure(VoicemailEmailRequest voicemailEmailRequest, Exception exc, Continuation continuation) {
        super(2, continuation);
        request = voicemailEmailRequest;
        exception = exc;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if this lambda is resumed with a failure result.
        ResultKt.throwOnFailure(result);
        System.out.println(exception.getMessage());
        // A failure at attempt 4 retries as 5. A failure at 5 or above stops retrying.
        if (request.attempt < 5) {
            request.manager.changeNotificationEmail(request.email, request.action, request.attempt + 1, request.callback);
        } else if (request.callback != null) {
            // With a null callback, the last failure is not reported to anyone.
            request.callback.invoke(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // A new instance tied to the given completion, with the same request and exception.
        return (Continuation) new VoicemailEmailFailure(this.request, this.exception, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((VoicemailEmailFailure) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
