/*
 * Handles, on the main thread, an exception from LogoutRunner's GET. It prints the exception
 * message, then either asks the query manager to log out again with the attempt count raised by
 * one, or, after the limit, reports false to the callback. Unlike the login path, the exception
 * itself is carried along so it can be printed.
 */
package app.query;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$logout$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class LogoutFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ Exception exception;
    public final /* synthetic */ LogoutRunner request;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((LogoutFailure) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // getMessage can be null, in which case println prints "null".
        System.out.println((Object) this.exception.getMessage());
        LogoutRunner logoutRunner = this.request;
        // Retry the logout up to five times before reporting failure
        if (logoutRunner.retries < 5) {
            // With retries at 4 one more attempt runs carrying 5; a failure at 5 falls through to
            // the callback.
            logoutRunner.queryManager.logout(logoutRunner.retries + 1, logoutRunner.callback);
            return Unit.INSTANCE;
        }
        Function1<Boolean, Unit> callback = logoutRunner.callback;
        if (callback == null) {
            return Unit.INSTANCE;
        }
        // Only the last failure is reported; earlier failures show up only in the printed output.
        callback.invoke(Boolean.FALSE);
        return Unit.INSTANCE;
    }

    public LogoutFailure(LogoutRunner logoutRunner, Exception exc, Continuation continuation) {
        super(2, continuation);
        this.request = logoutRunner;
        this.exception = exc;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new LogoutFailure(this.request, this.exception, completion);
    }
}
