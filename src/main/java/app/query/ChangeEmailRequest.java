/*
 * Sends a change-email form for the stored account and hands the outcome to a follow-up coroutine
 * on the main dispatcher. It reads the user ID and password from the preferences that
 * PurchaseManager opens. It posts them, with the new email, to the information endpoint plus
 * /email and attaches the session cookie. The parsed response goes to ChangeEmailResult, while any
 * exception goes to ChangeEmailFailure, which may start the next attempt. The value returned is
 * the Job of whichever follow-up was launched.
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
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeEmail$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class ChangeEmailRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    public final  QueryManager queryManager;
    public final  String email;
    // May be null; the follow-up coroutines then report nothing.
    public final  Function1 callback;
    // Read by ChangeEmailFailure, which retries only while this is below 5.
    public final  int attempt;

    // Nothing here suspends, so the whole request runs inside one call; post() blocks the running
    // thread until the response is parsed.
    @Override
    public final  Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        try {
            SharedPreferences preferences = PurchaseManager.getInstance().openPreferences(false);
            // When openPreferences returns null, both the ID and the password are null.
            String userId = preferences != null ? preferences.getString("userID", null) : null;
            SharedPreferences preferences2 = PurchaseManager.getInstance().openPreferences(false);
            String password = preferences2 != null ? preferences2.getString("userPassword", null) : null;
            // If the information endpoint is absent from the map, the URL begins with the text
            // null.
            Connection connection = Jsoup.connect(this.queryManager.endpoints.get("information") + "/email");
            HttpConnection httpConnection = (HttpConnection) connection;
            // The email fills both email and email-confirm, and the stored password fills both
            // login-pwd and password.
            httpConnection.data(MapsKt.mapOf(
                    new Pair("login-ident", userId),
                    new Pair("login-pwd", password),
                    new Pair("email", this.email),
                    new Pair("email-confirm", this.email),
                    new Pair("password", password)));
            // The session id is read from PurchaseManager when the request is built, not captured
            // when this coroutine is created.
            httpConnection.request().header("cookie", "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId);
            // The outcome is reported to the callback on the main thread
            return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ChangeEmailResult(this, httpConnection.post(), null));
        } catch (Exception e) {
            // Only a thrown exception leads to a retry; a response with no success message goes
            // through ChangeEmailResult and is reported as false straight away.
            return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ChangeEmailFailure(this, e, null));
        }
    }

    public ChangeEmailRequest(QueryManager queryManager, String email, Function1 callback, int attempt, Continuation completion) {
        super(2, completion);
        this.queryManager = queryManager;
        this.email = email;
        this.callback = callback;
        this.attempt = attempt;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies the captured fields into a new instance bound to the given completion; the
        // incoming value is ignored.
        return (Continuation<Unit>) (Continuation) new ChangeEmailRequest(this.queryManager, this.email, this.callback, this.attempt, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        // Creates a fresh copy and runs it at once with Unit as the resume value.
        return ((ChangeEmailRequest) (Object) create(scope, (Continuation<?>) ((Continuation) continuation))).invokeSuspend(Unit.INSTANCE);
    }
}
