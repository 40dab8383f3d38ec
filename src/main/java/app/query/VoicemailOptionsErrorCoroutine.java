/*
 * Reacts on the main dispatcher to a failed voicemail option change by printing the exception
 * message, then retrying or giving up. update, activate, callback and attempt are taken from the
 * VoicemailOptionsCoroutine that caught the error, so a retry requests the same change. invoke
 * performs the same steps as invokeSuspend without creating another instance.
 */
package app.query;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeVoicemailOptions$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class VoicemailOptionsErrorCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // The failed request, whose captured values are reused for the retry or the final report.
    public final VoicemailOptionsCoroutine coroutine;
    // Its message may be null, in which case println prints "null".
    public final Exception exception;

    public VoicemailOptionsErrorCoroutine(VoicemailOptionsCoroutine voicemailOptionsCoroutine, Exception exception, Continuation continuation) {
        super(2, continuation);
        this.coroutine = voicemailOptionsCoroutine;
        this.exception = exception;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies the failed request and its exception into an instance bound to the new
        // completion.
        return (Continuation<Unit>) (Continuation) new VoicemailOptionsErrorCoroutine(this.coroutine, this.exception, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        Continuation<? super Unit> completion = (Continuation) continuation;
        // The context is read, but the value is not used.
        completion.getContext();
        VoicemailOptionsCoroutine voicemailOptionsCoroutine = this.coroutine;
        Exception exception = this.exception;
        Unit unit = Unit.INSTANCE;
        // Unit is never a failure, so this check does not throw.
        ResultKt.throwOnFailure(unit);
        String message = exception.getMessage();
        System.out.println(message);
        // Retry up to five times before reporting failure
        if (voicemailOptionsCoroutine.attempt < 5) {
            // Example: a failure with attempt 4 calls changeVoicemailOption with attempt 5. If
            // that run also fails, 5 is not below 5, so false is reported.
            voicemailOptionsCoroutine.queryManager.changeVoicemailOption(voicemailOptionsCoroutine.update, voicemailOptionsCoroutine.activate, voicemailOptionsCoroutine.attempt + 1, voicemailOptionsCoroutine.callback);
        } else {
            // No retries remain. If the callback is null, no one is told.
            Function1<Boolean, Unit> callback = voicemailOptionsCoroutine.callback;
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
        VoicemailOptionsCoroutine voicemailOptionsCoroutine = this.coroutine;
        // Same rule as invoke: below 5, retry with attempt + 1; otherwise report false.
        if (voicemailOptionsCoroutine.attempt < 5) {
            voicemailOptionsCoroutine.queryManager.changeVoicemailOption(voicemailOptionsCoroutine.update, voicemailOptionsCoroutine.activate, voicemailOptionsCoroutine.attempt + 1, voicemailOptionsCoroutine.callback);
        } else {
            Function1<Boolean, Unit> callback = voicemailOptionsCoroutine.callback;
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
        }
        return Unit.INSTANCE;
    }
}
