/*
 * Handles an options request that threw, on the main dispatcher. It prints the exception message
 * to standard output, then either asks QueryManager to repeat the change or reports false to the
 * callback. The update and activate values, the callback and the attempt count all come from the
 * failed request.
 */
package app.query;

import java.io.PrintStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeOptions$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class ChangeOptionsFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Supplies the update, activate, attempt and callback values of the failed request.
    public final  ChangeOptionsRequest request;
    // Only its message is read, for the log line.
    public final  Exception exception;

    @Override
    public final  Object invokeSuspend(Object result) {
        // Throws only for a failed result value; invoke resumes this with Unit.INSTANCE, so it
        // passes.
        ResultKt.throwOnFailure(result);
        PrintStream printStream = System.out;
        // A null message prints as the text null.
        printStream.println((Object) this.exception.getMessage());
        // Example: attempt 4 fails, so changeOption is called with attempt 5; a failure at attempt
        // 5 goes to the else branch.
        ChangeOptionsRequest request = this.request;
        // Retry with the next attempt number until it reaches 5, then report failure
        if (request.attempt < 5) {
            // This retries through changeOption with the same update, activate and callback, and
            // earlier failures never reach the callback. With a first attempt of 1, at most five
            // requests are sent.
            request.queryManager.changeOption(request.update, request.activate, request.attempt + 1, request.callback);
        } else {
            Function1 callback = this.request.callback;
            // If no callback was given, the final failure goes unreported.
            if (callback != null) {
                Boolean value = Boolean.valueOf(false);
                callback.invoke(value);
            }
        }
        return Unit.INSTANCE;
    }

    // Arity 2 matches the scope and continuation that invoke takes.
    public ChangeOptionsFailure(ChangeOptionsRequest request, Exception ex, Continuation completion) {
        super(2, completion);
        this.request = request;
        this.exception = ex;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies the request and exception into a new instance under the new completion.
        return (Continuation<Unit>) (Continuation) new ChangeOptionsFailure(this.request, this.exception, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((ChangeOptionsFailure) (Object) create(scope, (Continuation<?>) ((Continuation) continuation))).invokeSuspend(Unit.INSTANCE);
    }
}
