/*
 * Reacts on the main dispatcher to a failed bank-details submission by printing the exception
 * message, then retrying or giving up. Holder, BIC, IBAN, callback and attempt are taken from the
 * IbanPaymentCoroutine that caught the error, so a retry resubmits the same form. invoke performs
 * the same steps as invokeSuspend without creating another instance.
 */
package app.query;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$ibanPayment$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class IbanPaymentErrorCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // The failed submission, whose captured fields are reused for the retry or the final report.
    public final IbanPaymentCoroutine coroutine;
    // Its message may be null, in which case println prints "null".
    public final Exception exception;

    public IbanPaymentErrorCoroutine(IbanPaymentCoroutine ibanPaymentCoroutine, Exception exception, Continuation continuation) {
        super(2, continuation);
        this.coroutine = ibanPaymentCoroutine;
        this.exception = exception;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies the failed submission and its exception into an instance bound to the new
        // completion.
        return (Continuation<Unit>) (Continuation) new IbanPaymentErrorCoroutine(this.coroutine, this.exception, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        Continuation<? super Unit> completion = (Continuation) continuation;
        // The context is read, but the value is not used.
        completion.getContext();
        IbanPaymentCoroutine ibanPaymentCoroutine = this.coroutine;
        Exception exception = this.exception;
        Unit unit = Unit.INSTANCE;
        // Unit is never a failure, so this check does not throw.
        ResultKt.throwOnFailure(unit);
        String message = exception.getMessage();
        System.out.println(message);
        // Retry up to five times before reporting failure
        if (ibanPaymentCoroutine.attempt < 5) {
            // Example: a failure with attempt 2 calls updateBankAccount with attempt 3. Once a
            // failing run has attempt 5 or more, the else branch reports false.
            ibanPaymentCoroutine.queryManager.updateBankAccount(ibanPaymentCoroutine.holder, ibanPaymentCoroutine.bic, ibanPaymentCoroutine.iban, ibanPaymentCoroutine.attempt + 1, ibanPaymentCoroutine.callback);
        } else {
            // No retries remain. If the callback is null, no one is told.
            Function1<Boolean, Unit> callback = ibanPaymentCoroutine.callback;
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
        }
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows only if this coroutine was resumed with a failed Result.
        ResultKt.throwOnFailure(result);
        String message = this.exception.getMessage();
        System.out.println(message);
        IbanPaymentCoroutine ibanPaymentCoroutine = this.coroutine;
        // Same rule as invoke: below 5, resubmit with attempt + 1; otherwise report false.
        if (ibanPaymentCoroutine.attempt < 5) {
            ibanPaymentCoroutine.queryManager.updateBankAccount(ibanPaymentCoroutine.holder, ibanPaymentCoroutine.bic, ibanPaymentCoroutine.iban, ibanPaymentCoroutine.attempt + 1, ibanPaymentCoroutine.callback);
        } else {
            Function1<Boolean, Unit> callback = ibanPaymentCoroutine.callback;
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
        }
        return Unit.INSTANCE;
    }
}
