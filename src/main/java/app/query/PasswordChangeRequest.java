/*
 * Submits a password change for the stored account and hands the outcome to a follow-up coroutine
 * on the main dispatcher. It reads the saved user ID and password, then POSTs a form to the
 * information endpoint's /password path with the session cookie. The form holds the login
 * credentials, the new password twice and the current password. A parsed reply goes to
 * PasswordChangeSuccess; any exception goes to PasswordChangeFailure, which may call
 * changePassword again with attempt + 1.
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

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changePassword$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
/* compiled from: QueryManager.kt */
public final class PasswordChangeRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {

    public final QueryManager queryManager;
    // password is the new password; it fills both the new and the confirmation fields, so those
    // two always match.
    public final String password;
    public final Function1<Boolean, Unit> callback;
    public final int attempt;

    public PasswordChangeRequest(QueryManager queryManager, String password, Function1<Boolean, Unit> callback, int attempt, Continuation completion) {
        super(2, completion);
        this.queryManager = queryManager;
        this.password = password;
        this.callback = callback;
        this.attempt = attempt;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Job job;
        try {
            SharedPreferences preferences = PurchaseManager.getInstance().openPreferences(false);
            String userId = preferences != null ? preferences.getString("userID", null) : null;
            // Both reads go through openPreferences(false) separately. When either returns null,
            // its credential stays null and is still put into the form.
            SharedPreferences preferences1 = PurchaseManager.getInstance().openPreferences(false);
            String userPassword;
            if (preferences1 != null) {
                userPassword = preferences1.getString("userPassword", null);
            } else {
                userPassword = null;
            }
            // The target is the information base URL followed directly by /password.
            Connection connection = Jsoup.connect(Intrinsics.stringPlus(this.queryManager.endpoints.get("information"), "/password"));
            Pair[] pairs = new Pair[5];
            pairs[0] = new Pair<>("login-ident", userId);
            pairs[1] = new Pair<>("login-pwd", userPassword);
            String newPassword = this.password;
            pairs[2] = new Pair<>("password-new", newPassword);
            pairs[3] = new Pair<>("password-new-confirm", newPassword);
            // The current-password field reuses the stored password already sent as login-pwd, so
            // the caller supplies only the new password.
            pairs[4] = new Pair<>("password-current", userPassword);
            Map<String, String> data = MapsKt.mapOf(pairs);
            connection.data(data);
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            connection.header("cookie", cookie);
            // post blocks until the reply is parsed. Network failures and HTTP error statuses
            // raised by jsoup throw here and reach the catch below.
            Document document = connection.post();
            // Success and failure are both launched in GlobalScope on the main dispatcher with a
            // null completion. The returned Job becomes this coroutine's result.
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new PasswordChangeSuccess(this, document, null));
        } catch (Exception exception) {
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new PasswordChangeFailure(this, exception, null));
        }
        return job;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new PasswordChangeRequest(this.queryManager, this.password, this.callback, this.attempt, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        return ((PasswordChangeRequest) (Object) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
