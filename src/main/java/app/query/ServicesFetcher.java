/*
 * Fetches the services page for the stored account and turns it into a string table for a
 * two-argument callback. The outer coroutine reads saved credentials and runs a blocking jsoup GET
 * with the session cookie. It then launches, on the main dispatcher, either ParseServicesTask with
 * the page or, if any step threw, RetryTask with the exception. ParseServicesTask builds one row
 * per service id found in the page's links and reports (true, map). RetryTask logs the error and
 * either relaunches a fresh fetcher with the retry count raised by one or reports (false, empty
 * map).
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
import kotlin.text.StringsKt;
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
 * One fetch attempt; retryCount is the number of relaunches that led to this one.
 */
@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$services$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class ServicesFetcher extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    // May be null; both tasks check it before calling, so a null callback drops the outcome.
    public final Function2 callback;
    public final int retryCount;
    public final QueryManager queryManager;

    // Turns the fetched page into rows on the main dispatcher and hands them to the fetcher's
    // callback.
    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$services$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    public static final class ParseServicesTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        public final Document document;
        public final ServicesFetcher fetcher;

        public ParseServicesTask(ServicesFetcher fetcher, Document document, Continuation completion) {
            super(2, completion);
            this.fetcher = fetcher;
            this.document = document;
        }

        // create and invoke each build a fresh copy bound to the given completion, keeping the
        // fetcher and page; invoke runs the non-suspending body straight through.
        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            return (Continuation<Unit>) (Continuation) new ParseServicesTask(this.fetcher, this.document, completion);
        }

        @Override
        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
            Continuation continuation = (Continuation) completion;
            Intrinsics.checkNotNullParameter(continuation, "completion");
            return new ParseServicesTask(this.fetcher, this.document, continuation).invokeSuspend(Unit.INSTANCE);
        }

        // Gathers parallel lists from the page and joins them by position against the service ids;
        // a list too short for a row gives empty strings there.
        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            ArrayList iconClasses = new ArrayList();
            ArrayList statusTexts = new ArrayList();
            ArrayList labels = new ArrayList();
            ArrayList serviceIds = new ArrayList();
            // Each active-status block adds one status text and its icon class; a block without an
            // i element adds an empty class, which later yields false.
            Iterable activeStatuses = this.document.select("div.as__status--active");
            Intrinsics.checkNotNullExpressionValue(activeStatuses, "document.select(\"div.as__status--active\")");
            Iterator<Element> statusIterator = activeStatuses.iterator();
            while (statusIterator.hasNext()) {
                Element status = statusIterator.next();
                String statusText = status.select("span.as__status__text").text();
                Intrinsics.checkNotNullExpressionValue(statusText, "it.select(\"span.as__status__text\").text()");
                statusTexts.add(statusText);
                String iconClass = status.select("i").attr("class");
                Intrinsics.checkNotNullExpressionValue(iconClass, "it.select(\"i\").attr(\"class\")");
                iconClasses.add(iconClass);
            }
            // Only cells matching the long status selector inside div.grid-l.as__item elements are
            // read, and each adds at most one service id.
            Iterable serviceItems = this.document.select("div.grid-l.as__item").select("div.grid-c.w-2.w-desktop-2.w-tablet-4.as__cell.as__status");
            Intrinsics.checkNotNullExpressionValue(serviceItems, "document.select(\"div.gri\u2026t-4.as__cell.as__status\")");
            for (Element item : (Iterable<Element>) serviceItems) {
                // A missing href reads as an empty string, which has no = and so adds no id.
                if (item.select("a").attr("href") != null) {
                    String href = item.select("a").attr("href");
                    Intrinsics.checkNotNullExpressionValue(href, "it.select(\"a\").attr(\"href\")");
                    // The id is the text between the first = and the next &. For page?id=42&x=1,
                    // splitting on = gives page?id, 42&x and 1; element 1 is 42&x, and its first
                    // &-piece is 42.
                    String query = (String) CollectionsKt.getOrNull(StringsKt.split(href, new String[]{"="}, false, 0), 1);
                    if (query != null) {
                        String serviceId = (String) CollectionsKt.firstOrNull(StringsKt.split(query, new String[]{"&"}, false, 0));
                        if (serviceId != null) {
                            serviceIds.add(serviceId);
                        }
                    }
                }
            }
            Iterable boldItems = this.document.select("div.inner.bold");
            Intrinsics.checkNotNullExpressionValue(boldItems, "document.select(\"div.inner.bold\")");
            // Each bold cell adds the text of its links as one label, in document order.
            for (Element item : (Iterable<Element>) boldItems) {
                String label = item.select("a").text();
                Intrinsics.checkNotNullExpressionValue(label, "it.select(\"a\").text()");
                labels.add(label);
            }
            ArrayList rows = new ArrayList();
            // One empty row per service id, so the id list fixes the row count whether statuses or
            // labels are more or fewer.
            Iterator<IndexedValue> idIterator = ((IndexingIterable) CollectionsKt.withIndex(serviceIds)).iterator();
            while (idIterator.hasNext()) {
                idIterator.next();
                rows.add(new ArrayList());
            }
            Iterator<IndexedValue> rowIterator = ((IndexingIterable) CollectionsKt.withIndex(rows)).iterator();
            // Columns: 0 name, 1 status text, 2 active flag, 3 service id
            while (rowIterator.hasNext()) {
                IndexedValue indexedRow = rowIterator.next();
                List row = (List) rows.get(indexedRow.getIndex());
                // Row i reads label i + 4, so row 0 takes the fifth label. The name is that
                // label's third newline-separated line with every whitespaceRegex match removed,
                // or empty when the label or that line is missing.
                String label = (String) CollectionsKt.getOrNull(labels, indexedRow.getIndex() + 4);
                String line;
                String name;
                if (label != null
                        && (line = (String) CollectionsKt.getOrNull(StringsKt.split(label, new String[]{"\n"}, false, 0), 2)) != null) {
                    name = this.fetcher.queryManager.whitespaceRegex.replace(line, "");
                } else {
                    name = "";
                }
                row.add(0, name);
                ((List) rows.get(indexedRow.getIndex())).add(1, CollectionsKt.getOrNull(statusTexts, indexedRow.getIndex()) == null ? "" : (String) CollectionsKt.getOrNull(statusTexts, indexedRow.getIndex()));
                // Only the exact class string icon i-check marks the row active; an empty or any
                // other class gives false.
                String icon = (String) CollectionsKt.getOrNull(iconClasses, indexedRow.getIndex());
                if (icon == null) {
                    icon = "";
                }
                if (Intrinsics.areEqual(icon, "icon i-check")) {
                    ((List) rows.get(indexedRow.getIndex())).add(2, "true");
                } else {
                    ((List) rows.get(indexedRow.getIndex())).add(2, "false");
                }
                ((List) rows.get(indexedRow.getIndex())).add(3, CollectionsKt.getOrNull(serviceIds, indexedRow.getIndex()) == null ? "" : (String) CollectionsKt.getOrNull(serviceIds, indexedRow.getIndex()));
            }
            Map appMap = new LinkedHashMap<>();
            // The one-cell title row goes in at index 0 after the data rows are filled, shifting
            // them to indices 1 and up; the table is the map's only entry, under app_map.
            rows.add(0, CollectionsKt.mutableListOf(new String[]{"Servizi"}));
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
    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$services$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    public static final class RetryTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        public final Exception error;
        public final ServicesFetcher fetcher;

        public RetryTask(Exception error, ServicesFetcher fetcher, Continuation completion) {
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
            ServicesFetcher fetcher = this.fetcher;
            // Trace: a failure at count 0 relaunches with 1, at 1 with 2, and at 2 the callback
            // gets false, so a chain started at 0 makes three attempts.
            int retryCount = fetcher.retryCount;
            // Retry up to two more times before reporting failure
            if (retryCount < 2) {
                QueryManager queryManager = fetcher.queryManager;
                retryCount++;
                Function2 callback = fetcher.callback;
                Objects.requireNonNull(queryManager);
                // The new fetcher runs in GlobalScope with an empty context, so its blocking fetch
                // uses Dispatchers.Default, and it starts at once with no delay between attempts.
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new ServicesFetcher(queryManager, callback, retryCount, null));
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
        return (Continuation<Unit>) (Continuation) new ServicesFetcher(this.queryManager, this.callback, this.retryCount, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> completion) {
        Continuation continuation = (Continuation) completion;
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return new ServicesFetcher(this.queryManager, this.callback, this.retryCount, continuation).invokeSuspend(Unit.INSTANCE);
    }

    // Reading credentials, connecting and the blocking GET share one try. Any exception from them,
    // jsoup network or parse errors included, therefore goes to RetryTask instead of escaping the
    // coroutine.
    @Override
    public final Object invokeSuspend(Object result) {
        Job job;
        ResultKt.throwOnFailure(result);
        try {
            // userID and userPassword come from preferences that PurchaseManager opens, opened
            // again for each value; a null preferences object leaves that value null.
            SharedPreferences securePreferences = PurchaseManager.getInstance().openPreferences(false);
            String userId = securePreferences != null ? ((SecurePreferences) securePreferences).getString("userID", null) : null;
            SharedPreferences securePreferences2 = PurchaseManager.getInstance().openPreferences(false);
            String password = securePreferences2 != null ? ((SecurePreferences) securePreferences2).getString("userPassword", null) : null;
            Connection connection = Jsoup.connect(this.queryManager.endpoints.get("services"));
            // jsoup sends these login values with the GET as URL query parameters, next to the
            // ACCOUNT_SESSID cookie that carries PurchaseManager's session id.
            Map loginData = MapsKt.mapOf(new Pair("login-ident", userId), new Pair("login-pwd", password));
            HttpConnection httpConnection = (HttpConnection) connection;
            httpConnection.data(loginData);
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            httpConnection.request().header("cookie", cookie);
            // Blocking network call on the caller's dispatcher; in RetryTask's relaunch that
            // dispatcher is Dispatchers.Default.
            Document document = httpConnection.get();
            GlobalScope scope = GlobalScope.INSTANCE;
            CoroutineDispatcher dispatcher = Dispatchers.getDefault();
            // Parsing and the callback move to the main dispatcher; passing this fetcher lets the
            // task read its callback and manager.
            job = BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ParseServicesTask(this, document, null));
        } catch (Exception e) {
            GlobalScope scope = GlobalScope.INSTANCE;
            CoroutineDispatcher dispatcher = Dispatchers.getDefault();
            // The failure path also hops to the main dispatcher, carrying the exception and this
            // fetcher so the retry sees the current count.
            job = BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RetryTask(e, this, null));
        }
        return job;
    }

    public ServicesFetcher(QueryManager queryManager, Function2 callback, int retryCount, Continuation completion) {
        super(2, completion);
        this.queryManager = queryManager;
        this.callback = callback;
        this.retryCount = retryCount;
    }
}
