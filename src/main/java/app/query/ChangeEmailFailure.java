/*
 * Runs on the main dispatcher after a change-email request throws. It prints the exception message
 * to standard output, then either starts another attempt through the same QueryManager or reports
 * false to the caller's callback. A retry carries the failed request's email and callback
 * unchanged, with the attempt count raised by one.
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

/**
 * Holds the failed request and its exception, so the retry decision can read the attempt count,
 * email and callback the request was built with.
 */
@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeEmail$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class ChangeEmailFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final  ChangeEmailRequest request;
    public final  Exception exception;

    @Override
    public final  Object invokeSuspend(Object result) {
        // Rethrows only if the resumed value is a failed result; invoke passes Unit.INSTANCE, so
        // on that path it does nothing.
        ResultKt.throwOnFailure(result);
        PrintStream printStream = System.out;
        // A null exception message prints as the text null, because println(Object) goes through
        // String.valueOf.
        printStream.println((Object) this.exception.getMessage());
        ChangeEmailRequest request = this.request;
        // Retry with the next attempt number until it reaches 5, then report failure
        if (request.attempt < 5) {
            // Example: a first call with attempt 1 that keeps failing reaches attempt 5 and then
            // takes the else branch, so five requests are sent in all; a first attempt of 0 would
            // give six.
            request.queryManager.changeEmail(request.email, request.attempt + 1, request.callback);
        } else {
            Function1 callback = this.request.callback;
            // A null callback means the final failure is dropped without any report.
            if (callback != null) {
                Boolean value = Boolean.valueOf(false);
                callback.invoke(value);
            }
        }
        return Unit.INSTANCE;
    }

    public ChangeEmailFailure(ChangeEmailRequest request, Exception ex, Continuation completion) {
        super(2, completion);
        this.request = request;
        this.exception = ex;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies both captured fields into a fresh instance bound to the new completion, so each
        // launch runs its own copy.
        return (Continuation<Unit>) (Continuation) new ChangeEmailFailure(this.request, this.exception, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((ChangeEmailFailure) (Object) create(scope, (Continuation<?>) ((Continuation) continuation))).invokeSuspend(Unit.INSTANCE);
    }
}
