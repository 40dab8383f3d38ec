/*
 * Interprets the page returned by RechargeRunner's POST on the main thread: the callback receives
 * true if the query manager finds a non-empty success message in it, and false otherwise. Any page
 * that lacks a success message counts as failure, whatever it shows instead. Exceptions during the
 * request go to RechargeFailure and never reach this class.
 */
package app.query;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.Unit;

import org.jsoup.nodes.Document;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$recharge$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class RechargeCheck extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ Document document;
    public final /* synthetic */ RechargeRunner request;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((RechargeCheck) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Only emptiness is tested; the message text itself is not passed to the callback.
        if (this.request.queryManager.getSuccessMessage(this.document).length() > 0) {
            Function1<Boolean, Unit> callback = this.request.callback;
            // With a null callback the outcome is simply dropped.
            if (callback == null) {
                return Unit.INSTANCE;
            }
            callback.invoke(Boolean.TRUE);
            return Unit.INSTANCE;
        }
        Function1<Boolean, Unit> callback = this.request.callback;
        if (callback == null) {
            return Unit.INSTANCE;
        }
        callback.invoke(Boolean.FALSE);
        return Unit.INSTANCE;
    }

    public RechargeCheck(RechargeRunner rechargeRunner, Document document, Continuation continuation) {
        super(2, continuation);
        this.request = rechargeRunner;
        this.document = document;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new RechargeCheck(this.request, this.document, completion);
    }
}
