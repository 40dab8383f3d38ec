/*
 * Sends the logout request as a GET to the query manager's base URL with "?logout=user" appended,
 * carrying PurchaseManager's session id as the ACCOUNT_SESSID cookie. The response body is
 * ignored. Finishing without an exception hands control to LogoutSuccess, and any exception goes
 * to LogoutFailure together with the exception. Both are launched in GlobalScope on the main
 * dispatcher. The retry count stored here is what LogoutFailure compares and raises.
 */
package app.query;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import org.jsoup.helper.HttpConnection;
import org.jsoup.Jsoup;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$logout$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class LogoutRunner extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    public final /* synthetic */ Function1 callback;
    public final /* synthetic */ int retries;
    public final /* synthetic */ QueryManager queryManager;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        // Builds the copy directly instead of through create; the effect is the same, a fresh
        // instance bound to the given continuation that runs once.
        LogoutRunner logoutRunner = new LogoutRunner(this.queryManager, this.callback, this.retries, continuation);
        return logoutRunner.invokeSuspend(Unit.INSTANCE);
    }

    public LogoutRunner(QueryManager queryManager, Function1<? super Boolean, Unit> function1, int i, Continuation continuation) {
        super(2, continuation);
        this.queryManager = queryManager;
        this.callback = function1;
        this.retries = i;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            HttpConnection connection = (HttpConnection) Jsoup.connect(this.queryManager.baseUrl + "?logout=user");
            ((HttpConnection.Request) connection.request()).header("cookie", "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId);
            // jsoup throws on an HTTP error status by default, so such responses also go to
            // LogoutFailure instead of counting as a logout.
            connection.get();
            GlobalScope globalScope = GlobalScope.INSTANCE;
            Function2 block = new LogoutSuccess(this, null);
            // Returns the launched Job without waiting for the callback to run.
            return BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, block);
        } catch (Exception e) {
            GlobalScope globalScope2 = GlobalScope.INSTANCE;
            Function2 block2 = new LogoutFailure(this, e, null);
            return BuildersKt.launch(globalScope2, Dispatchers.getMain(), CoroutineStart.DEFAULT, block2);
        }
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new LogoutRunner(this.queryManager, this.callback, this.retries, completion);
    }
}
