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
 * Runs on the main dispatcher after the recover-ID request threw. It either retries or reports
 * false to the callback.
 */
@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$recoverID$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class RecoverIdFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final RecoverIdRequest $tmp0_rcvr;
    public final Exception $e;

    public RecoverIdFailure(RecoverIdRequest recoverIdRequest, Exception exc, Continuation continuation) {
        super(2, continuation);
        $tmp0_rcvr = recoverIdRequest;
        $e = exc;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtilsKt.throwOnFailure(obj);
        System.out.println($e.getMessage());
        // Retries with attempt + 1 while attempt is below 5. For example, attempt 4 failing is
        // retried as 5, and a failure at 5 ends the chain with false.
        if (this.$tmp0_rcvr.$attempt < 5) {
            this.$tmp0_rcvr.$manager.recoverId(this.$tmp0_rcvr.$email, this.$tmp0_rcvr.$firstName, this.$tmp0_rcvr.$lastName, this.$tmp0_rcvr.$attempt + 1, this.$tmp0_rcvr.$callback);
        } else if (this.$tmp0_rcvr.$callback != null) {
            this.$tmp0_rcvr.$callback.invoke(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return (Continuation) new RecoverIdFailure(this.$tmp0_rcvr, this.$e, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Each invoke runs a fresh copy made by create, bound to the given continuation.
        return ((RecoverIdFailure) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
