/*
 * Sends the stored user ID and password with the session cookie to the "credit" endpoint and turns
 * the returned page into nested string lists for a two-argument callback. invokeSuspend makes the
 * blocking jsoup request on whatever dispatcher runs this coroutine. On success it launches a
 * parsing coroutine on the main dispatcher that reads the captured Document. On any exception it
 * launches a retry coroutine on the main dispatcher that starts a new CreditDetailsTask with
 * retries plus one, or reports false with an empty map. Credentials and the session id come from
 * the shared PurchaseManager singleton.
 */
package app.query;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// Task that fetches and parses the credit details
@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$creditDetails$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class CreditDetailsTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    // Supplies the endpoints map, read under the "credit" key, and the whitespaceRegex used to
    // clean each table line.
    public final QueryManager manager;
    // Receives (Boolean success, Map result); it may be null, and then results and failures are
    // dropped silently.
    public final Function2 callback;
    // How many retries came before this run; a first run passes 0.
    public final int retries;

    // Builds a new instance bound to the given continuation and runs its body at once, so the
    // value returned is the Job launched for parsing or retrying.
    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        Continuation completion = (Continuation) continuation;
        Intrinsics.checkNotNullParameter(completion, "completion");
        return new CreditDetailsTask(manager, callback, retries, completion).invokeSuspend(Unit.INSTANCE);
    }

    // Used by the coroutine machinery to make a runnable copy that keeps manager, callback and
    // retry count.
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return (Continuation<Unit>) (Continuation) new CreditDetailsTask(this.manager, this.callback, this.retries, continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Rethrows if the coroutine was resumed with a failure, before any network work starts.
        ResultKt.throwOnFailure(object);

        Job job;
        try {
            // The preferences are opened separately for each credential; if either open returns
            // null, that credential is sent as null.
            SharedPreferences securePreferences = PurchaseManager.getInstance().openPreferences(false);
            String userID = securePreferences != null ? ((SecurePreferences) securePreferences).getString("userID", null) : null;
            SharedPreferences securePreferences2 = PurchaseManager.getInstance().openPreferences(false);
            String userPassword = securePreferences2 != null ? ((SecurePreferences) securePreferences2).getString("userPassword", null) : null;
            // The URL is the "credit" endpoint with "?details=" appended; the same endpoint is
            // reused below as the referer header.
            Connection request = Jsoup.connect(Intrinsics.stringPlus(this.manager.endpoints.get("credit"), "?details="));
            Map formData = MapsKt.mapOf(new Pair<>("login-ident", userID), new Pair<>("login-pwd", userPassword));
            // jsoup's connect returns its HttpConnection implementation, which this cast relies
            // on.
            HttpConnection connection = (HttpConnection) request;
            connection.data(formData);

            Pair[] headers = new Pair[9];
            // The session cookie reuses PurchaseManager's sessionId field, which TokenSaveTask fills
            // with the cookie token or a random 27-character value.
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            headers[0] = new Pair<>("cookie", cookie);
            headers[1] = new Pair<>("Cache-Control", "no-cache");
            headers[2] = new Pair<>("x-requested-with", "XMLHttpRequest");
            Object referer = this.manager.endpoints.get("credit");
            headers[3] = new Pair<>("referer", referer);
            headers[4] = new Pair<>("accept-language", "it-IT,it;q=0.9,en-US;q=0.8,en;q=0.7,pt;q=0.6");
            headers[5] = new Pair<>("accept", "application/json, text/javascript,; q=0.01");
            headers[6] = new Pair<>("scheme", "https");
            headers[7] = new Pair<>("method", "GET");
            headers[8] = new Pair<>("authority", "www.iliad.it");
            connection.headers(MapsKt.mapOf(headers));

            // Blocks until the page is fetched and parsed; a network failure or an error status
            // throws and sends control to the catch block.
            Document document = connection.get();
            // Parsing runs in GlobalScope, so it is not cancelled with any caller's scope and can
            // outlive the request.
            GlobalScope globalScope = GlobalScope.INSTANCE;

            // Nested Task for Parsing Credits
            @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$creditDetails$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
            final class ParseCreditsTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                @Override
                public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completionObject) {
                    Continuation completion = (Continuation) completionObject;
                    Intrinsics.checkNotNullParameter(completion, "completion");
                    ParseCreditsTask task = new ParseCreditsTask(completion);
                    Unit unit = Unit.INSTANCE;
                    // Runs the body directly on a fresh instance and ignores its return value,
                    // always yielding Unit.
                    task.invokeSuspend(unit);
                    return unit;
                }

                @Override
                public final Object invokeSuspend(Object parseCreditsResult) {
                    ResultKt.throwOnFailure(parseCreditsResult);

                    // result holds one cleaned line list per category, creditCategories holds each
                    // table's raw body HTML, and appMap is the only thing reported.
                    List result = new ArrayList<>();
                    List creditCategories = new ArrayList<>();
                    List appMap = new ArrayList<>();

                    // List of credit types
                    Iterable iterable = CollectionsKt.arrayListOf(new String[]{"div.voix.preheader", "div.renvoi-dappel.preheader",
                            "div.sms.preheader", "div.data.preheader"});

                    // Process details
                    Iterable tableDetails = document.select("div.table-details");
                    // Each div.table-details yields one entry: the inner HTML of its first
                    // div.body, or "" when it has none. This keeps positions aligned with page
                    // order.
                    Intrinsics.checkNotNullExpressionValue(tableDetails, "document.select(\"div.table-details\")");
                    for (Iterator iterator = tableDetails.iterator(); iterator.hasNext(); ) {
                        Object element = iterator.next();
                        String body = "";
                        Elements bodyElements = ((Element) element).select("div.body");
                        Intrinsics.checkNotNullExpressionValue(bodyElements, "it.select(\"div.body\")");

                        Element firstBodyElement = CollectionsKt.firstOrNull(bodyElements);
                        if (firstBodyElement != null) {
                            String bodyText = firstBodyElement.html();
                            if (bodyText != null) {
                                body = bodyText;
                            }
                        }
                        creditCategories.add(body);
                    }

                    // Process each credit category
                    int index = 0;
                    // Only the count and order of the four selector strings matter here; category
                    // i is paired with the i-th table-details block by position. The overflow
                    // check is the standard indexed-loop guard.
                    for (Object categoryName : iterable) {
                        int nextIndex = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        List finalResult = new ArrayList<>();
                        // If the page had fewer tables than categories, getOrNull returns null and
                        // that category gets an empty line list.
                        String categoryDetails = (String) CollectionsKt.getOrNull(creditCategories, index);
                        // whitespaceRegex matches are removed from the whole HTML, which is then
                        // split on "\n". Each piece is stripped of matches again and of plain
                        // spaces, so " 1 2 " becomes "12" and a piece that ends up blank is
                        // skipped.
                        for (String detail : categoryDetails != null
                                ? StringsKt.split(CreditDetailsTask.this.manager.whitespaceRegex.replace(categoryDetails, ""), new String[]{"\n"}, false, 0)
                                : CollectionsKt.<String>emptyList()) {
                            if (!StringsKt.isBlank(StringsKt.replace(CreditDetailsTask.this.manager.whitespaceRegex.replace(detail, ""), " ", "", false))) {
                                finalResult.add(StringsKt.replace(CreditDetailsTask.this.manager.whitespaceRegex.replace(detail, ""), " ", "", false));
                            }
                        }
                        // index always equals the list's current size, so this insert is an append
                        // and result[i] lines up with category i.
                        result.add(index, finalResult);
                        index = nextIndex;
                    }

                    // Rows are built only when the first div.no-conso carries the exact style
                    // "display:none;". Otherwise appMap stays empty and the callback gets
                    // {"app_map": []}.
                    if (Intrinsics.areEqual(document.select("div.no-conso").attr("style"), "display:none;")) {
                        // Process credit details: split each category into rows of 12 values
                        for (int iterations = 0; iterations <= 3; iterations++) {
                            List outerDetails = new ArrayList<>();
                            Collection categoryList = (Collection) CollectionsKt.getOrNull(result, iterations);
                            // A missing or empty category still takes its slot, as one empty row,
                            // so appMap keeps four aligned entries.
                            if (categoryList != null && !categoryList.isEmpty()) {
                                List categoryDetailsList = (List) CollectionsKt.getOrNull(result, iterations);
                                int totalSize = 0;
                                if (categoryDetailsList != null) {
                                    totalSize = categoryDetailsList.size();
                                }
                                // Only whole groups of 12 become rows. Thirty values give maxIndex
                                // 1 and rows of values 0-11 and 12-23, leaving the last 6 out.
                                // Eleven values give -1 and no rows at all.
                                int maxIndex = totalSize / 12 - 1;
                                if (maxIndex >= 0) {
                                    int startIndex = 0;
                                    int currentIndex = 0;
                                    while (true) {
                                        List innerDetails = new ArrayList<>();
                                        // Each row always has exactly 12 cells; getOrNull turns
                                        // any position past the end into "".
                                        for (int endIndex = 0; endIndex <= 11; endIndex++) {
                                            List creditDetails = (List) CollectionsKt.getOrNull(result, iterations);
                                            String creditValue;
                                            if (creditDetails == null
                                                    || (creditValue = (String) CollectionsKt.getOrNull(creditDetails, endIndex + startIndex)) == null) {
                                                creditValue = "";
                                            }
                                            innerDetails.add(endIndex, creditValue);
                                        }
                                        // startIndex advances by one block, so row k reads values
                                        // 12k through 12k+11.
                                        startIndex += 12;
                                        outerDetails.add(currentIndex, innerDetails);
                                        // Stops after building row maxIndex, so the number of rows
                                        // is totalSize / 12.
                                        if (currentIndex == maxIndex) {
                                            break;
                                        }
                                        currentIndex++;
                                    }
                                }
                            } else {
                                outerDetails.add(0, new ArrayList());
                            }
                            // appMap[i] holds the rows for category i; the loop adds exactly four
                            // entries.
                            appMap.add(iterations, outerDetails);
                        }
                    }

                    // A LinkedHashMap with the single key "app_map" is what the caller receives.
                    Map appResult = new LinkedHashMap<>();
                    appResult.put("app_map", appMap);

                    Function2 creditCallback = CreditDetailsTask.this.callback;
                    if (creditCallback != null) {
                        // Success is reported as true whenever the fetch completed, even if no
                        // rows were built.
                        creditCallback.invoke(Boolean.TRUE, appResult);
                    }

                    return Unit.INSTANCE;
                }

                ParseCreditsTask(Continuation completion) {
                    super(2, completion);
                }

                @Override
                public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                    Intrinsics.checkNotNullParameter(completion, "completion");
                    return (Continuation<Unit>) (Continuation) new ParseCreditsTask(completion);
                }
            }
            // The parser starts on the main dispatcher, so the callback runs on the main thread.
            // The returned Job becomes this coroutine's result.
            job = BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ParseCreditsTask(null));
        } catch (Exception exception) {
            // Catches exceptions from reading credentials, connecting and fetching; an exception
            // thrown later inside the parsing coroutine does not come here.
            GlobalScope globalScope = GlobalScope.INSTANCE;

            // Nested Task for Retry Logic
            @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$creditDetails$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
            final class RetryCreditsTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                // Makes the same logging and retry decision as invokeSuspend, but inline on this
                // instance instead of through a new one.
                @Override
                public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completionObject) {
                    Continuation completion = (Continuation) completionObject;
                    Intrinsics.checkNotNullParameter(completion, "completion");
                    CreditDetailsTask owner = CreditDetailsTask.this;
                    Exception failure = exception;
                    completion.getContext();
                    Unit unit = Unit.INSTANCE;
                    ResultKt.throwOnFailure(unit);
                    String message = failure.getMessage();
                    System.out.println((Object) message);
                    int retryAttempts = owner.retries;
                    // With retries below 2, a new task with retries plus one is launched. A run
                    // that starts at 0 thus makes up to three attempts (0, 1, 2) before the third
                    // failure reports false.
                    if (retryAttempts < 2) {
                        QueryManager retryManager = owner.manager;
                        retryAttempts++;
                        Function2 retryCallback = owner.callback;
                        // EmptyCoroutineContext in GlobalScope runs the new attempt on the default
                        // dispatcher, off the main thread, where its blocking request belongs.
                        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new CreditDetailsTask(retryManager, retryCallback, retryAttempts, null));
                    } else {
                        Function2 retryCallback = owner.callback;
                        if (retryCallback != null) {
                            // Failure is reported with an empty map, so a caller has no "app_map"
                            // key to read.
                            retryCallback.invoke(Boolean.FALSE, new LinkedHashMap<>());
                        }
                    }
                    return unit;
                }

                @Override
                public final Object invokeSuspend(Object retryResult) {
                    ResultKt.throwOnFailure(retryResult);
                    // Only the exception message is printed to standard output; the stack trace is
                    // not.
                    String message = exception.getMessage();
                    System.out.println((Object) message);
                    CreditDetailsTask owner = CreditDetailsTask.this;
                    int retryAttempts = owner.retries;
                    // Uses the same limit as invoke: retries below 2 relaunch, and otherwise the
                    // callback receives false and an empty map.
                    if (retryAttempts < 2) {
                        QueryManager retryManager = owner.manager;
                        retryAttempts++;
                        Function2 retryCallback = owner.callback;
                        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new CreditDetailsTask(retryManager, retryCallback, retryAttempts, null));
                    } else {
                        Function2 retryCallback = owner.callback;
                        if (retryCallback != null) {
                            retryCallback.invoke(Boolean.FALSE, new LinkedHashMap<>());
                        }
                    }
                    return Unit.INSTANCE;
                }

                RetryCreditsTask(Continuation completion) {
                    super(2, completion);
                }

                @Override
                public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                    Intrinsics.checkNotNullParameter(completion, "completion");
                    return (Continuation<Unit>) (Continuation) new RetryCreditsTask(completion);
                }
            }
            // The retry decision is itself launched on the main dispatcher, so the failure
            // callback also runs on the main thread.
            job = BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RetryCreditsTask(null));
        }

        return job;
    }

    // A completion of null is passed when the task is launched as a fresh coroutine; create later
    // binds the real continuation.
    public CreditDetailsTask(QueryManager manager, Function2 callback, int retries, Continuation completion) {
        super(2, completion);
        this.manager = manager;
        this.callback = callback;
        this.retries = retries;
    }
}
