/*
 * Submits SEPA payment details (holder, BIC, IBAN) with the stored login to the payment page as a
 * POST form, then passes the reply page to a main-dispatcher follow-up. Credentials and the
 * session id come from PurchaseManager, and the base URL comes from queryManager's endpoints map.
 * A parsed reply goes to IbanPaymentResultCoroutine, which asks queryManager.getSuccessMessage
 * whether the page shows success. Any exception goes to IbanPaymentErrorCoroutine, which calls
 * updateBankAccount again with attempt plus one or reports false.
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
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$ibanPayment$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class IbanPaymentCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    // Receives true or false once the outcome is known. If null, the outcome is dropped.
    public final Function1 callback;
    // Account holder name. Spaces are rewritten before sending.
    public final String holder;
    public final String bic;
    public final String iban;
    // Retry counter the error handler compares with 5.
    public final int attempt;
    // Provides the endpoints map, updateBankAccount for retries, and getSuccessMessage for the
    // result check.
    public final QueryManager queryManager;

    public IbanPaymentCoroutine(QueryManager queryManager, String holder, String bic, String iban, Function1 callback, int attempt, Continuation continuation) {
        super(2, continuation);
        this.queryManager = queryManager;
        this.holder = holder;
        this.bic = bic;
        this.iban = iban;
        this.callback = callback;
        this.attempt = attempt;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies all captured arguments into an instance bound to the given completion. The scope
        // is not used.
        return (Continuation<Unit>) (Continuation) new IbanPaymentCoroutine(this.queryManager, this.holder, this.bic, this.iban, this.callback, this.attempt, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        // Builds a fresh instance and runs its body at once with Unit.
        return ((IbanPaymentCoroutine) (Continuation) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Job job;
        // Rethrows only if resumed with a failed Result.
        ResultKt.throwOnFailure(result);
        try {
            SharedPreferences preferences = PurchaseManager.getInstance().openPreferences(false);
            String userId = preferences != null ? preferences.getString("userID", null) : null;
            SharedPreferences preferences2 = PurchaseManager.getInstance().openPreferences(false);
            String password;
            // Without preferences, the password stays null.
            if (preferences2 != null) {
                password = preferences2.getString("userPassword", null);
            } else {
                password = null;
            }
            // The form goes to the information endpoint followed by /paiement.
            Connection connection = Jsoup.connect(this.queryManager.endpoints.get("information") + "/paiement");
            // Each space in the holder becomes '+' before jsoup's form encoding, so "A B" is
            // submitted from the value "A+B". The stored password fills both login-pwd and
            // password.
            Pair[] formFields = {new Pair<>("login-ident", userId), new Pair<>("login-pwd", password), new Pair<>("mode-paiement", "sepa"), new Pair<>("sepa-titulaire", StringsKt.replace(this.holder, " ", "+", false)), new Pair<>("sepa-bic", this.bic), new Pair<>("sepa-iban", this.iban), new Pair<>("password", password)};
            // mapOf keeps pair insertion order, so the fields are sent in the order listed.
            Map formData = MapsKt.mapOf(formFields);
            HttpConnection httpConnection = (HttpConnection) connection;
            httpConnection.data(formData);
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            // Only the session cookie is added. No JSON accept headers are set, so an HTML page is
            // expected back.
            httpConnection.request().header("cookie", cookie);
            // POST sends the map as a form body. Content types are not ignored here, so a non-HTML
            // reply makes jsoup throw and takes the error path, just like a network or status
            // failure.
            Document document = httpConnection.post();
            // Prints the whole parsed reply page to standard output.
            System.out.println(document);
            // Report the outcome on the main thread
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new IbanPaymentResultCoroutine(this, document, null));
        } catch (Exception exception) {
            GlobalScope scope = GlobalScope.INSTANCE;
            // Passes this instance along so the retry can resend the identical holder, BIC and
            // IBAN.
            job = BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new IbanPaymentErrorCoroutine(this, exception, null));
        }
        // The follow-up runs in GlobalScope, independent of this coroutine.
        return job;
    }
}
