/*
 * Fetches the account page in a background coroutine and then updates shared account state on the
 * main thread. invokeSuspend reads the stored user ID and password, sends them as form data with
 * the session cookie to the "login" endpoint, and downloads the page with a blocking Jsoup GET. On
 * success, ActivationSimTask parses that page into PurchaseManager's accountInfo and then into
 * QueryManager.parseUserData. On any exception, ActivationSimErrorTask runs instead. Either way
 * onDone, when not null, is called on the main thread, so callers learn that loading finished but
 * not whether it succeeded.
 */
package app.query;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.calllog.UserData;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$activationSimInformation$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class ActivationSimLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {

    // Supplies the endpoint map for the request and, after a successful load, the shared
    // parseUserData step.
    public final QueryManager manager;
    // Completion hook that may be null; one of the two tasks calls it whether the request
    // succeeded or failed.
    public final Function0 onDone;

    // Reads the activation state and offer name from the loaded page on the main thread
    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$activationSimInformation$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    final class ActivationSimTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        // Page already downloaded on the background thread, so this task only reads it and does no
        // network work on the main thread.
        private final Document document;

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new ActivationSimTask(document, continuation);
        }

        @Override
        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
            // Builds a fresh instance and runs its body at once with Unit as the resumed value;
            // the body never suspends.
            return new ActivationSimTask(document, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            // Jsoup joins the text of every green paragraph inside step__text blocks into one
            // string. simActivated is true only when that string equals "SIM attivata" exactly, so
            // an extra green paragraph makes it false.
            String stepText = document.select("div.step__text").select("p.green").text();
            PurchaseManager.getInstance().accountInfo.simActivated = Intrinsics.areEqual(stepText, "SIM attivata");
            // Gathers every h2.title text, but only the first is used; with no title the offer
            // falls back to an empty string.
            List titleTexts = new ArrayList();
            Elements titles = document.select("h2.title");
            Iterator it = titles.iterator();
            while (it.hasNext()) {
                String text = ((Element) it.next()).text();
                titleTexts.add(text);
            }
            String offer = (String) CollectionsKt.firstOrNull(titleTexts);
            if (offer == null) {
                offer = "";
            }
            // Removes each case-sensitive occurrence of the prefix "Offerta a ", so a title
            // "Offerta a 9,99" is stored as the cost "9,99".
            offer = StringsKt.replace(offer, "Offerta a ", "", false);
            UserData accountInfo = PurchaseManager.getInstance().accountInfo;
            accountInfo.cost = offer;
            QueryManager queryManager = ActivationSimLoader.this.manager;
            Document page = document;
            // Parsing runs before onDone, so the callback sees both the fields set above and
            // whatever parseUserData writes.
            queryManager.parseUserData(page);
            Function0 callback = ActivationSimLoader.this.onDone;
            if (callback != null) {
                callback.invoke();
            }
            return Unit.INSTANCE;
        }

        public ActivationSimTask(Document document, Continuation continuation) {
            super(2, continuation);
            this.document = document;
        }
    }

    // Reports completion on the main thread when loading the page failed
    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$activationSimInformation$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    final class ActivationSimErrorTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new ActivationSimErrorTask(continuation);
        }

        @Override
        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
            // Has the same effect as invokeSuspend: it only signals completion and carries no
            // error detail to the caller.
            ActivationSimLoader loader = ActivationSimLoader.this;
            Object result = Unit.INSTANCE;
            ResultKt.throwOnFailure(result);
            Function0 callback = loader.onDone;
            if (callback != null) {
                callback.invoke();
            }
            return result;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            Function0 callback = ActivationSimLoader.this.onDone;
            if (callback != null) {
                callback.invoke();
            }
            return Unit.INSTANCE;
        }

        public ActivationSimErrorTask(Continuation continuation) {
            super(2, continuation);
        }
    }

    public ActivationSimLoader(QueryManager queryManager, Function0 function0, Continuation continuation) {
        super(2, continuation);
        this.manager = queryManager;
        this.onDone = function0;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ActivationSimLoader(this.manager, this.onDone, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        return new ActivationSimLoader(this.manager, this.onDone, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Job job;
        ResultKt.throwOnFailure(result);
        try {
            // Preferences are opened once per key; a null preferences object leaves that
            // credential null.
            SharedPreferences securePreferences = PurchaseManager.getInstance().openPreferences(false);
            String userId = securePreferences != null ? securePreferences.getString("userID", null) : null;
            SharedPreferences securePreferences2 = PurchaseManager.getInstance().openPreferences(false);
            String password = securePreferences2 != null ? securePreferences2.getString("userPassword", null) : null;
            // Form fields and the cookie go on the same request. request.get() blocks until the
            // page arrives, so this body has to run off the main thread.
            Connection connection = Jsoup.connect(this.manager.endpoints.get("login"));
            Map params = MapsKt.mapOf(new Pair<>("login-ident", userId), new Pair<>("login-pwd", password));
            HttpConnection request = (HttpConnection) connection;
            request.data(params);
            // The session cookie value is the session token held by PurchaseManager.
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            ((HttpConnection.Request) request.request()).header("cookie", cookie);
            Document document = request.get();
            GlobalScope scope = GlobalScope.INSTANCE;
            // The parsed results are applied on the main dispatcher. The launched Job is this
            // lambda's result.
            job = BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ActivationSimTask(document, null));
        } catch (Exception e) {
            GlobalScope scope2 = GlobalScope.INSTANCE;
            job = BuildersKt.launch(scope2, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ActivationSimErrorTask(null));
        }
        return job;
    }
}
