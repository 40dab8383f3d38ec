/*
 * Sends a voicemail option change as a GET request carrying the stored login, and passes the
 * parsed page to a main-dispatcher follow-up. The update and activate values go into the URL
 * query, credentials and the session id come from PurchaseManager, and the base URL comes from
 * queryManager's endpoints map. If the page parses, it goes to VoicemailOptionsResultCoroutine,
 * which decides success through queryManager.getSuccessMessage. Any exception goes to
 * VoicemailOptionsErrorCoroutine, which calls changeVoicemailOption again with attempt plus one or
 * reports false.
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

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeVoicemailOptions$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class VoicemailOptionsCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    // Receives true or false once the outcome is known. If null, the outcome is dropped.
    public final Function1 callback;
    // Retry counter the error handler compares with 5.
    public final int attempt;
    // Concatenated as-is into the update query parameter.
    public final String update;
    // Concatenated as-is into the activate query parameter.
    public final String activate;
    // Provides the endpoints map, changeVoicemailOption for retries, and getSuccessMessage for the
    // result check.
    public final QueryManager queryManager;

    public VoicemailOptionsCoroutine(QueryManager queryManager, String update, String activate, Function1 callback, int attempt, Continuation continuation) {
        super(2, continuation);
        this.queryManager = queryManager;
        this.update = update;
        this.activate = activate;
        this.callback = callback;
        this.attempt = attempt;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies every captured argument into an instance bound to the given completion. The scope
        // is not used.
        return (Continuation<Unit>) (Continuation) new VoicemailOptionsCoroutine(this.queryManager, this.update, this.activate, this.callback, this.attempt, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        // Builds a fresh instance and runs its body at once with Unit.
        return ((VoicemailOptionsCoroutine) (Continuation) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Job job;
        // Rethrows only if resumed with a failed Result.
        ResultKt.throwOnFailure(result);
        try {
            SharedPreferences preferences = PurchaseManager.getInstance().openPreferences(false);
            // userId and password are null when openPreferences returns null.
            String userId = preferences != null ? preferences.getString("userID", null) : null;
            SharedPreferences preferences2 = PurchaseManager.getInstance().openPreferences(false);
            String password = preferences2 != null ? preferences2.getString("userPassword", null) : null;
            // Example: update "x" and activate "1" give the voicemail endpoint followed by
            // ?update=x&activate=1.
            Connection connection = Jsoup.connect(this.queryManager.endpoints.get("voicemail") + "?update=" + this.update + "&activate=" + this.activate);
            Map<String, String> loginData = MapsKt.mapOf(new Pair<>("login-ident", userId), new Pair<>("login-pwd", password));
            HttpConnection httpConnection = (HttpConnection) connection;
            // On a GET, jsoup appends these login fields to the existing query, joined with '&'.
            httpConnection.data(loginData);
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            // Only the session cookie is set, so an HTML page is expected back.
            httpConnection.request().header("cookie", cookie);
            // Blocking GET. I/O errors, non-2xx statuses and non-HTML content types make jsoup
            // throw, which sends control to the catch branch.
            Document document = httpConnection.get();
            // Report the outcome on the main thread
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new VoicemailOptionsResultCoroutine(this, document, null));
        } catch (Exception exception) {
            GlobalScope scope = GlobalScope.INSTANCE;
            // Passes this instance along so the retry reuses the same update and activate values.
            job = BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new VoicemailOptionsErrorCoroutine(this, exception, null));
        }
        // The follow-up runs in GlobalScope, independent of this coroutine.
        return job;
    }
}
