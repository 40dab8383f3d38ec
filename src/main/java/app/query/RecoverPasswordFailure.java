package app.query;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Main-dispatcher handler for a thrown recover-password request. It retries up to attempt 5, then
 * reports false.
 */
@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$recoverPassword$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class RecoverPasswordFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final RecoverPasswordRequest $tmp0_rcvr;
    public final Exception $e;

    public RecoverPasswordFailure(RecoverPasswordRequest recoverPasswordRequest, Exception exc, Continuation continuation) {
        super(2, continuation);
        $tmp0_rcvr = recoverPasswordRequest;
        $e = exc;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtilsKt.throwOnFailure(obj);
        System.out.println($e.getMessage());
        // Same bound as the other failure handlers: attempt 4 failing retries as 5, and a failure
        // at 5 stops. The retry goes through $manager.recoverPassword with the captured email and
        // login.
        if (this.$tmp0_rcvr.$attempt < 5) {
            this.$tmp0_rcvr.$manager.recoverPassword(this.$tmp0_rcvr.$email, this.$tmp0_rcvr.$login, this.$tmp0_rcvr.$attempt + 1, this.$tmp0_rcvr.$callback);
        } else if (this.$tmp0_rcvr.$callback != null) {
            this.$tmp0_rcvr.$callback.invoke(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return (Continuation) new RecoverPasswordFailure(this.$tmp0_rcvr, this.$e, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((RecoverPasswordFailure) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
