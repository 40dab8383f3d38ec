/*
 * Sends a block-number option change for the stored account as a GET request and passes the
 * outcome to a follow-up coroutine on the main dispatcher. The query string is built from one
 * parameter name and value appended to the optionsBlockNumbers endpoint. The stored user ID and
 * password go with it as data, and the session id is sent as a cookie. A parsed response goes to
 * ChangeOptionsBlockNumberResult, and any exception goes to ChangeOptionsBlockNumberFailure, which
 * may retry. The launched follow-up's Job is the return value.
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

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeOptionsBlockNumber$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class ChangeOptionsBlockNumberRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    public final  QueryManager queryManager;
    // Used as the query parameter name.
    public final  String parameter;
    // Used as that parameter's value.
    public final  String value;
    // May be null; the follow-ups then stay silent.
    public final  Function1 callback;
    // Compared against 5 by the failure handler to decide whether to retry.
    public final  int attempt;

    // The request runs start to finish in this call, with get() blocking until the response is
    // parsed.
    @Override
    public final  Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            SharedPreferences preferences = PurchaseManager.getInstance().openPreferences(false);
            // Both credentials become null when openPreferences returns null.
            String userId = preferences != null ? preferences.getString("userID", null) : null;
            SharedPreferences preferences2 = PurchaseManager.getInstance().openPreferences(false);
            String password = preferences2 != null ? preferences2.getString("userPassword", null) : null;
            // Example: parameter a and value b append ?a=b to the endpoint; stringPlus turns a
            // missing endpoint into the text null before that suffix.
            Connection connection = Jsoup.connect(Intrinsics.stringPlus(this.queryManager.endpoints.get("optionsBlockNumbers"), "?" + this.parameter + "=" + this.value));
            HttpConnection httpConnection = (HttpConnection) connection;
            httpConnection.data(MapsKt.mapOf(new Pair("login-ident", userId), new Pair("login-pwd", password)));
            // The session id is read from PurchaseManager at send time.
            httpConnection.request().header("cookie", "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId);
            // The outcome is reported to the callback on the main thread
            return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ChangeOptionsBlockNumberResult(this, httpConnection.get(), null));
        } catch (Exception e) {
            // Any Exception, from building the URL to parsing the reply, leads here; an
            // unsuccessful but parsed reply does not.
            return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ChangeOptionsBlockNumberFailure(this, e, null));
        }
    }

    public ChangeOptionsBlockNumberRequest(QueryManager queryManager, String parameter, String value, Function1 callback, int attempt, Continuation completion) {
        super(2, completion);
        this.queryManager = queryManager;
        this.parameter = parameter;
        this.value = value;
        this.callback = callback;
        this.attempt = attempt;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Copies the captured fields into a new instance bound to the given completion; the
        // incoming value is unused.
        return (Continuation<Unit>) (Continuation) new ChangeOptionsBlockNumberRequest(this.queryManager, this.parameter, this.value, this.callback, this.attempt, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        // Creates a copy and runs it immediately with Unit as the resume value.
        return ((ChangeOptionsBlockNumberRequest) (Object) create(scope, (Continuation<?>) ((Continuation) continuation))).invokeSuspend(Unit.INSTANCE);
    }
}
