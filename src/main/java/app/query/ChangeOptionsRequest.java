/*
 * Sends an options change for the stored account as a GET request, with update and activate values
 * in the query string of the options endpoint. It sends the user ID and password from
 * PurchaseManager's preferences as data, plus the session cookie. A parsed response is passed to
 * ChangeOptionsResult on the main dispatcher, and any exception is passed to ChangeOptionsFailure,
 * which can start another attempt. It returns the Job of the follow-up it launched.
 */
package app.query;

import android.content.SharedPreferences;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeOptions$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class ChangeOptionsRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    public final  QueryManager queryManager;
    // Value for the update query parameter.
    public final  String update;
    // Value for the activate query parameter.
    public final  String activate;
    // May be null, in which case the follow-ups report nothing.
    public final  Function1 callback;
    // The failure handler retries only while this is below 5.
    public final  int attempt;

    // Nothing here suspends; get() blocks the running thread until the reply is parsed, and the
    // follow-up is launched afterwards.
    @Override
    public final  Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            SharedPreferences preferences = PurchaseManager.getInstance().openPreferences(false);
            // Both credentials are null when openPreferences returns null.
            String userId = preferences != null ? preferences.getString("userID", null) : null;
            SharedPreferences preferences2 = PurchaseManager.getInstance().openPreferences(false);
            String password = preferences2 != null ? preferences2.getString("userPassword", null) : null;
            // Example: update x and activate 1 append ?update=x&activate=1 to the endpoint; a
            // missing endpoint becomes the text null before it.
            Connection connection = Jsoup.connect(Intrinsics.stringPlus(this.queryManager.endpoints.get("options"), "?update=" + this.update + "&activate=" + this.activate));
            HttpConnection httpConnection = (HttpConnection) connection;
            httpConnection.data(MapsKt.mapOf(new Pair("login-ident", userId), new Pair("login-pwd", password)));
            // The session id is read from PurchaseManager when the request is built.
            httpConnection.request().header("cookie", "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId);
            // The outcome is reported to the callback on the main thread
            return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ChangeOptionsResult(this, httpConnection.get(), null));
        } catch (Exception e) {
            // Every Exception lands here, so connection, URL and parse errors all go to the retry
            // path.
            return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ChangeOptionsFailure(this, e, null));
        }
    }

    public ChangeOptionsRequest(QueryManager queryManager, String update, String activate, Function1 callback, int attempt, Continuation completion) {
        super(2, completion);
        this.queryManager = queryManager;
        this.update = update;
        this.activate = activate;
        this.callback = callback;
        this.attempt = attempt;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies the captured fields into a new instance bound to the given completion; the
        // incoming value is ignored.
        return (Continuation<Unit>) (Continuation) new ChangeOptionsRequest(this.queryManager, this.update, this.activate, this.callback, this.attempt, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        // Creates a fresh copy and runs it at once with Unit as the resume value.
        return ((ChangeOptionsRequest) (Object) create(scope, (Continuation<?>) ((Continuation) continuation))).invokeSuspend(Unit.INSTANCE);
    }
}
