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
 * Fetches the data-ceiling options page using stored credentials and the session cookie. The
 * parsed page goes to ParseOptionsTask; any exception goes to RetryTask.
 */
@t.n.j.a.e(c = "com.bravolia.infosim.Utils.QueryManager$optionDataCeiling$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class OptionDataCeilingFetcher extends t.n.j.a.h implements t.p.b.p_2<m.a.b0, t.n.d<? super z0>, Object> {
    public final t.p.b.p_2 $callback;
    // Number of failed attempts before this one. It starts at 0, and RetryTask stops relaunching
    // once it reaches 2.
    public final int $retryCount;
    public final QueryManager this$0;

    @t.n.j.a.e(c = "com.bravolia.infosim.Utils.QueryManager$optionDataCeiling$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    public static final class ParseOptionsTask extends t.n.j.a.h implements t.p.b.p_2<m.a.b0, t.n.d<? super t.l>, Object> {
        public final w.b.h.g $document;
        public final OptionDataCeilingFetcher this$0;

        public ParseOptionsTask(OptionDataCeilingFetcher fetcher, w.b.h.g document, t.n.d completion) {
            super(2, completion);
            this.this$0 = fetcher;
            this.$document = document;
        }

        @Override
        public final t.n.d<t.l> a(Object value, t.n.d<?> completion) {
            t.p.c.i.e(completion, "completion");
            return (t.n.d<t.l>) (t.n.d) new ParseOptionsTask(this.this$0, this.$document, completion);
        }

        @Override
        public final Object d(Object scope, Object completion) {
            t.n.d continuation = (t.n.d) completion;
            t.p.c.i.e(continuation, "completion");
            ParseOptionsTask task = new ParseOptionsTask(this.this$0, this.$document, continuation);
            // Runs the body at once and returns unit; nothing is suspended or awaited.
            t.l unit = t.l.a;
            task.f(unit);
            return unit;
        }

        @Override
        public final Object f(Object result) {
            CoroutineUtilsKt.throwOnFailure(result);
            ArrayList iconClasses = new ArrayList();
            ArrayList statusTexts = new ArrayList();
            ArrayList labels = new ArrayList();
            ArrayList values = new ArrayList();
            // Status texts and icon classes are collected in page order, so row i pairs with the
            // i-th active status block.
            Iterable activeStatuses = this.$document.J("div.as__status--active");
            t.p.c.i.d(activeStatuses, "document.select(\"div.as__status--active\")");
            Iterator<w.b.h.i> statusIterator = activeStatuses.iterator();
            while (statusIterator.hasNext()) {
                w.b.h.i status = statusIterator.next();
                String statusText = status.J("span.as__status__text").k();
                t.p.c.i.d(statusText, "it.select(\"span.as__status__text\").text()");
                statusTexts.add(statusText);
                CharSequence iconClass = status.J("i").d("class");
                // An empty or absent class attribute is recorded as "none". That never matches the
                // check icon, so the row reads inactive.
                String icon = "none";
                if (iconClass != null && iconClass.length() != 0) {
                    icon = status.J("i").d("class");
                    t.p.c.i.d(icon, "it.select(\"i\").attr(\"class\")");
                }
                iconClasses.add(icon);
            }
            Iterable boldItems = this.$document.J("div.inner.bold");
            t.p.c.i.d(boldItems, "document.select(\"div.inner.bold\")");
            for (w.b.h.i item : (Iterable<w.b.h.i>) boldItems) {
                // Bold cells whose text is exactly "Si" or "No" are skipped. Every other cell's
                // text fills both the label list and the value list.
                if (!t.p.c.i.a(item.K(), "Si") && !t.p.c.i.a(item.K(), "No")) {
                    String value = item.K();
                    t.p.c.i.d(value, "it.text()");
                    values.add(value);
                    String label = item.K();
                    t.p.c.i.d(label, "it.text()");
                    labels.add(label);
                }
            }
            // There is one row per collected value. The label, status and icon lists are read at
            // the same index and can differ in length.
            ArrayList rows = new ArrayList();
            Iterator<t.m.k> valueIterator = ((t.m.l) t.m.e.v(values)).iterator();
            while (valueIterator.hasNext()) {
                valueIterator.next();
                rows.add(new ArrayList());
            }
            Iterator<t.m.k> rowIterator = ((t.m.l) t.m.e.v(rows)).iterator();
            // Columns: 0 name, 1 status text, 2 active flag, 3 value
            while (rowIterator.hasNext()) {
                t.m.k indexedRow = rowIterator.next();
                List row = (List) rows.get(indexedRow.a_4);
                String name = (String) t.m.e.c(labels, indexedRow.a_4);
                if (name == null) {
                    name = "";
                } else {
                    name = this.this$0.this$0.whitespaceRegex.b(name, "");
                }
                row.add(0, name);
                ((List) rows.get(indexedRow.a_4)).add(1, t.m.e.c(statusTexts, indexedRow.a_4) == null ? "" : (String) t.m.e.c(statusTexts, indexedRow.a_4));
                Object iconValue = t.m.e.c(iconClasses, indexedRow.a_4);
                String icon = (String) (iconValue == null ? "" : iconValue);
                // Only the exact class string "icon i-check" counts as active, so "icon i-check
                // big" gives "false".
                if (t.p.c.i.a(icon, "icon i-check")) {
                    ((List) rows.get(indexedRow.a_4)).add(2, "true");
                } else {
                    ((List) rows.get(indexedRow.a_4)).add(2, "false");
                }
                ((List) rows.get(indexedRow.a_4)).add(3, t.m.e.c(values, indexedRow.a_4) == null ? "" : (String) t.m.e.c(values, indexedRow.a_4));
            }
            Map appMap = new LinkedHashMap<>();
            // The title row is inserted only after filling, because the loop above addresses rows
            // by position. Data row i ends up at index i+1.
            rows.add(0, t.m.e.j(new String[]{"Opzioni Data Ceiling"}));
            appMap.put("app_map", rows);
            t.p.b.p_2 callback = this.this$0.$callback;
            // With a null callback the parsed result is dropped.
            if (callback != null) {
                callback.d(Boolean.TRUE, appMap);
            }
            return t.l.a;
        }
    }

    @t.n.j.a.e(c = "com.bravolia.infosim.Utils.QueryManager$optionDataCeiling$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    public static final class RetryTask extends t.n.j.a.h implements t.p.b.p_2<m.a.b0, t.n.d<? super t.l>, Object> {
        public final Exception $error;
        public final OptionDataCeilingFetcher this$0;

        public RetryTask(Exception error, OptionDataCeilingFetcher fetcher, t.n.d completion) {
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
            OptionDataCeilingFetcher fetcher = this.this$0;
            // Attempts run with counts 0, 1 and 2. A failure at 0 relaunches with 1, a failure at
            // 1 relaunches with 2, and a failure at 2 reports false with an empty map.
            int retryCount = fetcher.$retryCount;
            // Retry up to two more times before reporting failure
            if (retryCount < 2) {
                QueryManager queryManager = fetcher.this$0;
                retryCount++;
                t.p.b.p_2 callback = fetcher.$callback;
                Objects.requireNonNull(queryManager);
                // The relaunch is a new fetcher with the same callback, so a later success still
                // reaches the original caller.
                CoroutineUtilsKt.launch(m.a.t0.e, null, null, new OptionDataCeilingFetcher(queryManager, callback, retryCount, null), 3, null);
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
        return (t.n.d<t.l>) (t.n.d) new OptionDataCeilingFetcher(this.this$0, this.$callback, this.$retryCount, completion);
    }

    @Override
    public final Object d(Object scope, Object completion) {
        t.n.d continuation = (t.n.d) completion;
        t.p.c.i.e(continuation, "completion");
        return new OptionDataCeilingFetcher(this.this$0, this.$callback, this.$retryCount, continuation).f(t.l.a);
    }

    @Override
    public final Object f(Object result) {
        z0 job;
        CoroutineUtilsKt.throwOnFailure(result);
        try {
            PurchaseManager companion = PurchaseManager.Companion;
            SharedPreferences securePreferences = PurchaseManager.getSecurePreferences(PurchaseManager.getInstance(), false, 1);
            // Credentials are read again on every attempt. If the store is unavailable, both login
            // fields are sent as null.
            String userId = securePreferences != null ? ((b.f.a) securePreferences).getString("userID", null) : null;
            SharedPreferences securePreferences2 = PurchaseManager.getSecurePreferences(PurchaseManager.getInstance(), false, 1);
            String password = securePreferences2 != null ? ((b.f.a) securePreferences2).getString("userPassword", null) : null;
            w.b.a connection = CoroutineUtilsKt.connect(this.this$0.endpoints.get("dataCeiling"));
            Map loginData = t.m.e.i(new t.e("login-ident", userId), new t.e("login-pwd", password));
            w.b.f.c httpConnection = (w.b.f.c) connection;
            httpConnection.a(loginData);
            // The session id is sent as a cookie together with the posted login fields.
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            ((w.b.f.c.b_2) httpConnection.a_4).f("cookie", cookie);
            w.b.h.g document = httpConnection.c();
            m.a.t0 scope = m.a.t0.e;
            m.a.z dispatcher = m.a.j0.a;
            job = CoroutineUtilsKt.launchWithContext(scope, m.a.a.m_2.b_4, null, new ParseOptionsTask(this, document, null), 2, null);
        } catch (Exception e) {
            m.a.t0 scope = m.a.t0.e;
            m.a.z dispatcher = m.a.j0.a;
            job = CoroutineUtilsKt.launchWithContext(scope, m.a.a.m_2.b_4, null, new RetryTask(e, this, null), 2, null);
        }
        // This returns the launched job, not the parsed data; data and failure reach the caller
        // only through the callback.
        return job;
    }

    public OptionDataCeilingFetcher(QueryManager queryManager, t.p.b.p_2 callback, int retryCount, t.n.d completion) {
        super(2, completion);
        this.this$0 = queryManager;
        this.$callback = callback;
        this.$retryCount = retryCount;
    }
}
