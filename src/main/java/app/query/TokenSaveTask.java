/*
 * Every path, including failure to open preferences or get an editor, ends by calling login on the
 * handler's QueryManager with its ident, secret, a retry count of 0 and its callback, so a login
 * always follows. sessionId is assigned before the preferences are touched, so the in-memory value
 * that the credit and PUK requests put in their cookie is set even when nothing can be saved.
 */
package app.query;

import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import com.github.kittinunf.fuel.core.Response;
import com.securepreferences.SecurePreferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;


/**
 * Takes the session token from the response's Set-Cookie header, or generates one, keeps it as
 * PurchaseManager's sessionId, saves it as "tokenUser" and then validates.
 */
@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$getTokenAndValidate$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class TokenSaveTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Supplies queryManager, ident, secret and callback for the login that follows.
    public final ResponseHandler request;
    // The Fuel response whose Set-Cookie header holds the token.
    public final Response response;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        Continuation completion = (Continuation) continuation;
        Intrinsics.checkNotNullParameter(completion, "completion");
        // Runs the body directly on a fresh instance and always returns Unit.
        TokenSaveTask task = new TokenSaveTask(this.request, this.response, completion);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new TokenSaveTask(this.request, this.response, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // All Set-Cookie values are joined with ";" and split again, keeping the first piece.
        // ["SID=abc; path=/", "x=1"] gives "SID=abc".
        String cookie = (String) CollectionsKt.firstOrNull(StringsKt.split(CollectionsKt.joinToString(this.response.getHeaders().get("Set-Cookie"), ";", "", "", -1, "...", null), new String[]{";"}, false, 0));
        String tokenTemp;
        // The token is the text after the last "=": "SID=abc" gives "abc", and a piece with no "="
        // is used whole. An empty result leads to a generated token.
        if (cookie == null || (tokenTemp = (String) CollectionsKt.lastOrNull(StringsKt.split(cookie, new String[]{"="}, false, 0))) == null) {
            tokenTemp = "";
        }

        SharedPreferences.Editor edit;
        if (tokenTemp.length() != 0) {
            // Accessing the shared preferences and setting the token taken from the cookie
            PurchaseManager.getInstance().sessionId = tokenTemp;
            SharedPreferences securePreferences = PurchaseManager.getInstance().openPreferences(false);
            // Without preferences the token is not saved, but login still runs.
            if (securePreferences == null) {
                ResponseHandler handler = this.request;
                handler.queryManager.login(handler.ident, handler.secret, 0, handler.callback);
                return Unit.INSTANCE;
            }
            edit = ((SecurePreferences) securePreferences).edit();
            if (edit == null) {
                ResponseHandler handler = this.request;
                handler.queryManager.login(handler.ident, handler.secret, 0, handler.callback);
                return Unit.INSTANCE;
            }
        } else {
            // create 27 random characters from the string below and add them to myList
            Iterable<Integer> positions = new IntRange(1, 27);
            // IntRange 1..27 gives 27 iterations; the index values are discarded, and only the
            // count matters.
            Collection myList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(positions, 10));
            Iterator<Integer> iterator = positions.iterator();
            // SecureRandom chooses a uniform index into the alphabet on each iteration, producing
            // 27 independent characters.
            SecureRandom random = new SecureRandom();
            while (iterator.hasNext()) {
                ((IntIterator) iterator).nextInt();
                // The empty-sequence check mirrors a standard random-character helper; it cannot
                // trigger with this non-empty constant.
                if ("ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz1234567890".length() == 0) {
                    throw new NoSuchElementException("Char sequence is empty.");
                }
                char randomChar = "ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz1234567890"
                        .charAt(random.nextInt("ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz1234567890".length()));
                myList.add(randomChar);
            }
            // The characters are joined with no separator, giving a 27-character token.
            String generatedToken = CollectionsKt.joinToString(myList, "", "", "", -1, "...", null);
            // Accessing the shared preferences and setting the new generated token
            PurchaseManager.getInstance().sessionId = generatedToken;
            SharedPreferences securePreferences = PurchaseManager.getInstance().openPreferences(false);
            if (securePreferences == null) {
                ResponseHandler handler = this.request;
                handler.queryManager.login(handler.ident, handler.secret, 0, handler.callback);
                return Unit.INSTANCE;
            }
            edit = ((SecurePreferences) securePreferences).edit();
            if (edit == null) {
                ResponseHandler handler = this.request;
                handler.queryManager.login(handler.ident, handler.secret, 0, handler.callback);
                return Unit.INSTANCE;
            }
        }

        // Reads back whichever token the branch above assigned, either from the cookie or
        // generated.
        String user = PurchaseManager.getInstance().sessionId;
        SecurePreferences.Editor editor = (SecurePreferences.Editor) edit;
        editor.putString("tokenUser", user);
        // apply queues the write in the background, so login below does not wait for it to reach
        // storage.
        editor.apply();
        ResponseHandler handler = this.request;
        // Starts login with a retry count of 0 once the token is stored.
        handler.queryManager.login(handler.ident, handler.secret, 0, handler.callback);
        return Unit.INSTANCE;
    }

    // Stores the handler and response that invokeSuspend needs; create passes both to each new
    // instance.
    public TokenSaveTask(ResponseHandler request, Response response, Continuation completion) {
        super(2, completion);
        this.request = request;
        this.response = response;
    }
}
