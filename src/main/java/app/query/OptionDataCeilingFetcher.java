/*
 * Fetches the data-ceiling options page for the stored account and turns it into a string table
 * for a two-argument callback. The outer coroutine reads saved credentials and runs a blocking
 * jsoup GET with the session cookie. It then launches, on the main dispatcher, either
 * ParseOptionsTask with the page or, if any step threw, RetryTask with the exception.
 * ParseOptionsTask reports (true, map). RetryTask logs the error and either relaunches a fresh
 * fetcher with the retry count raised by one or reports (false, empty map).
 */
package app.query;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.securepreferences.SecurePreferences;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.collections.IndexingIterable;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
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

/**
 * One fetch attempt; retryCount is 0 on the first attempt and grows by one with each relaunch from
 * RetryTask.
 */
@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$optionDataCeiling$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class OptionDataCeilingFetcher extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    // May be null; both tasks check it before calling, so a null callback drops the outcome.
    public final Function2 callback;
    public final int retryCount;
    public final QueryManager queryManager;

    // Turns the fetched page into rows of strings on the main dispatcher and hands them to the
    // fetcher's callback.
    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$optionDataCeiling$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    public static final class ParseOptionsTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        public final Document document;
        public final OptionDataCeilingFetcher fetcher;

        public ParseOptionsTask(OptionDataCeilingFetcher fetcher, Document document, Continuation completion) {
            super(2, completion);
            this.fetcher = fetcher;
            this.document = document;
        }

        // create and invoke each build a fresh copy bound to the given completion, keeping the
        // same fetcher and page; the body never suspends, so invoke runs it straight through and
        // returns Unit.
        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            return (Continuation<Unit>) (Continuation) new ParseOptionsTask(this.fetcher, this.document, completion);
        }

        @Override
        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
            Continuation continuation = (Continuation) completion;
            Intrinsics.checkNotNullParameter(continuation, "completion");
            ParseOptionsTask task = new ParseOptionsTask(this.fetcher, this.document, continuation);
            Unit unit = Unit.INSTANCE;
            task.invokeSuspend(unit);
            return unit;
        }

        // Gathers parallel lists from the page and joins them by position: row i takes entry i of
        // each list, and a list shorter than the values list gives empty strings for the missing
        // rows.
        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            ArrayList iconClasses = new ArrayList();
            ArrayList statusTexts = new ArrayList();
            ArrayList labels = new ArrayList();
            ArrayList values = new ArrayList();
            // Each active-status block adds one status text and one icon class, in document order.
            Iterable activeStatuses = this.document.select("div.as__status--active");
            Intrinsics.checkNotNullExpressionValue(activeStatuses, "document.select(\"div.as__status--active\")");
            Iterator<Element> statusIterator = activeStatuses.iterator();
            while (statusIterator.hasNext()) {
                Element status = statusIterator.next();
                String statusText = status.select("span.as__status__text").text();
                Intrinsics.checkNotNullExpressionValue(statusText, "it.select(\"span.as__status__text\").text()");
                statusTexts.add(statusText);
                // A block without an i element, or with an empty class, gets the marker none,
                // which is unequal to the check icon and so later yields false.
                CharSequence iconClass = status.select("i").attr("class");
                String icon = "none";
                if (iconClass != null && iconClass.length() != 0) {
                    icon = status.select("i").attr("class");
                    Intrinsics.checkNotNullExpressionValue(icon, "it.select(\"i\").attr(\"class\")");
                }
                iconClasses.add(icon);
            }
            Iterable boldItems = this.document.select("div.inner.bold");
            Intrinsics.checkNotNullExpressionValue(boldItems, "document.select(\"div.inner.bold\")");
            for (Element item : (Iterable<Element>) boldItems) {
                // Bold cells whose whole text is exactly Si or No are skipped; every other cell's
                // text goes into both values and labels, in document order.
                if (!Intrinsics.areEqual(item.text(), "Si") && !Intrinsics.areEqual(item.text(), "No")) {
                    String value = item.text();
                    Intrinsics.checkNotNullExpressionValue(value, "it.text()");
                    values.add(value);
                    String label = item.text();
                    Intrinsics.checkNotNullExpressionValue(label, "it.text()");
                    labels.add(label);
                }
            }
            ArrayList rows = new ArrayList();
            // One empty row per kept bold cell, so values fixes the row count: five kept cells
            // give five rows even if only three status blocks exist.
            Iterator<IndexedValue> valueIterator = ((IndexingIterable) CollectionsKt.withIndex(values)).iterator();
            while (valueIterator.hasNext()) {
                valueIterator.next();
                rows.add(new ArrayList());
            }
            Iterator<IndexedValue> rowIterator = ((IndexingIterable) CollectionsKt.withIndex(rows)).iterator();
            // Columns: 0 name, 1 status text, 2 active flag, 3 value
            while (rowIterator.hasNext()) {
                IndexedValue indexedRow = rowIterator.next();
                List row = (List) rows.get(indexedRow.getIndex());
                // labels holds the same texts as values, so the name column is the value with
                // every match of the query manager's whitespaceRegex removed.
                String name = (String) CollectionsKt.getOrNull(labels, indexedRow.getIndex());
                if (name == null) {
                    name = "";
                } else {
                    name = this.fetcher.queryManager.whitespaceRegex.replace(name, "");
                }
                row.add(0, name);
                ((List) rows.get(indexedRow.getIndex())).add(1, CollectionsKt.getOrNull(statusTexts, indexedRow.getIndex()) == null ? "" : (String) CollectionsKt.getOrNull(statusTexts, indexedRow.getIndex()));
                // Only the exact class string icon i-check marks the row active; none, an empty
                // string or any other class gives false.
                Object iconValue = CollectionsKt.getOrNull(iconClasses, indexedRow.getIndex());
                String icon = (String) (iconValue == null ? "" : iconValue);
                if (Intrinsics.areEqual(icon, "icon i-check")) {
                    ((List) rows.get(indexedRow.getIndex())).add(2, "true");
                } else {
                    ((List) rows.get(indexedRow.getIndex())).add(2, "false");
                }
                ((List) rows.get(indexedRow.getIndex())).add(3, CollectionsKt.getOrNull(values, indexedRow.getIndex()) == null ? "" : (String) CollectionsKt.getOrNull(values, indexedRow.getIndex()));
            }
            Map appMap = new LinkedHashMap<>();
            // The one-cell title row goes in at index 0 after the data rows are filled, shifting
            // them to indices 1 and up; the whole table is the map's only entry, under app_map.
            rows.add(0, CollectionsKt.mutableListOf(new String[]{"Opzioni Data Ceiling"}));
            appMap.put("app_map", rows);
            Function2 callback = this.fetcher.callback;
            if (callback != null) {
                callback.invoke(Boolean.TRUE, appMap);
            }
            return Unit.INSTANCE;
        }
    }

    // Handles a failed attempt on the main dispatcher; it never fetches itself, and only starts a
    // new fetcher or ends the chain.
    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$optionDataCeiling$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    public static final class RetryTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        public final Exception error;
        public final OptionDataCeilingFetcher fetcher;

        public RetryTask(Exception error, OptionDataCeilingFetcher fetcher, Continuation completion) {
            super(2, completion);
            this.error = error;
            this.fetcher = fetcher;
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            return (Continuation<Unit>) (Continuation) new RetryTask(this.error, this.fetcher, completion);
        }

        @Override
        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
            Continuation continuation = (Continuation) completion;
            Intrinsics.checkNotNullParameter(continuation, "completion");
            return new RetryTask(this.error, this.fetcher, continuation).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            System.out.println((Object) this.error.getMessage());
            OptionDataCeilingFetcher fetcher = this.fetcher;
            // Trace from the first attempt: a failure at count 0 relaunches with 1, a failure at 1
            // relaunches with 2, and a failure at 2 gives the callback false.
            int retryCount = fetcher.retryCount;
            // Retry up to two more times before reporting failure
            if (retryCount < 2) {
                QueryManager queryManager = fetcher.queryManager;
                retryCount++;
                Function2 callback = fetcher.callback;
                Objects.requireNonNull(queryManager);
                // The new fetcher runs in GlobalScope with an empty context, so its blocking fetch
                // uses the default dispatcher like the first attempt, and it starts at once with
                // no delay.
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new OptionDataCeilingFetcher(queryManager, callback, retryCount, null));
            } else {
                Function2 callback = fetcher.callback;
                if (callback != null) {
                    // The final failure passes an empty map, so callers find no app_map key.
                    callback.invoke(Boolean.FALSE, new LinkedHashMap<>());
                }
            }
            return Unit.INSTANCE;
        }
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new OptionDataCeilingFetcher(this.queryManager, this.callback, this.retryCount, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> completion) {
        Continuation continuation = (Continuation) completion;
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return new OptionDataCeilingFetcher(this.queryManager, this.callback, this.retryCount, continuation).invokeSuspend(Unit.INSTANCE);
    }

    // Reading credentials, connecting and the blocking GET share one try. Any exception from them,
    // jsoup network or parse errors included, therefore goes to RetryTask instead of escaping the
    // coroutine.
    @Override
    public final Object invokeSuspend(Object result) {
        Job job;
        ResultKt.throwOnFailure(result);
        try {
            // Credentials come from preferences that PurchaseManager opens; when it returns null
            // the value stays null. The preferences are opened again for the password.
            SharedPreferences securePreferences = PurchaseManager.getInstance().openPreferences(false);
            String userId = securePreferences != null ? ((SecurePreferences) securePreferences).getString("userID", null) : null;
            SharedPreferences securePreferences2 = PurchaseManager.getInstance().openPreferences(false);
            String password = securePreferences2 != null ? ((SecurePreferences) securePreferences2).getString("userPassword", null) : null;
            Connection connection = Jsoup.connect(this.queryManager.endpoints.get("dataCeiling"));
            // jsoup sends these login values with the GET as URL query parameters, next to the
            // ACCOUNT_SESSID cookie that carries PurchaseManager's session id.
            Map loginData = MapsKt.mapOf(new Pair("login-ident", userId), new Pair("login-pwd", password));
            HttpConnection httpConnection = (HttpConnection) connection;
            httpConnection.data(loginData);
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            httpConnection.request().header("cookie", cookie);
            // Blocking call on the caller's dispatcher, which for the launches in
            // DataCeilingLoader and RetryTask is Dispatchers.Default.
            Document document = httpConnection.get();
            GlobalScope scope = GlobalScope.INSTANCE;
            CoroutineDispatcher dispatcher = Dispatchers.getDefault();
            // Parsing and the callback move to the main dispatcher, so the callback can touch UI
            // state; passing this fetcher lets the task read its callback and manager.
            job = BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ParseOptionsTask(this, document, null));
        } catch (Exception e) {
            GlobalScope scope = GlobalScope.INSTANCE;
            CoroutineDispatcher dispatcher = Dispatchers.getDefault();
            // The failure path also hops to the main dispatcher, carrying the exception and this
            // fetcher so the retry sees the current count.
            job = BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RetryTask(e, this, null));
        }
        return job;
    }

    public OptionDataCeilingFetcher(QueryManager queryManager, Function2 callback, int retryCount, Continuation completion) {
        super(2, completion);
        this.queryManager = queryManager;
        this.callback = callback;
        this.retryCount = retryCount;
    }
}
