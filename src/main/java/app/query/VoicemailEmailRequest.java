/*
 * Sends a GET to the manager's "voicemail" endpoint to change voicemail notification-email
 * settings. The request carries the stored account identifier and password as query data and the
 * PurchaseManager session id as a cookie. The JSON reply, parsed as a page, goes to
 * VoicemailEmailSuccess on the main dispatcher. Any exception goes to VoicemailEmailFailure, which
 * may call back into the manager for another attempt. The fields are fixed at construction and
 * copied by create, so every run of one instance sends the same request.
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
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import java.net.URLEncoder;
import java.util.Map;
import org.jsoup.Jsoup;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$voicemailEmailAction$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class VoicemailEmailRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    public final String email;
    public final String action;
    public final Function1<Boolean, Unit> callback;
    public final int attempt;
    public final QueryManager manager;

    // The argument order is manager, email, action, callback, attempt. The callback may be null.
    public VoicemailEmailRequest(QueryManager queryManager, String str, String str2, Function1 function1, int i, Continuation continuation) {
        super(2, continuation);
        manager = queryManager;
        email = str;
        action = str2;
        callback = function1;
        attempt = i;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Job launch$default;
        ResultKt.throwOnFailure(result);
        try {
            // The credentials come from two separate openPreferences(false) calls. When either
            // call returns null, the matching value stays null.
            SharedPreferences securePreferences = PurchaseManager.getInstance().openPreferences(false);
            String str = null;
            String string = securePreferences == null ? null : securePreferences.getString("userID", null);
            SharedPreferences securePreferences2 = PurchaseManager.getInstance().openPreferences(false);
            if (securePreferences2 != null) {
                str = securePreferences2.getString("userPassword", null);
            }
            String stringPlus = Intrinsics.stringPlus(manager.endpoints.get("voicemail"), Intrinsics.stringPlus(Intrinsics.stringPlus("/notifiche?email=" + URLEncoder.encode(this.email, "UTF-8") + "&action=", this.action), (Intrinsics.areEqual(action, "delete") ^ true ? "&type=report" : "")));
            // ignoreContentType(true) is needed because the reply is JSON, which jsoup otherwise
            // refuses to parse into a Document. The session cookie value comes from
            // PurchaseManager's sessionId field, not from the preferences read above.
            launch$default = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new VoicemailEmailSuccess(this, Jsoup.connect(stringPlus).data((Map<String, String>) MapsKt.mapOf(new Pair("login-ident", string), new Pair("login-pwd", str))).headers((Map<String, String>) MapsKt.mapOf(new Pair("cookie", Intrinsics.stringPlus("ACCOUNT_SESSID=", PurchaseManager.getInstance().sessionId)), new Pair("Cache-Control", "no-cache"), new Pair("x-requested-with", "XMLHttpRequest"), new Pair("accept-language", "it-IT,it;q=0.9,en-US;q=0.8,en;q=0.7,pt;q=0.6"), new Pair("accept", "application/json, text/javascript,; q=0.01"), new Pair("scheme", "https"), new Pair("method", "GET"), new Pair("authority", "www.iliad.it"), new Pair("json", "true"))).ignoreContentType(true).get(), null));
        } catch (Exception e) {
            // Any exception from reading preferences, encoding, connecting or parsing skips the
            // success path. It starts the failure handler with this request instead.
            return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new VoicemailEmailFailure(this, e, null));
        }
        // The Job of the success coroutine, returned as this lambda's result.
        return launch$default;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return (Continuation) new VoicemailEmailRequest(manager, email, action, callback, attempt, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Job> continuation) {
        // Builds a fresh instance through create and runs it at once, with Unit as the resume
        // value.
        return ((VoicemailEmailRequest) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
