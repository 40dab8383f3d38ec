/*
 * Fetches the account information endpoint with "?show=puk", using the stored credentials and the
 * session cookie, and reads the text after "code_puk": from the response. The blocking request
 * runs in invokeSuspend. Parsing and the success callback run in a coroutine launched on the main
 * dispatcher. Any exception launches a retry coroutine that restarts the task with retries plus
 * one while retries is below 5, and otherwise passes false. Only a Boolean reaches the callback;
 * the extracted value goes to the shared accountInfo.
 */
package app.query;

import android.content.SharedPreferences;

import java.util.Map;

import app.calllog.UserData;
import com.securepreferences.SecurePreferences;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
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

/**
 * Fetches the PUK, stores it in PurchaseManager's accountInfo and reports success or failure as a
 * boolean through callback.
 */
@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$getPuk$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class PukFetchTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    // Supplies the endpoints map, read here under the "information" key.
    public final QueryManager manager;
    // Receives only the success flag; it may be null, and then the outcome is not reported.
    public final Function1 callback;
    // How many retries came before this run; a first run passes 0.
    public final int retries;

    // Builds a new instance on the given continuation and runs its body at once, so the value
    // returned is the Job launched for parsing or retrying.
    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        Continuation completion = (Continuation) continuation;
        Intrinsics.checkNotNullParameter(completion, "completion");
        return new PukFetchTask(this.manager, this.callback, this.retries, completion).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        // Copies manager, callback and retry count into the instance the coroutine machinery will
        // run.
        return (Continuation<Unit>) (Continuation) new PukFetchTask(this.manager, this.callback, this.retries, completion);
    }

    @Override
    public final Object invokeSuspend(Object level) {
        // Rethrows a failed resumption before any credentials are read.
        ResultKt.throwOnFailure(level);

        Job fetchResult;
        try {
            // Retrieve user credentials from shared preferences
            SharedPreferences prefs = PurchaseManager.getInstance().openPreferences(false);
            // The preferences are opened separately for each credential; if either open returns
            // null, that credential is sent as null.
            String usernameValue = prefs != null ? ((SecurePreferences) prefs).getString("userID", null) : null;
            SharedPreferences prefs2 = PurchaseManager.getInstance().openPreferences(false);
            String passwordValue = prefs2 != null ? ((SecurePreferences) prefs2).getString("userPassword", null) : null;

            // The query "?show=puk" is appended to the "information" endpoint.
            Connection request = Jsoup.connect(Intrinsics.stringPlus(this.manager.endpoints.get("information"), "?show=puk"));

            Map credentials = MapsKt.mapOf(
                    new Pair<>("login-ident", usernameValue),
                    new Pair<>("login-pwd", passwordValue)
            );
            HttpConnection connection = (HttpConnection) request;
            connection.data(credentials);

            Pair[] headers = new Pair[9];
            // The session id set by the token task is sent as the ACCOUNT_SESSID cookie.
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            headers[0] = new Pair<>("cookie", cookie);
            headers[1] = new Pair<>("Cache-Control", "no-cache");
            headers[2] = new Pair<>("x-requested-with", "XMLHttpRequest");
            headers[3] = new Pair<>("accept-language", "it-IT,it;q=0.9,en-US;q=0.8,en;q=0.7,pt;q=0.6");
            headers[4] = new Pair<>("accept", "application/json, text/javascript,; q=0.01");
            headers[5] = new Pair<>("scheme", "https");
            headers[6] = new Pair<>("method", "GET");
            headers[7] = new Pair<>("authority", "www.iliad.it");
            // Unlike the credit request, this one adds a "json" header with the value "true".
            headers[8] = new Pair<>("json", "true");
            connection.headers(MapsKt.mapOf(headers));

            // jsoup rejects content types other than HTML and XML unless told to ignore them. This
            // lets a JSON response be parsed.
            connection.ignoreContentType(true);
            // Blocks for the response; any network failure or error status throws into the catch
            // block below.
            Document document = connection.get();
            GlobalScope globalScope = GlobalScope.INSTANCE;

            // Local coroutine that captures document and the enclosing task and runs on the main
            // thread.
            @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$getPuk$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
            final class ParsePukTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                @Override
                public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completionObject) {
                    Continuation completion = (Continuation) completionObject;
                    Intrinsics.checkNotNullParameter(completion, "completion");
                    ParsePukTask task = new ParsePukTask(completion);
                    Unit unit = Unit.INSTANCE;
                    // Runs the body directly on a fresh instance and always returns Unit.
                    task.invokeSuspend(unit);
                    return unit;
                }

                @Override
                public final Object invokeSuspend(Object parseResult) {
                    ResultKt.throwOnFailure(parseResult);

                    // Parse the response and extract PUK
                    String bodyText = document.body().text();
                    // The JSON body, parsed as HTML, comes back as plain text through
                    // body().text().
                    Intrinsics.checkNotNullExpressionValue(bodyText, "document.body().text()");
                    // Removes braces and brackets but keeps quotes. {"a":1,"code_puk":"1234"}
                    // becomes "a":1,"code_puk":"1234".
                    String pukJson = StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(bodyText, "}", "", false), "{", "", false), "[", "",
                            false), "]", "", false);
                    // Fewer than two pieces after splitting on "code_puk": means the key is absent
                    // from the response.
                    boolean empty = StringsKt.split(pukJson, new String[]{"\"code_puk\":"}, false, 0).size() < 2;
                    // This placeholder is stored whenever no value can be extracted.
                    String puk = "NON DISPONIBILE";
                    if (empty) {
                        UserData userData = PurchaseManager.getInstance().accountInfo;
                        userData.puk = "NON DISPONIBILE";
                    } else {
                        UserData userData = PurchaseManager.getInstance().accountInfo;
                        // Takes the text after the last "code_puk":; in the example above this is
                        // "1234" with its quotes, which are removed next, giving 1234.
                        String pukPart = (String) CollectionsKt.lastOrNull(StringsKt.split(pukJson, new String[]{"\"code_puk\":"}, false, 0));
                        if (pukPart != null) {
                            puk = StringsKt.replace(pukPart, "\"", "", false);
                        }
                        // The result is written to the shared PurchaseManager accountInfo, where
                        // other code reads it.
                        userData.puk = puk;
                    }

                    // Invoke the callback with true for success
                    Function1 pukCallback = PukFetchTask.this.callback;
                    // true is reported whether a value was found or the placeholder was stored.
                    if (pukCallback != null) {
                        pukCallback.invoke(Boolean.TRUE);
                    }
                    return Unit.INSTANCE;
                }

                ParsePukTask(Continuation completion) {
                    super(2, completion);
                }

                @Override
                public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                    Intrinsics.checkNotNullParameter(completion, "completion");
                    return (Continuation<Unit>) (Continuation) new ParsePukTask(completion);
                }
            }
            // Parsing is launched on the main dispatcher, and its Job becomes this coroutine's
            // result.
            fetchResult = BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ParsePukTask(null));
        } catch (Exception exception) {
            GlobalScope globalScope = GlobalScope.INSTANCE;

            @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$getPuk$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
            final class RetryPukTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                // Makes the same logging and retry decision as invokeSuspend, but inline on this
                // instance.
                @Override
                public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completionObject) {
                    Continuation completion = (Continuation) completionObject;
                    Intrinsics.checkNotNullParameter(completion, "completion");
                    PukFetchTask owner = PukFetchTask.this;
                    Exception failure = exception;
                    completion.getContext();
                    Unit unit = Unit.INSTANCE;
                    ResultKt.throwOnFailure(unit);
                    String message = failure.getMessage();
                    System.out.println((Object) message);
                    int retryAttempts = owner.retries;
                    // With retries below 5, a new task with retries plus one is launched. A run
                    // starting at 0 thus makes up to six attempts (0 through 5) before reporting
                    // false.
                    if (retryAttempts < 5) {
                        QueryManager retryManager = owner.manager;
                        retryAttempts++;
                        Function1 retryCallback = owner.callback;
                        // The new attempt runs in GlobalScope with an empty context, so it uses
                        // the default dispatcher rather than the main thread.
                        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new PukFetchTask(retryManager, retryCallback, retryAttempts, null));
                    } else {
                        Function1 retryCallback = owner.callback;
                        if (retryCallback != null) {
                            retryCallback.invoke(Boolean.FALSE);
                        }
                    }
                    return unit;
                }

                @Override
                public final Object invokeSuspend(Object retryResult) {
                    ResultKt.throwOnFailure(retryResult);
                    // Only the exception message is printed to standard output.
                    String message = exception.getMessage();
                    System.out.println((Object) message);
                    PukFetchTask owner = PukFetchTask.this;
                    int retryAttempts = owner.retries;
                    // Uses the same limit of 5 as invoke, and on reaching it passes false to the
                    // callback if one is set.
                    if (retryAttempts < 5) {
                        QueryManager retryManager = owner.manager;
                        retryAttempts++;
                        Function1 retryCallback = owner.callback;
                        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new PukFetchTask(retryManager, retryCallback, retryAttempts, null));
                    } else {
                        Function1 retryCallback = owner.callback;
                        if (retryCallback != null) {
                            retryCallback.invoke(Boolean.FALSE);
                        }
                    }
                    return Unit.INSTANCE;
                }

                RetryPukTask(Continuation completion) {
                    super(2, completion);
                }

                @Override
                public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                    Intrinsics.checkNotNullParameter(completion, "completion");
                    return (Continuation<Unit>) (Continuation) new RetryPukTask(completion);
                }
            }
            // The retry decision runs on the main dispatcher, so a failure callback also runs on
            // the main thread.
            fetchResult = BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RetryPukTask(null));
        }

        return fetchResult;
    }

    // A completion of null is passed when the task is launched as a fresh coroutine; create binds
    // the real continuation.
    public PukFetchTask(QueryManager manager, Function1 callback, int retries, Continuation completion) {
        super(2, completion);
        this.manager = manager;
        this.callback = callback;
        this.retries = retries;
    }
}
