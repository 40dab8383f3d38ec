/*
 * Turns the page returned by a voicemail option change into a true or false callback on the main
 * dispatcher. Success depends only on queryManager.getSuccessMessage: a non-empty string means
 * true, an empty one false. No retry starts here, so a page that parses but has no success message
 * ends the operation with false. invoke and invokeSuspend apply the same test.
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
import org.jsoup.nodes.Document;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeVoicemailOptions$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class VoicemailOptionsResultCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // The originating request, used for its queryManager and callback.
    public final VoicemailOptionsCoroutine coroutine;
    // The reply page parsed by jsoup.
    public final Document document;

    public VoicemailOptionsResultCoroutine(VoicemailOptionsCoroutine voicemailOptionsCoroutine, Document document, Continuation continuation) {
        super(2, continuation);
        this.coroutine = voicemailOptionsCoroutine;
        this.document = document;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies the request and the page into an instance bound to the new completion.
        return (Continuation<Unit>) (Continuation) new VoicemailOptionsResultCoroutine(this.coroutine, this.document, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        Continuation<? super Unit> completion = (Continuation) continuation;
        // The context is read, but the value is not used.
        completion.getContext();
        VoicemailOptionsCoroutine voicemailOptionsCoroutine = this.coroutine;
        Document document = this.document;
        Unit unit = Unit.INSTANCE;
        // Unit is never a failure, so this check does not throw.
        ResultKt.throwOnFailure(unit);
        // Any non-empty text, even a single character, counts as success.
        if (voicemailOptionsCoroutine.queryManager.getSuccessMessage(document).length() > 0) {
            Function1<Boolean, Unit> callback = voicemailOptionsCoroutine.callback;
            if (callback != null) {
                callback.invoke(Boolean.TRUE);
            }
        } else {
            // An empty success message reports false.
            Function1<Boolean, Unit> callback = voicemailOptionsCoroutine.callback;
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
        }
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit;
        // Rethrows only if resumed with a failed Result.
        ResultKt.throwOnFailure(result);
        VoicemailOptionsCoroutine voicemailOptionsCoroutine = this.coroutine;
        Document document = this.document;
        // Same test as invoke: the length of the success message decides the boolean.
        if (voicemailOptionsCoroutine.queryManager.getSuccessMessage(document).length() > 0) {
            Function1<Boolean, Unit> callback = voicemailOptionsCoroutine.callback;
            if (callback != null) {
                callback.invoke(Boolean.TRUE);
            }
            unit = Unit.INSTANCE;
        } else {
            // The page had no success message, so false is reported and the operation ends.
            Function1<Boolean, Unit> callback = voicemailOptionsCoroutine.callback;
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
            unit = Unit.INSTANCE;
        }
        return unit;
    }
}
