/*
 * Performs the login request by posting the username and password as the form fields "login-ident"
 * and "login-pwd" to the query manager's base URL, with PurchaseManager's session id sent as the
 * ACCOUNT_SESSID cookie. The parsed response page goes to LoginCheck and any exception to
 * LoginFailure. Both are launched in GlobalScope on the main dispatcher, so the callback runs
 * there in both cases. The retry count held here is what LoginFailure compares against its limit
 * and raises on each new attempt.
 */
package app.query;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.jsoup.helper.HttpConnection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$login$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class LoginRunner extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    // Receives (loggedIn, rejected); it may be null, in which case results are dropped.
    public final /* synthetic */ Function2 callback;
    public final /* synthetic */ String password;
    // Number of earlier attempts for this login; LoginFailure compares it with 5.
    public final /* synthetic */ int retries;
    public final /* synthetic */ String username;
    public final /* synthetic */ QueryManager queryManager;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        return ((LoginRunner) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // post blocks until the page is parsed, so this body runs on whatever thread executes
            // this coroutine, not on the main one.
            HttpConnection connection = (HttpConnection) Jsoup.connect(this.queryManager.baseUrl);
            connection.data(MapsKt.mapOf(new Pair[]{new Pair("login-ident", this.username), new Pair("login-pwd", this.password)}));
            ((HttpConnection.Request) connection.request()).header("cookie", "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId);
            Document it = connection.post();
            GlobalScope globalScope = GlobalScope.INSTANCE;
            LoginCheck block = new LoginCheck(this, it, null);
            // Returns the Job of the launched follow-up rather than waiting for it.
            return BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, block);
        } catch (Exception e) {
            GlobalScope globalScope2 = GlobalScope.INSTANCE;
            LoginFailure block2 = new LoginFailure(this, null);
            return BuildersKt.launch(globalScope2, Dispatchers.getMain(), CoroutineStart.DEFAULT, block2);
        }
    }

    public LoginRunner(QueryManager queryManager, String str, String str2, Function2<? super Boolean, ? super Boolean, Unit> function2, int i, Continuation continuation) {
        super(2, continuation);
        this.queryManager = queryManager;
        this.username = str;
        this.password = str2;
        this.callback = function2;
        this.retries = i;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new LoginRunner(this.queryManager, this.username, this.password, this.callback, this.retries, completion);
    }
}
