/*
 * Sends one services change to the server and passes the result to a follow-up coroutine on the
 * main dispatcher. It reads the saved user ID and password and issues a jsoup GET to the services
 * endpoint with update and activate in the query. It adds the credentials as form data and the
 * session cookie, then parses the reply. A parsed page goes to ServicesChangeSuccess; any
 * exception goes to ServicesChangeFailure, which may call changeService again with attempt + 1.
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
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeServices$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
/* compiled from: QueryManager.kt */
public final class ServicesChangeRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {

    public final QueryManager queryManager;
    public final String update;
    public final String activate;
    public final Function1<Boolean, Unit> callback;
    // create copies attempt unchanged into every new instance; only a retry through changeService
    // raises it.
    public final int attempt;

    public ServicesChangeRequest(QueryManager queryManager, String update, String activate, Function1<Boolean, Unit> callback, int attempt, Continuation completion) {
        super(2, completion);
        this.queryManager = queryManager;
        this.update = update;
        this.activate = activate;
        this.callback = callback;
        this.attempt = attempt;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Job job;
        try {
            // A null preferences object from openPreferences(false) leaves the credential null
            // instead of throwing. The two reads are checked separately.
            SharedPreferences preferences = PurchaseManager.getInstance().openPreferences(false);
            String userId = preferences != null ? preferences.getString("userID", null) : null;
            SharedPreferences preferences1 = PurchaseManager.getInstance().openPreferences(false);
            String userPassword = preferences1 != null ? preferences1.getString("userPassword", null) : null;
            // The update parameter takes update and the activate parameter takes
            // activate. Both are appended exactly as given.
            Connection connection = Jsoup.connect(Intrinsics.stringPlus(this.queryManager.endpoints.get("services"), "?update=" + this.update + "&activate=" + this.activate));
            Map<String, String> data = MapsKt.mapOf(new Pair<>("login-ident", userId), new Pair<>("login-pwd", userPassword));
            connection.data(data);
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            connection.header("cookie", cookie);
            // get blocks until the reply is parsed. Any exception from here or the lines above is
            // caught below.
            Document document = connection.get();
            // Launching in GlobalScope on the main dispatcher ties the follow-up to neither this
            // coroutine nor its caller. The Job is returned as the result.
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ServicesChangeSuccess(this, document, null));
        } catch (Exception exception) {
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ServicesChangeFailure(this, exception, null));
        }
        return job;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ServicesChangeRequest(this.queryManager, this.update, this.activate, this.callback, this.attempt, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        return ((ServicesChangeRequest) (Object) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
