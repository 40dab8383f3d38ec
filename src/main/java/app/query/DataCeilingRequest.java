/*
 * Sends one data-ceiling change to the server and hands the outcome to a follow-up coroutine on
 * the main dispatcher. It reads the stored user ID and password and builds a jsoup GET to the
 * dataCeiling endpoint with key=value as the query. It attaches the credentials as form data, adds
 * the session cookie and parses the reply. A parsed page goes to DataCeilingSuccess and any
 * exception goes to DataCeilingFailure, which may call changeDataCeiling again with attempt + 1.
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

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeOptionsDataCeiling$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
/* compiled from: QueryManager.kt */
public final class DataCeilingRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {

    public final QueryManager queryManager;
    public final String key;
    public final String value;
    public final Function1<Boolean, Unit> callback;
    // attempt counts tries for this change. DataCeilingFailure compares it with 5 to choose
    // between retrying and reporting false.
    public final int attempt;

    public DataCeilingRequest(QueryManager queryManager, String key, String value, Function1<Boolean, Unit> callback, int attempt, Continuation completion) {
        super(2, completion);
        this.queryManager = queryManager;
        this.key = key;
        this.value = value;
        this.callback = callback;
        this.attempt = attempt;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Job job;
        try {
            // Each preference read is null-checked on its own. A null preferences object leaves
            // the matching credential null rather than throwing.
            SharedPreferences preferences = PurchaseManager.getInstance().openPreferences(false);
            String userId = preferences != null ? preferences.getString("userID", null) : null;
            SharedPreferences preferences1 = PurchaseManager.getInstance().openPreferences(false);
            String userPassword = preferences1 != null ? preferences1.getString("userPassword", null) : null;
            // endpoints maps a name to a base URL. For key mode and value on, the text ?mode=on is
            // appended to that base.
            Connection connection = Jsoup.connect(Intrinsics.stringPlus(this.queryManager.endpoints.get("dataCeiling"), "?" + this.key + "=" + this.value));
            Map<String, String> data = MapsKt.mapOf(new Pair<>("login-ident", userId), new Pair<>("login-pwd", userPassword));
            connection.data(data);
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            connection.header("cookie", cookie);
            // get blocks until the response arrives and is parsed. A network error or an HTTP
            // error status raised by jsoup throws here and lands in the catch.
            Document document = connection.get();
            // Both outcomes are launched in GlobalScope on the main dispatcher, so callbacks run
            // on the main thread regardless of the caller's scope. The Job is returned as this
            // coroutine's result.
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new DataCeilingSuccess(this, document, null));
        } catch (Exception exception) {
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new DataCeilingFailure(this, exception, null));
        }
        return job;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new DataCeilingRequest(this.queryManager, this.key, this.value, this.callback, this.attempt, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        return ((DataCeilingRequest) (Object) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
