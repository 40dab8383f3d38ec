package app.query;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.coroutines.z0;

/**
 * Same flow as the data-ceiling fetch, but against the "services" endpoint and parsed by
 * ParseServicesTask.
 */
@t.n.j.a.e(c = "com.bravolia.infosim.Utils.QueryManager$services$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class ServicesFetcher extends t.n.j.a.h implements t.p.b.p_2<m.a.b0, t.n.d<? super z0>, Object> {
    public final t.p.b.p_2 $callback;
    public final int $retryCount;
    public final QueryManager this$0;

    @t.n.j.a.e(c = "com.bravolia.infosim.Utils.QueryManager$services$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    public static final class ParseServicesTask extends t.n.j.a.h implements t.p.b.p_2<m.a.b0, t.n.d<? super t.l>, Object> {
        public final w.b.h.g $document;
        public final ServicesFetcher this$0;

        public ParseServicesTask(ServicesFetcher fetcher, w.b.h.g document, t.n.d completion) {
            super(2, completion);
            this.this$0 = fetcher;
            this.$document = document;
        }

        @Override
        public final t.n.d<t.l> a(Object value, t.n.d<?> completion) {
            t.p.c.i.e(completion, "completion");
            return (t.n.d<t.l>) (t.n.d) new ParseServicesTask(this.this$0, this.$document, completion);
        }

        @Override
        public final Object d(Object scope, Object completion) {
            t.n.d continuation = (t.n.d) completion;
            t.p.c.i.e(continuation, "completion");
            return new ParseServicesTask(this.this$0, this.$document, continuation).f(t.l.a);
        }

        @Override
        public final Object f(Object result) {
            CoroutineUtilsKt.throwOnFailure(result);
            ArrayList iconClasses = new ArrayList();
            ArrayList statusTexts = new ArrayList();
            ArrayList labels = new ArrayList();
            ArrayList serviceIds = new ArrayList();
            Iterable activeStatuses = this.$document.J("div.as__status--active");
            t.p.c.i.d(activeStatuses, "document.select(\"div.as__status--active\")");
            Iterator<w.b.h.i> statusIterator = activeStatuses.iterator();
            while (statusIterator.hasNext()) {
                w.b.h.i status = statusIterator.next();
                String statusText = status.J("span.as__status__text").k();
                t.p.c.i.d(statusText, "it.select(\"span.as__status__text\").text()");
                statusTexts.add(statusText);
                // Unlike the options parser, the class attribute is stored as read, with no "none"
                // default.
                String iconClass = status.J("i").d("class");
                t.p.c.i.d(iconClass, "it.select(\"i\").attr(\"class\")");
                iconClasses.add(iconClass);
            }
            // Only status cells inside item grids are scanned for service links.
            Iterable serviceItems = this.$document.J("div.grid-l.as__item").j("div.grid-c.w-2.w-desktop-2.w-tablet-4.as__cell.as__status");
            t.p.c.i.d(serviceItems, "document.select(\"div.gri\u2026t-4.as__cell.as__status\")");
            for (w.b.h.i item : (Iterable<w.b.h.i>) serviceItems) {
                // Each cell with a link contributes at most one id. Cells whose href has no "="
                // add nothing, so there can be fewer ids than cells.
                if (item.J("a").d("href") != null) {
                    String href = item.J("a").d("href");
                    t.p.c.i.d(href, "it.select(\"a\").attr(\"href\")");
                    // The id is the text between the first "=" and the next "&". For example,
                    // "page?id=42&x=1" splits to "42&x", then to "42".
                    String query = (String) t.m.e.c(t.v.k.o(href, new String[]{"="}, false, 0, 6), 1);
                    if (query != null) {
                        String serviceId = (String) t.m.e.b(t.v.k.o(query, new String[]{"&"}, false, 0, 6));
                        if (serviceId != null) {
                            serviceIds.add(serviceId);
                        }
                    }
                }
            }
            Iterable boldItems = this.$document.J("div.inner.bold");
            t.p.c.i.d(boldItems, "document.select(\"div.inner.bold\")");
            for (w.b.h.i item : (Iterable<w.b.h.i>) boldItems) {
                // The link text of every bold cell is kept, including cells unrelated to services.
                String label = item.J("a").k();
                t.p.c.i.d(label, "it.select(\"a\").text()");
                labels.add(label);
            }
            ArrayList rows = new ArrayList();
            // The row count follows the number of service ids, not the number of labels or
            // statuses.
            Iterator<t.m.k> idIterator = ((t.m.l) t.m.e.v(serviceIds)).iterator();
            while (idIterator.hasNext()) {
                idIterator.next();
                rows.add(new ArrayList());
            }
            Iterator<t.m.k> rowIterator = ((t.m.l) t.m.e.v(rows)).iterator();
            // Columns: 0 name, 1 status text, 2 active flag, 3 service id
            while (rowIterator.hasNext()) {
                t.m.k indexedRow = rowIterator.next();
                List row = (List) rows.get(indexedRow.a_4);
                // Labels are read four positions ahead of the row index, so label 4 names row 0. A
                // null lookup leaves the name empty.
                String label = (String) t.m.e.c(labels, indexedRow.a_4 + 4);
                String line;
                String name;
                if (label != null
                        && (line = (String) t.m.e.c(t.v.k.o(label, new String[]{"\n"}, false, 0, 6), 2)) != null) {
                    name = this.this$0.this$0.whitespaceRegex.b(line, "");
                } else {
                    name = "";
                }
                row.add(0, name);
                ((List) rows.get(indexedRow.a_4)).add(1, t.m.e.c(statusTexts, indexedRow.a_4) == null ? "" : (String) t.m.e.c(statusTexts, indexedRow.a_4));
                String icon = (String) t.m.e.c(iconClasses, indexedRow.a_4);
                if (icon == null) {
                    icon = "";
                }
                // A row is active only when the class is exactly "icon i-check".
                if (t.p.c.i.a(icon, "icon i-check")) {
                    ((List) rows.get(indexedRow.a_4)).add(2, "true");
                } else {
                    ((List) rows.get(indexedRow.a_4)).add(2, "false");
                }
                ((List) rows.get(indexedRow.a_4)).add(3, t.m.e.c(serviceIds, indexedRow.a_4) == null ? "" : (String) t.m.e.c(serviceIds, indexedRow.a_4));
            }
            Map appMap = new LinkedHashMap<>();
            // The title row is inserted after filling so the loop's row indexes stay aligned. Data
            // row i ends up at index i+1.
            rows.add(0, t.m.e.j(new String[]{"Servizi"}));
            appMap.put("app_map", rows);
            t.p.b.p_2 callback = this.this$0.$callback;
            if (callback != null) {
                callback.d(Boolean.TRUE, appMap);
            }
            return t.l.a;
        }
    }

    @t.n.j.a.e(c = "com.bravolia.infosim.Utils.QueryManager$services$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    public static final class RetryTask extends t.n.j.a.h implements t.p.b.p_2<m.a.b0, t.n.d<? super t.l>, Object> {
        public final Exception $error;
        public final ServicesFetcher this$0;

        public RetryTask(Exception error, ServicesFetcher fetcher, t.n.d completion) {
            super(2, completion);
            this.$error = error;
            this.this$0 = fetcher;
        }

        @Override
        public final t.n.d<t.l> a(Object value, t.n.d<?> completion) {
            t.p.c.i.e(completion, "completion");
            return (t.n.d<t.l>) (t.n.d) new RetryTask(this.$error, this.this$0, completion);
        }

        @Override
        public final Object d(Object scope, Object completion) {
            t.n.d continuation = (t.n.d) completion;
            t.p.c.i.e(continuation, "completion");
            return new RetryTask(this.$error, this.this$0, continuation).f(t.l.a);
        }

        @Override
        public final Object f(Object result) {
            CoroutineUtilsKt.throwOnFailure(result);
            System.out.println((Object) this.$error.getMessage());
            ServicesFetcher fetcher = this.this$0;
            // Same limit as the data-ceiling fetch: counts 0, 1 and 2 are tried, then false with
            // an empty map is reported.
            int retryCount = fetcher.$retryCount;
            // Retry up to two more times before reporting failure
            if (retryCount < 2) {
                QueryManager queryManager = fetcher.this$0;
                retryCount++;
                t.p.b.p_2 callback = fetcher.$callback;
                Objects.requireNonNull(queryManager);
                // Relaunches with a fresh fetcher that carries the incremented count and the
                // original callback.
                CoroutineUtilsKt.launch(m.a.t0.e, null, null, new ServicesFetcher(queryManager, callback, retryCount, null), 3, null);
            } else {
                t.p.b.p_2 callback = fetcher.$callback;
                if (callback != null) {
                    callback.d(Boolean.FALSE, new LinkedHashMap<>());
                }
            }
            return t.l.a;
        }
    }

    @Override
    public final t.n.d<t.l> a(Object value, t.n.d<?> completion) {
        t.p.c.i.e(completion, "completion");
        return (t.n.d<t.l>) (t.n.d) new ServicesFetcher(this.this$0, this.$callback, this.$retryCount, completion);
    }

    @Override
    public final Object d(Object scope, Object completion) {
        t.n.d continuation = (t.n.d) completion;
        t.p.c.i.e(continuation, "completion");
        return new ServicesFetcher(this.this$0, this.$callback, this.$retryCount, continuation).f(t.l.a);
    }

    @Override
    public final Object f(Object result) {
        z0 job;
        CoroutineUtilsKt.throwOnFailure(result);
        // Any exception during login, the request or response parsing is routed to RetryTask.
        try {
            PurchaseManager companion = PurchaseManager.Companion;
            SharedPreferences securePreferences = PurchaseManager.getSecurePreferences(PurchaseManager.getInstance(), false, 1);
            String userId = securePreferences != null ? ((b.f.a) securePreferences).getString("userID", null) : null;
            SharedPreferences securePreferences2 = PurchaseManager.getSecurePreferences(PurchaseManager.getInstance(), false, 1);
            String password = securePreferences2 != null ? ((b.f.a) securePreferences2).getString("userPassword", null) : null;
            // The endpoint comes from QueryManager's endpoints map under "services".
            w.b.a connection = CoroutineUtilsKt.connect(this.this$0.endpoints.get("services"));
            Map loginData = t.m.e.i(new t.e("login-ident", userId), new t.e("login-pwd", password));
            w.b.f.c httpConnection = (w.b.f.c) connection;
            httpConnection.a(loginData);
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            ((w.b.f.c.b_2) httpConnection.a_4).f("cookie", cookie);
            w.b.h.g document = httpConnection.c();
            m.a.t0 scope = m.a.t0.e;
            m.a.z dispatcher = m.a.j0.a;
            job = CoroutineUtilsKt.launchWithContext(scope, m.a.a.m_2.b_4, null, new ParseServicesTask(this, document, null), 2, null);
        } catch (Exception e) {
            m.a.t0 scope = m.a.t0.e;
            m.a.z dispatcher = m.a.j0.a;
            job = CoroutineUtilsKt.launchWithContext(scope, m.a.a.m_2.b_4, null, new RetryTask(e, this, null), 2, null);
        }
        // The caller gets only the launched job; data and failure reach it through the callback.
        return job;
    }

    public ServicesFetcher(QueryManager queryManager, t.p.b.p_2 callback, int retryCount, t.n.d completion) {
        super(2, completion);
        this.this$0 = queryManager;
        this.$callback = callback;
        this.$retryCount = retryCount;
    }
}
