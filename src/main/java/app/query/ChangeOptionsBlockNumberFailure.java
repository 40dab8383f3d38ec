/*
 * Handles a block-number option request that threw, on the main dispatcher. It prints the
 * exception message to standard output, then decides between another attempt through QueryManager
 * and a final false report to the callback. All of its inputs come from the failed request object,
 * which the retry reuses except for the attempt count.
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

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeOptionsBlockNumber$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class ChangeOptionsBlockNumberFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Gives access to the parameter, value, attempt count and callback of the request that failed.
    public final  ChangeOptionsBlockNumberRequest request;
    // Only its message is used, for the printed log line.
    public final  Exception exception;

    @Override
    public final  Object invokeSuspend(Object result) {
        // A no-op when invoke resumes this with Unit.INSTANCE; it throws only for a failed result
        // value.
        ResultKt.throwOnFailure(result);
        PrintStream printStream = System.out;
        // Prints the text null when the exception carries no message.
        printStream.println((Object) this.exception.getMessage());
        // Example: attempt 3 fails, so changeBlockNumberOption is called with 4; if attempt 5
        // fails, the callback gets false.
        ChangeOptionsBlockNumberRequest request = this.request;
        // Retry with the next attempt number until it reaches 5, then report failure
        if (request.attempt < 5) {
            // This retries through changeBlockNumberOption with the same parameter, value and callback, and
            // the callback stays silent until the last attempt. With a first attempt of 1, at most
            // five requests are sent.
            request.queryManager.changeBlockNumberOption(request.parameter, request.value, request.attempt + 1, request.callback);
        } else {
            Function1 callback = this.request.callback;
            // With no callback, the exhausted retries end without any report.
            if (callback != null) {
                Boolean value = Boolean.valueOf(false);
                callback.invoke(value);
            }
        }
        return Unit.INSTANCE;
    }

    // Passes arity 2 to match invoke's scope and continuation parameters.
    public ChangeOptionsBlockNumberFailure(ChangeOptionsBlockNumberRequest request, Exception ex, Continuation completion) {
        super(2, completion);
        this.request = request;
        this.exception = ex;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Makes a fresh instance holding the same request and exception under the new completion.
        return (Continuation<Unit>) (Continuation) new ChangeOptionsBlockNumberFailure(this.request, this.exception, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((ChangeOptionsBlockNumberFailure) (Object) create(scope, (Continuation<?>) ((Continuation) continuation))).invokeSuspend(Unit.INSTANCE);
    }
}
