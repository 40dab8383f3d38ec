package app.query;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.coroutines.z0;

// Task that fetches and parses the credit details
@t.n.j.a.e(c = "com.bravolia.infosim.Utils.QueryManager$creditDetails$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class CreditDetailsTask extends t.n.j.a.h implements t.p.b.p_2<m.a.b0, t.n.d<? super z0>, Object> {
    // Fetches the credit page, splits each credit category into rows of 12 values and passes them
    // to callback; failures are retried by relaunching this task.
    public final QueryManager manager;
    public final t.p.b.p_2 callback;
    // Counts earlier failed attempts. A failure with retries below 2 relaunches with retries + 1,
    // so the fetch runs at most three times (0, 1, 2) before callback gets false.
    public final int retries;

    // Builds a fresh task bound to the given completion and runs its body at once, returning the
    // launched job.
    @Override
    public final Object d(Object object, Object object2) {
        t.n.d completion = (t.n.d) object2;
        t.p.c.i.e(completion, "completion");
        return new CreditDetailsTask(manager, callback, retries, completion).f(t.l.a);
    }

    @Override
    public final t.n.d<t.l> a(Object object, t.n.d<?> continuation) {
        t.p.c.i.e(continuation, "completion");
        return (t.n.d<t.l>) (t.n.d) new CreditDetailsTask(this.manager, this.callback, this.retries, continuation);
    }

    @Override
    public final Object f(Object object) {
        // Rethrows when the resume value carries a failure, before any request is made.
        CoroutineUtilsKt.throwOnFailure(object);

        z0 job;
        try {
            // When secure preferences are unavailable, both credentials stay null and are still
            // sent as form fields.
            SharedPreferences securePreferences = PurchaseManager.getSecurePreferences$default(PurchaseManager.getInstance(), false, 1);
            String userID = securePreferences != null ? ((b.f.a) securePreferences).getString("userID", null) : null;
            SharedPreferences securePreferences2 = PurchaseManager.getSecurePreferences$default(PurchaseManager.getInstance(), false, 1);
            String userPassword = securePreferences2 != null ? ((b.f.a) securePreferences2).getString("userPassword", null) : null;
            // Both the request URL and the referer header below come from the "credit" endpoint,
            // with "?details=" appended here.
            w.b.a request = CoroutineUtilsKt.connect(t.p.c.i.i(this.manager.endpoints.get("credit"), "?details="));
            Map formData = t.m.e.i(new t.e<>("login-ident", userID), new t.e<>("login-pwd", userPassword));
            w.b.f.c connection = (w.b.f.c) request;
            connection.a(formData);

            t.e[] headers = new t.e[9];
            // The session cookie reuses PurchaseManager's email field, which TokenSaveTask fills
            // with the cookie token or a random 27-character value.
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().email;
            headers[0] = new t.e<>("cookie", cookie);
            headers[1] = new t.e<>("Cache-Control", "no-cache");
            headers[2] = new t.e<>("x-requested-with", "XMLHttpRequest");
            Object referer = this.manager.endpoints.get("credit");
            headers[3] = new t.e<>("referer", referer);
            headers[4] = new t.e<>("accept-language", "it-IT,it;q=0.9,en-US;q=0.8,en;q=0.7,pt;q=0.6");
            headers[5] = new t.e<>("accept", "application/json, text/javascript,; q=0.01");
            headers[6] = new t.e<>("scheme", "https");
            headers[7] = new t.e<>("method", "GET");
            headers[8] = new t.e<>("authority", "www.iliad.it");
            connection.d(t.m.e.i(headers));

            // Any exception up to this call lands in the catch block and drives the retry logic.
            w.b.h.g document = connection.c();
            // Parsing and the callback run in a separately launched coroutine, so exceptions
            // thrown while parsing never reach the catch below and never cause a retry.
            m.a.t0 globalScope = m.a.t0.e;

            // Nested Task for Parsing Credits
            @t.n.j.a.e(c = "com.bravolia.infosim.Utils.QueryManager$creditDetails$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
            final class ParseCreditsTask extends t.n.j.a.h implements t.p.b.p_2<m.a.b0, t.n.d<? super t.l>, Object> {
                @Override
                public final Object d(Object scope, Object completionObject) {
                    t.n.d completion = (t.n.d) completionObject;
                    t.p.c.i.e(completion, "completion");
                    ParseCreditsTask task = new ParseCreditsTask(completion);
                    t.l unit = t.l.a;
                    task.f(unit);
                    return unit;
                }

                @Override
                public final Object f(Object parseCreditsResult) {
                    CoroutineUtilsKt.throwOnFailure(parseCreditsResult);

                    // result holds cleaned lines per category, creditCategories the raw body text
                    // per table block, appMap the 12-value rows per category.
                    List result = new ArrayList<>();
                    List creditCategories = new ArrayList<>();
                    List appMap = new ArrayList<>();

                    // List of credit types
                    Iterable iterable = t.m.e.a(new String[]{"div.voix.preheader", "div.renvoi-dappel.preheader",
                            "div.sms.preheader", "div.data.preheader"});

                    // Process details
                    Iterable tableDetails = document.J("div.table-details");
                    t.p.c.i.d(tableDetails, "document.select(\"div.table-details\")");
                    // A block without a div.body contributes "" so that block positions stay
                    // aligned with category indices.
                    for (Iterator iterator = tableDetails.iterator(); iterator.hasNext(); ) {
                        Object element = iterator.next();
                        String body = "";
                        w.b.j.c bodyElements = ((w.b.h.i) element).J("div.body");
                        t.p.c.i.d(bodyElements, "it.select(\"div.body\")");

                        w.b.h.i firstBodyElement = t.m.e.b(bodyElements);
                        if (firstBodyElement != null) {
                            String bodyText = firstBodyElement.L();
                            if (bodyText != null) {
                                body = bodyText;
                            }
                        }
                        creditCategories.add(body);
                    }

                    // Process each credit category
                    int index = 0;
                    // Only the count and order of the four entries matter; the entry at index i is
                    // paired with the table block at the same index.
                    for (Object categoryName : iterable) {
                        int nextIndex = index + 1;
                        // Guards against int overflow of the index, which four entries never
                        // reach.
                        if (index < 0) {
                            t.m.e.o();
                            throw null;
                        }
                        List finalResult = new ArrayList<>();
                        String categoryDetails = (String) t.m.e.c(creditCategories, index);
                        // A missing block gives no lines. A line is kept only if something remains
                        // after removing whitespaceRegex matches and all spaces, and it is stored
                        // in that stripped form.
                        for (String detail : categoryDetails != null
                                ? t.v.k.o(CreditDetailsTask.this.manager.whitespaceRegex.b(categoryDetails, ""), new String[]{"\n"}, false, 0, 6)
                                : t.m.h.e_3) {
                            if (!t.v.k.i(t.v.k.l(CreditDetailsTask.this.manager.whitespaceRegex.b(detail, ""), " ", "", false, 4))) {
                                finalResult.add(t.v.k.l(CreditDetailsTask.this.manager.whitespaceRegex.b(detail, ""), " ", "", false, 4));
                            }
                        }
                        // index always equals result's size here, so this appends in category
                        // order.
                        result.add(index, finalResult);
                        index = nextIndex;
                    }

                    // Rows are built only when the div.no-conso style is exactly "display:none;";
                    // otherwise app_map is an empty list.
                    if (t.p.c.i.a(document.J("div.no-conso").d("style"), "display:none;")) {
                        // Process credit details: split each category into rows of 12 values
                        for (int iterations = 0; iterations <= 3; iterations++) {
                            List outerDetails = new ArrayList<>();
                            Collection categoryList = (Collection) t.m.e.c(result, iterations);
                            if (categoryList != null && !categoryList.isEmpty()) {
                                List categoryDetailsList = (List) t.m.e.c(result, iterations);
                                int totalSize = 0;
                                if (categoryDetailsList != null) {
                                    totalSize = categoryDetailsList.size();
                                }
                                // Index of the last full row; values after the last multiple of 12
                                // are dropped. For example, 30 values give rows 0 and 1 and drop
                                // 6, and 5 values give -1, so there are no rows.
                                int maxIndex = totalSize / 12 - 1;
                                if (maxIndex >= 0) {
                                    int startIndex = 0;
                                    int currentIndex = 0;
                                    while (true) {
                                        List innerDetails = new ArrayList<>();
                                        for (int endIndex = 0; endIndex <= 11; endIndex++) {
                                            List creditDetails = (List) t.m.e.c(result, iterations);
                                            String creditValue;
                                            // startIndex + endIndex stays below the full-row count
                                            // times 12, so lookups are in range; "" only replaces
                                            // a null entry.
                                            if (creditDetails == null
                                                    || (creditValue = (String) t.m.e.c(creditDetails, endIndex + startIndex)) == null) {
                                                creditValue = "";
                                            }
                                            innerDetails.add(endIndex, creditValue);
                                        }
                                        startIndex += 12;
                                        outerDetails.add(currentIndex, innerDetails);
                                        if (currentIndex == maxIndex) {
                                            break;
                                        }
                                        currentIndex++;
                                    }
                                }
                            } else {
                                // An empty or missing category becomes one empty row, whereas a
                                // non-empty category shorter than 12 yields no rows at all.
                                outerDetails.add(0, new ArrayList());
                            }
                            // appMap positions match category indices 0 to 3.
                            appMap.add(iterations, outerDetails);
                        }
                    }

                    Map appResult = new LinkedHashMap<>();
                    appResult.put("app_map", appMap);

                    // On success the map has the single key "app_map"; after the last failed retry
                    // the callback gets false and an empty map.
                    t.p.b.p_2 creditCallback = CreditDetailsTask.this.callback;
                    if (creditCallback != null) {
                        creditCallback.d(Boolean.TRUE, appResult);
                    }

                    return t.l.a;
                }

                ParseCreditsTask(t.n.d completion) {
                    super(2, completion);
                }

                @Override
                public final t.n.d<t.l> a(Object value, t.n.d<?> completion) {
                    t.p.c.i.e(completion, "completion");
                    return (t.n.d<t.l>) (t.n.d) new ParseCreditsTask(completion);
                }
            }
            job = CoroutineUtilsKt.launchWithContext(globalScope, m.a.a.m_2.b_4, null, new ParseCreditsTask(null), 2, null);
        } catch (Exception exception) {
            m.a.t0 globalScope = m.a.t0.e;

            // Nested Task for Retry Logic
            @t.n.j.a.e(c = "com.bravolia.infosim.Utils.QueryManager$creditDetails$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
            final class RetryCreditsTask extends t.n.j.a.h implements t.p.b.p_2<m.a.b0, t.n.d<? super t.l>, Object> {
                // Same retry decision as f below, run directly with Unit.
                @Override
                public final Object d(Object scope, Object completionObject) {
                    t.n.d completion = (t.n.d) completionObject;
                    t.p.c.i.e(completion, "completion");
                    CreditDetailsTask owner = CreditDetailsTask.this;
                    Exception failure = exception;
                    completion.getContext();
                    t.l unit = t.l.a;
                    CoroutineUtilsKt.throwOnFailure(unit);
                    String message = failure.getMessage();
                    // Only the exception message is printed; the exception itself is dropped.
                    System.out.println((Object) message);
                    int retryAttempts = owner.retries;
                    // No delay between attempts. The relaunched task is not awaited, so this
                    // coroutine finishes at once.
                    if (retryAttempts < 2) {
                        QueryManager retryManager = owner.manager;
                        retryAttempts++;
                        t.p.b.p_2 retryCallback = owner.callback;
                        CoroutineUtilsKt.launch(m.a.t0.e, null, null, new CreditDetailsTask(retryManager, retryCallback, retryAttempts, null), 3, null);
                    } else {
                        t.p.b.p_2 retryCallback = owner.callback;
                        if (retryCallback != null) {
                            retryCallback.d(Boolean.FALSE, new LinkedHashMap<>());
                        }
                    }
                    return unit;
                }

                @Override
                public final Object f(Object retryResult) {
                    CoroutineUtilsKt.throwOnFailure(retryResult);
                    String message = exception.getMessage();
                    System.out.println((Object) message);
                    CreditDetailsTask owner = CreditDetailsTask.this;
                    int retryAttempts = owner.retries;
                    if (retryAttempts < 2) {
                        QueryManager retryManager = owner.manager;
                        retryAttempts++;
                        t.p.b.p_2 retryCallback = owner.callback;
                        CoroutineUtilsKt.launch(m.a.t0.e, null, null, new CreditDetailsTask(retryManager, retryCallback, retryAttempts, null), 3, null);
                    } else {
                        t.p.b.p_2 retryCallback = owner.callback;
                        if (retryCallback != null) {
                            retryCallback.d(Boolean.FALSE, new LinkedHashMap<>());
                        }
                    }
                    return t.l.a;
                }

                RetryCreditsTask(t.n.d completion) {
                    super(2, completion);
                }

                @Override
                public final t.n.d<t.l> a(Object value, t.n.d<?> completion) {
                    t.p.c.i.e(completion, "completion");
                    return (t.n.d<t.l>) (t.n.d) new RetryCreditsTask(completion);
                }
            }
            job = CoroutineUtilsKt.launchWithContext(globalScope, m.a.a.m_2.b_4, null, new RetryCreditsTask(null), 2, null);
        }

        // Returns the parse or retry job, not the credit data; results arrive only through
        // callback.
        return job;
    }

    public CreditDetailsTask(QueryManager manager, t.p.b.p_2 callback, int retries, t.n.d completion) {
        super(2, completion);
        this.manager = manager;
        this.callback = callback;
        this.retries = retries;
    }
}
