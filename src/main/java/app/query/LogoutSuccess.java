/*
 * Reports a completed logout on the main thread by calling LogoutRunner's callback with true. It
 * runs only when the logout GET finished without throwing, and it does not check the returned
 * page. A null callback makes it do nothing.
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

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$logout$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class LogoutSuccess extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ LogoutRunner request;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((LogoutSuccess) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Reads the callback from the runner instead of holding its own, so it reports to whatever
        // callback the runner was given.
        Function1<Boolean, Unit> callback = this.request.callback;
        if (callback == null) {
            return Unit.INSTANCE;
        }
        callback.invoke(Boolean.TRUE);
        return Unit.INSTANCE;
    }

    public LogoutSuccess(LogoutRunner logoutRunner, Continuation continuation) {
        super(2, continuation);
        this.request = logoutRunner;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new LogoutSuccess(this.request, completion);
    }
}
