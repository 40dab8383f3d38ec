/*
 * Turns the reply to a voicemail delete request into a boolean for the caller's callback, on the
 * main dispatcher. It takes the body text of the jsoup-parsed reply, which for a JSON response is
 * the JSON itself, and looks for a success flag by exact, case-sensitive substring search. No
 * retry starts here, so a reply without the flag ends the operation with false. invoke and
 * invokeSuspend make the same check.
 */
package app.query;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import org.jsoup.nodes.Document;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$deleteAudio$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class DeleteAudioResultCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // The originating request, read only for its callback.
    public final DeleteAudioCoroutine coroutine;
    // The reply parsed as HTML. The JSON text ends up inside body.
    public final Document document;

    public DeleteAudioResultCoroutine(DeleteAudioCoroutine deleteAudioCoroutine, Document document, Continuation continuation) {
        super(2, continuation);
        this.coroutine = deleteAudioCoroutine;
        this.document = document;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies the request and the reply into an instance bound to the new completion.
        return (Continuation<Unit>) (Continuation) new DeleteAudioResultCoroutine(this.coroutine, this.document, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        Continuation<? super Unit> completion = (Continuation) continuation;
        // The context is read, but the value is not used.
        completion.getContext();
        DeleteAudioCoroutine deleteAudioCoroutine = this.coroutine;
        Document document = this.document;
        Unit unit = Unit.INSTANCE;
        ResultKt.throwOnFailure(unit);
        // jsoup's text() collapses runs of whitespace, so the JSON is matched in normalised form.
        String text = document.body().text();
        // The response is JSON; success may be reported at top level or inside "result"
        if (StringsKt.contains(text, "\"success\":true", false) || StringsKt.contains(document.body().text(), "\"result\":{\"success\":true", false)) {
            // A reply containing either substring reports true.
            Function1<Boolean, Unit> callback = deleteAudioCoroutine.callback;
            if (callback != null) {
                callback.invoke(Boolean.TRUE);
            }
        } else {
            // Any reply without the flag reports false, including error payloads and empty bodies.
            Function1<Boolean, Unit> callback = deleteAudioCoroutine.callback;
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
        }
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows only if resumed with a failed Result.
        ResultKt.throwOnFailure(obj);
        String text = this.document.body().text();
        // Example: a body of {"result":{"success":true}} gives true. {"success": true}, with a
        // space after the colon, gives false because the match is exact.
        if (StringsKt.contains(text, "\"success\":true", false) || StringsKt.contains(this.document.body().text(), "\"result\":{\"success\":true", false)) {
            Function1<Boolean, Unit> callback = this.coroutine.callback;
            if (callback != null) {
                callback.invoke(Boolean.TRUE);
            }
        } else {
            Function1<Boolean, Unit> callback = this.coroutine.callback;
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
        }
        return Unit.INSTANCE;
    }
}
