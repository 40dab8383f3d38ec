/*
 * Handles, on the main thread, an exception from RechargeRunner's POST by printing the exception
 * message. It then either restarts the recharge through the query manager's cardRecharge, with
 * every card field, the amount and the callback unchanged and the attempt count raised by one, or
 * reports false once the limit is reached.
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

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$recharge$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class RechargeFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ Exception exception;
    public final /* synthetic */ RechargeRunner request;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((RechargeFailure) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        System.out.println((Object) this.exception.getMessage());
        RechargeRunner rechargeRunner = this.request;
        // Retry the recharge up to five times before reporting failure
        if (rechargeRunner.retries < 5) {
            // The arguments go card type, number, expiry month, expiry year, crypto, amount,
            // unlike RechargeRunner's constructor, which starts with the amount; keep them matched
            // to cardRecharge when changing either. A failure with retries at 4 leads to a final
            // attempt at 5.
            rechargeRunner.queryManager.cardRecharge(rechargeRunner.cardType, rechargeRunner.cardNumber, rechargeRunner.expiryMonth, rechargeRunner.expiryYear, rechargeRunner.cardCrypto, rechargeRunner.amount, rechargeRunner.retries + 1, rechargeRunner.callback);
            return Unit.INSTANCE;
        }
        Function1<Boolean, Unit> callback = rechargeRunner.callback;
        if (callback == null) {
            return Unit.INSTANCE;
        }
        // False here means no response was obtained after the retries; RechargeCheck uses the same
        // false for a page without a success message.
        callback.invoke(Boolean.FALSE);
        return Unit.INSTANCE;
    }

    public RechargeFailure(RechargeRunner rechargeRunner, Exception exc, Continuation continuation) {
        super(2, continuation);
        this.request = rechargeRunner;
        this.exception = exc;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new RechargeFailure(this.request, this.exception, completion);
    }
}
