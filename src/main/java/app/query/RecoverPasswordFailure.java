/*
 * Handles a failed password-recovery post on the main dispatcher. It prints the exception message,
 * then either asks the manager to resend the request with the attempt raised by one, or, when the
 * bound is reached, reports false to the callback. It reads the email, login, attempt, callback
 * and manager from the RecoverPasswordRequest that failed, and stores nothing of its own but the
 * exception.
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

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$recoverPassword$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class RecoverPasswordFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final RecoverPasswordRequest request;
    public final Exception exception;

    public RecoverPasswordFailure(RecoverPasswordRequest recoverPasswordRequest, Exception exc, Continuation continuation) {
        super(2, continuation);
        request = recoverPasswordRequest;
        exception = exc;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if resumed with a failure result, so the print and the retry only follow a
        // normal start.
        ResultKt.throwOnFailure(result);
        // A null message prints as "null".
        System.out.println(exception.getMessage());
        // Same bound as the other failure handlers: attempt 4 failing retries as 5, and a failure
        // at 5 stops. The retry goes through manager.recoverPassword with the captured email and
        // login.
        if (this.request.attempt < 5) {
            this.request.manager.recoverPassword(this.request.email, this.request.login, this.request.attempt + 1, this.request.callback);
        } else if (this.request.callback != null) {
            // Reached only at attempt 5 or above. With a null callback, the failure is dropped
            // without notice.
            this.request.callback.invoke(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // A new instance bound to the given completion, sharing the same request and exception.
        return (Continuation) new RecoverPasswordFailure(this.request, this.exception, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((RecoverPasswordFailure) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
