package app.query;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeOptionsDataCeiling$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
/* compiled from: QueryManager.kt */
public final class DataCeilingFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final DataCeilingRequest this$0;
    public final Exception $exception;

    public DataCeilingFailure(DataCeilingRequest $receiver, Exception $exception2, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
        this.$exception = $exception2;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new DataCeilingFailure(this.this$0, this.$exception, completion);
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        return ((DataCeilingFailure) (Object) create(obj, obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        System.out.println((Object) this.$exception.getMessage());
        // Retry until five attempts have been made, then report failure
        if (this.this$0.$attempt < 5) {
            // For example, a failure at attempt 4 calls again with 5, and a failure at 5 reports
            // false. The retry goes through changeDataCeiling with the same key, value and
            // callback.
            this.this$0.this$0.changeDataCeiling(this.this$0.$key, this.this$0.$value, this.this$0.$attempt + 1, this.this$0.$callback);
        } else {
            Function1<Boolean, Unit> callback = this.this$0.$callback;
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
        }
        return Unit.INSTANCE;
    }
}
