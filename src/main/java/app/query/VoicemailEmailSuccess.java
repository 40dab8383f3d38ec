/*
 * Judges a voicemail notification-email reply on the main dispatcher by searching the page's body
 * text for a success marker. It reports true or false to the callback, and does nothing when no
 * callback was given. The JSON is never parsed; the decision rests only on two literal substring
 * matches.
 */
package app.query;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import org.jsoup.nodes.Document;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$voicemailEmailAction$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class VoicemailEmailSuccess extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final VoicemailEmailRequest request;
    public final Document document;

    public VoicemailEmailSuccess(VoicemailEmailRequest voicemailEmailRequest, Document page, Continuation continuation) {
        super(2, continuation);
        request = voicemailEmailRequest;
        document = page;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Matching is case-sensitive and runs on jsoup's whitespace-normalised body text. The
        // reply {"result":{"success":true}} contains "\"success\":true" and yields true. The reply
        // {"success": true}, with a space after the colon, matches neither literal and yields
        // false, as does {"success":false}.
        if (StringsKt.contains((CharSequence) document.body().text(), (CharSequence) "\"success\":true", false) || StringsKt.contains((CharSequence) document.body().text(), (CharSequence) "\"result\":{\"success\":true", false)) {
            if (request.callback == null) {
                return Unit.INSTANCE;
            }
            request.callback.invoke(Boolean.TRUE);
            return Unit.INSTANCE;
        } else if (request.callback == null) {
            return Unit.INSTANCE;
        } else {
            // Any reply without a marker ends here as false, including an empty body.
            request.callback.invoke(Boolean.FALSE);
            return Unit.INSTANCE;
        }
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // A new instance with the same request and page, so a restart judges the same reply.
        return (Continuation) new VoicemailEmailSuccess(this.request, this.document, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((VoicemailEmailSuccess) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
