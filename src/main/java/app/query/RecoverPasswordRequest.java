/*
 * Posts a password-recovery form with the login and email to the manager's "recover" endpoint. It
 * then hands the result to a coroutine on the main dispatcher. The parsed page goes to
 * RecoverPasswordSuccess, which checks it for an error message, and any exception goes to
 * RecoverPasswordFailure, which may retry. The attempt number travels with the request, so retries
 * stop at a bound.
 */
package app.query;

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
import org.jsoup.Jsoup;

import java.util.Map;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$recoverPassword$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class RecoverPasswordRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    public final String email;
    public final Function1<Boolean, Unit> callback;
    public final String login;
    public final int attempt;
    public final QueryManager manager;

    // The argument order is manager, login, email, callback, attempt. The callback may be null.
    public RecoverPasswordRequest(QueryManager queryManager, String str, String str2, Function1 function1, int i, Continuation continuation) {
        super(2, continuation);
        manager = queryManager;
        login = str;
        email = str2;
        callback = function1;
        attempt = i;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // The form has exactly two fields, login and email. post() blocks until the reply is
            // parsed, on whatever thread runs this lambda; the launch only moves the follow-up to
            // the main dispatcher.
            return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RecoverPasswordSuccess(this, Jsoup.connect(manager.endpoints.get("recover")).data((Map<String, String>) MapsKt.mapOf(new Pair("login", this.login), new Pair("email", this.email))).post(), null));
        } catch (Exception e) {
            // Any exception from connecting, sending or parsing starts the failure handler
            // instead. The handler receives this request so it can read its attempt count.
            return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RecoverPasswordFailure(this, e, null));
        }
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // create copies every captured field, so a restarted lambda posts the same login and email
        // with the same attempt.
        return (Continuation) new RecoverPasswordRequest(manager, login, email, callback, attempt, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Job> continuation) {
        return ((RecoverPasswordRequest) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
