/*
 * Performs a card recharge. It reads the user ID and password that LoginCheck saved to the
 * preferences and posts them, with the card type, number, expiry month and year and crypto, to the
 * query manager's "recharge" endpoint. The amount goes in the "montant" query parameter, and
 * PurchaseManager's session id is sent as the ACCOUNT_SESSID cookie. The returned page goes to
 * RechargeCheck and any exception to RechargeFailure, both launched in GlobalScope on the main
 * dispatcher. RechargeFailure reuses the stored fields unchanged when it retries.
 */
package app.query;

import android.content.SharedPreferences;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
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
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$recharge$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class RechargeRunner extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    // Appended to the URL as given, so it must already be in the form the server expects.
    public final /* synthetic */ String amount;
    public final /* synthetic */ Function1 callback;
    public final /* synthetic */ String cardCrypto;
    public final /* synthetic */ String cardNumber;
    public final /* synthetic */ String cardType;
    public final /* synthetic */ String expiryMonth;
    public final /* synthetic */ String expiryYear;
    // Number of earlier attempts for this recharge; RechargeFailure compares it with 5.
    public final /* synthetic */ int retries;
    public final /* synthetic */ QueryManager queryManager;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        return ((RechargeRunner) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // The credentials come from storage, not from fields here, so a recharge depends on an
            // earlier successful LoginCheck having saved them; with no store or no saved entry
            // each value is null.
            SharedPreferences secureStore = PurchaseManager.getInstance().openPreferences(false);
            String string = secureStore == null ? null : secureStore.getString("userID", null);
            SharedPreferences secureStore2 = PurchaseManager.getInstance().openPreferences(false);
            String string2 = secureStore2 == null ? null : secureStore2.getString("userPassword", null);
            // The endpoint is looked up by key on every attempt, and the amount is concatenated as
            // is.
            HttpConnection connection = (HttpConnection) Jsoup.connect(this.queryManager.endpoints.get("recharge") + "?montant=" + this.amount);
            // The field names must match the server's form. Each attempt reads the credentials
            // again, so a login saved between retries is picked up.
            connection.data(MapsKt.mapOf(new Pair[]{new Pair("login-ident", string), new Pair("login-pwd", string2), new Pair("cb-type", this.cardType), new Pair("cb-numero", this.cardNumber), new Pair("cb-exp-mois", this.expiryMonth), new Pair("cb-exp-annee", this.expiryYear), new Pair("cb-crypto", this.cardCrypto)}));
            connection.request().header("cookie", "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId);
            // Blocks until the response is parsed, on the thread running this coroutine.
            Document it = connection.post();
            GlobalScope globalScope = GlobalScope.INSTANCE;
            RechargeCheck block = new RechargeCheck(this, it, null);
            return BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, block);
        } catch (Exception e) {
            GlobalScope globalScope2 = GlobalScope.INSTANCE;
            RechargeFailure block2 = new RechargeFailure(this, e, null);
            return BuildersKt.launch(globalScope2, Dispatchers.getMain(), CoroutineStart.DEFAULT, block2);
        }
    }

    // The amount comes first, then card type, number, expiry month, expiry year and crypto; create
    // copies the fields back in this same order.
    public RechargeRunner(QueryManager queryManager, String str, String str2, String str3, String str4, String str5, String str6, Function1<? super Boolean, Unit> function1, int i, Continuation continuation) {
        super(2, continuation);
        this.queryManager = queryManager;
        this.amount = str;
        this.cardType = str2;
        this.cardNumber = str3;
        this.expiryMonth = str4;
        this.expiryYear = str5;
        this.cardCrypto = str6;
        this.callback = function1;
        this.retries = i;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new RechargeRunner(this.queryManager, this.amount, this.cardType, this.cardNumber, this.expiryMonth, this.expiryYear, this.cardCrypto, this.callback, this.retries, completion);
    }
}
