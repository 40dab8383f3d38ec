/*
 * Posts the payment form with the stored credentials and the session cookie, then reports a plain
 * success flag to a callback, retrying after exceptions. invokeSuspend makes a blocking POST and
 * hands the Document to ManualPaymentParseTask on the main dispatcher, which reports TRUE only
 * when the manager finds a confirmation message. Any exception goes to ManualPaymentRetryTask
 * there instead. That task either launches a fresh ManualPaymentQuery with retries one higher or
 * reports FALSE.
 */
package app.query;

import android.content.SharedPreferences;

import java.util.Map;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import com.securepreferences.SecurePreferences;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;

/* compiled from: QueryManager.kt */
@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$manualPayment$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class ManualPaymentQuery extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    // One attempt at sending the payment form with the stored credentials. callback gets only a
    // Boolean, with no data.
    public final Function1 callback;
    // Supplies the endpoints map and getConfirmationMessage, and is passed unchanged to each
    // retry.
    public final QueryManager manager;
    // Count of attempts made before this one; compared with 5 after a failure.
    public final int retries;

    // Main-dispatcher step that decides success from the returned page. A page that loads but
    // lacks a confirmation is reported as FALSE with no retry, since retries follow only
    // exceptions.
    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$manualPayment$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    public final class ManualPaymentParseTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        public final Document document;

        // Fresh task bound to the given completion, carrying the same document; value is unused.
        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new ManualPaymentParseTask(this.document, continuation);
        }

        // Runs a fresh task's body at once; it never suspends, so a direct call reports on the
        // calling thread.
        @Override // kotlin.jvm.functions.Function2
        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
            return new ManualPaymentParseTask(this.document, continuation).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            Function1 callback;
            Boolean success;
            ResultKt.throwOnFailure(result);
            // length() is called straight on getConfirmationMessage's result, so that result must
            // not be null.
            QueryManager queryManager = ManualPaymentQuery.this.manager;
            Document document = this.document;
            // A non-empty confirmation message reports success
            if (queryManager.getConfirmationMessage(document).length() > 0) {
                callback = ManualPaymentQuery.this.callback;
                // With a null callback the outcome is dropped.
                if (callback != null) {
                    success = Boolean.TRUE;
                    callback.invoke(success);
                }
            } else {
                callback = ManualPaymentQuery.this.callback;
                if (callback != null) {
                    success = Boolean.FALSE;
                    callback.invoke(success);
                }
            }
            return Unit.INSTANCE;
        }

        public ManualPaymentParseTask(Document document, Continuation continuation) {
            super(2, continuation);
            this.document = document;
        }
    }

    // Main-dispatcher step for an attempt that threw: it prints the exception message to standard
    // output, then retries or reports FALSE.
    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$manualPayment$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    public final class ManualPaymentRetryTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        public final Exception exception;

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new ManualPaymentRetryTask(this.exception, continuation);
        }

        // Does the same print and retry-or-report steps directly on this instance instead of on a
        // fresh task.
        @Override // kotlin.jvm.functions.Function2
        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
            continuation.getContext();
            Unit unit = Unit.INSTANCE;
            ResultKt.throwOnFailure(unit);
            System.out.println((Object) this.exception.getMessage());
            ManualPaymentQuery manualPaymentQuery = ManualPaymentQuery.this;
            int retries = manualPaymentQuery.retries;
            if (retries < 5) {
                QueryManager queryManager = manualPaymentQuery.manager;
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new ManualPaymentQuery(queryManager, manualPaymentQuery.callback, retries + 1, null));
            } else {
                Function1 callback = manualPaymentQuery.callback;
                if (callback != null) {
                    callback.invoke(Boolean.FALSE);
                }
            }
            return unit;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            System.out.println((Object) this.exception.getMessage());
            ManualPaymentQuery manualPaymentQuery = ManualPaymentQuery.this;
            int retries = manualPaymentQuery.retries;
            // Start a new attempt while fewer than five retries were made, otherwise report the failure
            if (retries < 5) {
                // Example: starting from retries 0 and failing every time, attempts run with 0
                // through 5 and the one with 5 reports FALSE, so up to six POSTs are sent. The
                // retry is launched with an empty context, so it runs on the default dispatcher.
                QueryManager queryManager = manualPaymentQuery.manager;
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new ManualPaymentQuery(queryManager, manualPaymentQuery.callback, retries + 1, null));
            } else {
                // No data accompanies the failure, matching the single Boolean of the success
                // path.
                Function1 callback = manualPaymentQuery.callback;
                if (callback != null) {
                    callback.invoke(Boolean.FALSE);
                }
            }
            return Unit.INSTANCE;
        }

        public ManualPaymentRetryTask(Exception exception, Continuation continuation) {
            super(2, continuation);
            this.exception = exception;
        }
    }

    // Copies manager, callback and retries into a fresh instance for coroutine start-up; value is
    // unused.
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ManualPaymentQuery(this.manager, this.callback, this.retries, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        return new ManualPaymentQuery(this.manager, this.callback, this.retries, continuation).invokeSuspend(Unit.INSTANCE);
    }

    // The POST blocks whichever thread runs this coroutine until the response has been parsed.
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Job job;
        // Any Exception from reading preferences, casting to SecurePreferences or making the
        // request is caught and passed to ManualPaymentRetryTask; errors inside the launched parse
        // task are not caught here.
        try {
            SharedPreferences preferences = PurchaseManager.getInstance().openPreferences(false);
            String userId = preferences != null ? ((SecurePreferences) preferences).getString("userID", null) : null;
            // Preferences are opened a second time only to read the password.
            SharedPreferences passwordPreferences = PurchaseManager.getInstance().openPreferences(false);
            String password;
            // Without a preferences result the password is null, and that null goes into both
            // password fields.
            if (passwordPreferences != null) {
                password = ((SecurePreferences) passwordPreferences).getString("userPassword", null);
            } else {
                password = null;
            }
            // The target is the "information" endpoint with "/paiement" appended.
            Connection connection = Jsoup.connect(this.manager.endpoints.get("information") + "/paiement");
            // Alongside the login pair, mode-paiement is fixed to "aucun".
            Map formData = MapsKt.mapOf(new Pair<>("login-ident", userId), new Pair<>("login-pwd", password),
                    new Pair<>("mode-paiement", "aucun"), new Pair<>("password", password));
            HttpConnection httpConnection = (HttpConnection) connection;
            httpConnection.data(formData);
            // The cookie uses PurchaseManager's sessionId as it is at the moment of the request.
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            ((HttpConnection.Request) httpConnection.request()).header("cookie", cookie);
            Document document = httpConnection.post();
            // Prints the whole parsed page to standard output before it is checked.
            System.out.println(document);
            // The returned Job is this coroutine's result.
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ManualPaymentParseTask(document, null));
        } catch (Exception e) {
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ManualPaymentRetryTask(e, null));
        }
        return job;
    }

    // Arity 2 matches Function2; the retry path passes a null continuation.
    public ManualPaymentQuery(QueryManager queryManager, Function1 callback, int retries, Continuation continuation) {
        super(2, continuation);
        this.manager = queryManager;
        this.callback = callback;
        this.retries = retries;
    }
}
