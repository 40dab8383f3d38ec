/*
 * Sends a delete request for one voicemail message from inside a coroutine body and passes the
 * result to a follow-up coroutine on the main dispatcher. QueryManager supplies the endpoint map,
 * and PurchaseManager supplies the stored login and the session id used in the cookie. If jsoup
 * fetches and parses the reply, it goes to DeleteAudioResultCoroutine, which turns the reply text
 * into true or false for the callback. Any exception goes to DeleteAudioErrorCoroutine, which
 * either asks queryManager to delete again with attempt plus one or reports false. The callback is
 * only invoked from those main-dispatcher follow-ups, not from the request code.
 */
package app.query;

import android.content.SharedPreferences;

import java.util.Map;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;

/**
 * Suspend lambda of arity two whose result is the Job of the launched follow-up, not the outcome
 * of the deletion.
 */
@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$deleteAudio$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class DeleteAudioCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    // Receives true or false once the outcome is known. It may be null, in which case the outcome
    // is dropped.
    public final Function1 callback;
    // Retry counter read by the error handler, which compares it with 5 and passes attempt + 1 on
    // each retry.
    public final int attempt;
    // Concatenated as-is into the id query parameter of the delete URL.
    public final String messageId;
    // Provides the endpoints map and the deleteVoicemail entry point through which the error
    // handler restarts the request.
    public final QueryManager queryManager;

    public DeleteAudioCoroutine(QueryManager queryManager, String messageId, Function1 callback, int attempt, Continuation continuation) {
        super(2, continuation);
        this.queryManager = queryManager;
        this.messageId = messageId;
        this.callback = callback;
        this.attempt = attempt;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies every captured argument into a new instance bound to the given completion. The
        // scope value is not used.
        return (Continuation<Unit>) (Continuation) new DeleteAudioCoroutine(this.queryManager, this.messageId, this.callback, this.attempt, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        // Builds a fresh instance and runs its body at once, resumed with Unit.
        return ((DeleteAudioCoroutine) (Continuation) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Job job;
        // Rethrows only if resumed with a failed Result. The Unit passed by invoke passes through.
        ResultKt.throwOnFailure(result);
        try {
            SharedPreferences preferences = PurchaseManager.getInstance().openPreferences(false);
            // userId is null when openPreferences returns null.
            String userId = preferences != null ? preferences.getString("userID", null) : null;
            SharedPreferences preferences2 = PurchaseManager.getInstance().openPreferences(false);
            String password = preferences2 != null ? preferences2.getString("userPassword", null) : null;
            // Example: messageId "42" gives the voicemail endpoint followed by
            // /messaggio_vocale?id=42&action=delete.
            Connection connection = Jsoup.connect(this.queryManager.endpoints.get("voicemail") + "/messaggio_vocale?id=" + this.messageId + "&action=delete");
            // Login fields for the request. On a GET, jsoup appends data entries to the query
            // string rather than sending a body.
            Map<String, String> loginData = MapsKt.mapOf(new Pair<>("login-ident", userId), new Pair<>("login-pwd", password));
            HttpConnection httpConnection = (HttpConnection) connection;
            httpConnection.data(loginData);
            // The session id is read at call time from the PurchaseManager singleton, so a newer
            // session is picked up on each retry.
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            // Headers asking for a JSON reply. Names such as scheme, method and authority go out
            // as ordinary header fields.
            Pair[] headers = {new Pair<>("cookie", cookie), new Pair<>("Cache-Control", "no-cache"), new Pair<>("x-requested-with", "XMLHttpRequest"), new Pair<>("accept-language", "it-IT,it;q=0.9,en-US;q=0.8,en;q=0.7,pt;q=0.6"), new Pair<>("accept", "application/json, text/javascript,; q=0.01"), new Pair<>("scheme", "https"), new Pair<>("method", "GET"), new Pair<>("authority", "www.iliad.it"), new Pair<>("json", "true")};
            httpConnection.headers(MapsKt.mapOf(headers));
            // The response is JSON, not HTML
            httpConnection.ignoreContentType(true);
            // Blocking GET. jsoup throws on I/O errors and, by default, on non-2xx status codes,
            // so those cases land in the catch branch.
            Document document = httpConnection.get();
            // Report the outcome on the main thread
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new DeleteAudioResultCoroutine(this, document, null));
        } catch (Exception exception) {
            GlobalScope scope = GlobalScope.INSTANCE;
            // Passes this instance along so the error handler can reuse messageId, attempt,
            // callback and queryManager.
            job = BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new DeleteAudioErrorCoroutine(this, exception, null));
        }
        // The follow-up runs in GlobalScope, so its Job is not a child of this coroutine.
        return job;
    }
}
