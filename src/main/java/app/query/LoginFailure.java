/*
 * Handles, on the main thread, an exception thrown by LoginRunner's request. It either asks the
 * query manager to log in again with the same credentials and callback and the attempt count
 * raised by one, or, once the count has reached the limit, reports (false, false) to the callback.
 */
package app.query;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$login$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class LoginFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ LoginRunner request;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((LoginFailure) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        LoginRunner loginRunner = this.request;
        // Retry the login up to five times before reporting failure
        if (loginRunner.retries < 5) {
            QueryManager queryManager = loginRunner.queryManager;
            String str = loginRunner.username;
            String str2 = loginRunner.password;
            int i = loginRunner.retries;
            // The callback passes through unchanged, so earlier failed attempts never reach the
            // caller.
            queryManager.login(str, str2, i + 1, loginRunner.callback);
            return Unit.INSTANCE;
        }
        Function2<Boolean, Boolean, Unit> function2 = loginRunner.callback;
        if (function2 == null) {
            return Unit.INSTANCE;
        }
        // Both flags false marks a request that never got a response, unlike LoginCheck's (false,
        // true) rejection.
        function2.invoke(Boolean.FALSE, Boolean.FALSE);
        return Unit.INSTANCE;
    }

    public LoginFailure(LoginRunner loginRunner, Continuation continuation) {
        super(2, continuation);
        this.request = loginRunner;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new LoginFailure(this.request, completion);
    }
}
