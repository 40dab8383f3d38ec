package app.query;

import android.content.SharedPreferences;

import java.util.Map;

import app.calllog.UserData;
import app.coroutines.z0;

/**
 * Fetches the PUK, stores it in PurchaseManager's userData and reports success or failure as a
 * boolean through callback.
 */
@t.n.j.a.e(c = "com.bravolia.infosim.Utils.QueryManager$getPuk$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class PukFetchTask extends t.n.j.a.h implements t.p.b.p_2<m.a.b0, t.n.d<? super z0>, Object> {
    public final QueryManager manager;
    public final t.p.b.l callback;
    // Failures below 5 relaunch with retries + 1, so the fetch runs at most six times before
    // callback gets false.
    public final int retries;

    // Builds a fresh task bound to the given completion and runs its body immediately.
    @Override
    public final Object d(Object var1, Object var2) {
        t.n.d completion = (t.n.d) var2;
        t.p.c.i.e(completion, "completion");
        return new PukFetchTask(this.manager, this.callback, this.retries, completion).f(t.l.a);
    }

    @Override
    public final t.n.d<t.l> a(Object var1, t.n.d<?> var2) {
        t.p.c.i.e(var2, "completion");
        return (t.n.d<t.l>) (t.n.d) new PukFetchTask(this.manager, this.callback, this.retries, var2);
    }

    @Override
    public final Object f(Object level) {
        CoroutineUtilsKt.throwOnFailure(level);

        z0 fetchResult;
        try {
            // Retrieve user credentials from shared preferences
            SharedPreferences prefs = PurchaseManager.getSecurePreferences$default(PurchaseManager.getInstance(), false, 1);
            // When secure preferences are unavailable, both credentials stay null and are still
            // sent.
            String usernameValue = prefs != null ? ((b.f.a) prefs).getString("userID", null) : null;
            SharedPreferences prefs2 = PurchaseManager.getSecurePreferences$default(PurchaseManager.getInstance(), false, 1);
            String passwordValue = prefs2 != null ? ((b.f.a) prefs2).getString("userPassword", null) : null;

            // Uses the "information" endpoint with "?show=puk" appended.
            w.b.a request = CoroutineUtilsKt.connect(t.p.c.i.i(this.manager.endpoints.get("information"), "?show=puk"));

            Map credentials = t.m.e.i(
                    new t.e<>("login-ident", usernameValue),
                    new t.e<>("login-pwd", passwordValue)
            );
            w.b.f.c connection = (w.b.f.c) request;
            connection.a(credentials);

            // Unlike the credit request there is no referer, and an extra "json: true" header is
            // sent.
            t.e[] headers = new t.e[9];
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().email;
            headers[0] = new t.e<>("cookie", cookie);
            headers[1] = new t.e<>("Cache-Control", "no-cache");
            headers[2] = new t.e<>("x-requested-with", "XMLHttpRequest");
            headers[3] = new t.e<>("accept-language", "it-IT,it;q=0.9,en-US;q=0.8,en;q=0.7,pt;q=0.6");
            headers[4] = new t.e<>("accept", "application/json, text/javascript,; q=0.01");
            headers[5] = new t.e<>("scheme", "https");
            headers[6] = new t.e<>("method", "GET");
            headers[7] = new t.e<>("authority", "www.iliad.it");
            headers[8] = new t.e<>("json", "true");
            connection.d(t.m.e.i(headers));

            connection.e(true);
            // Any exception up to here is handled by the catch block and may cause a retry.
            w.b.h.g document = connection.c();
            // Parsing runs in a separately launched coroutine; exceptions there never trigger a
            // retry.
            m.a.t0 globalScope = m.a.t0.e;

            @t.n.j.a.e(c = "com.bravolia.infosim.Utils.QueryManager$getPuk$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
            final class ParsePukTask extends t.n.j.a.h implements t.p.b.p_2<m.a.b0, t.n.d<? super t.l>, Object> {
                @Override
                public final Object d(Object scope, Object completionObject) {
                    t.n.d completion = (t.n.d) completionObject;
                    t.p.c.i.e(completion, "completion");
                    ParsePukTask task = new ParsePukTask(completion);
                    t.l unit = t.l.a;
                    task.f(unit);
                    return unit;
                }

                @Override
                public final Object f(Object parseResult) {
                    CoroutineUtilsKt.throwOnFailure(parseResult);

                    // Parse the response and extract PUK
                    String bodyText = document.M().K();
                    t.p.c.i.d(bodyText, "document.body().text()");
                    // All braces and brackets are removed before splitting on the code_puk key,
                    // e.g. {"code_puk":"12345678"} becomes "code_puk":"12345678".
                    String pukJson = t.v.k.l(t.v.k.l(t.v.k.l(t.v.k.l(bodyText, "}", "", false, 4), "{", "", false, 4), "[", "",
                            false, 4), "]", "", false, 4);
                    boolean empty = t.v.k.o(pukJson, new String[]{"\"code_puk\":"}, false, 0, 6).isEmpty();
                    // Kept as the stored value when no usable part follows the key.
                    String puk = "NON DISPONIBILE";
                    if (empty) {
                        UserData userData = PurchaseManager.getInstance().userData;
                        userData.puk = "NON DISPONIBILE";
                    } else {
                        UserData userData = PurchaseManager.getInstance().userData;
                        String pukPart = (String) t.m.e.g(t.v.k.o(pukJson, new String[]{"\"code_puk\":"}, false, 0, 6));
                        if (pukPart != null) {
                            // Only double quotes are removed, so in the example above the stored
                            // value is 12345678.
                            puk = t.v.k.l(pukPart, "\"", "", false, 4);
                        }
                        userData.puk = puk;
                    }

                    // Invoke the callback with true for success
                    t.p.b.l pukCallback = PukFetchTask.this.callback;
                    if (pukCallback != null) {
                        pukCallback.f(Boolean.TRUE);
                    }
                    return t.l.a;
                }

                ParsePukTask(t.n.d completion) {
                    super(2, completion);
                }

                @Override
                public final t.n.d<t.l> a(Object value, t.n.d<?> completion) {
                    t.p.c.i.e(completion, "completion");
                    return (t.n.d<t.l>) (t.n.d) new ParsePukTask(completion);
                }
            }
            fetchResult = CoroutineUtilsKt.launchWithContext(globalScope, m.a.a.m_2.b_4, null, new ParsePukTask(null), 2, null);
        } catch (Exception exception) {
            m.a.t0 globalScope = m.a.t0.e;

            @t.n.j.a.e(c = "com.bravolia.infosim.Utils.QueryManager$getPuk$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
            final class RetryPukTask extends t.n.j.a.h implements t.p.b.p_2<m.a.b0, t.n.d<? super t.l>, Object> {
                @Override
                public final Object d(Object scope, Object completionObject) {
                    t.n.d completion = (t.n.d) completionObject;
                    t.p.c.i.e(completion, "completion");
                    PukFetchTask owner = PukFetchTask.this;
                    Exception failure = exception;
                    completion.getContext();
                    t.l unit = t.l.a;
                    CoroutineUtilsKt.throwOnFailure(unit);
                    String message = failure.getMessage();
                    System.out.println((Object) message);
                    // Same retry decision as f below, run directly with Unit.
                    int retryAttempts = owner.retries;
                    // No delay between attempts, and the relaunched task is not awaited.
                    if (retryAttempts < 5) {
                        QueryManager retryManager = owner.manager;
                        retryAttempts++;
                        t.p.b.l retryCallback = owner.callback;
                        CoroutineUtilsKt.launch(m.a.t0.e, null, null, new PukFetchTask(retryManager, retryCallback, retryAttempts, null), 3, null);
                    } else {
                        t.p.b.l retryCallback = owner.callback;
                        if (retryCallback != null) {
                            retryCallback.f(Boolean.FALSE);
                        }
                    }
                    return unit;
                }

                @Override
                public final Object f(Object retryResult) {
                    CoroutineUtilsKt.throwOnFailure(retryResult);
                    String message = exception.getMessage();
                    System.out.println((Object) message);
                    PukFetchTask owner = PukFetchTask.this;
                    int retryAttempts = owner.retries;
                    if (retryAttempts < 5) {
                        QueryManager retryManager = owner.manager;
                        retryAttempts++;
                        t.p.b.l retryCallback = owner.callback;
                        CoroutineUtilsKt.launch(m.a.t0.e, null, null, new PukFetchTask(retryManager, retryCallback, retryAttempts, null), 3, null);
                    } else {
                        t.p.b.l retryCallback = owner.callback;
                        if (retryCallback != null) {
                            retryCallback.f(Boolean.FALSE);
                        }
                    }
                    return t.l.a;
                }

                RetryPukTask(t.n.d completion) {
                    super(2, completion);
                }

                @Override
                public final t.n.d<t.l> a(Object value, t.n.d<?> completion) {
                    t.p.c.i.e(completion, "completion");
                    return (t.n.d<t.l>) (t.n.d) new RetryPukTask(completion);
                }
            }
            fetchResult = CoroutineUtilsKt.launchWithContext(globalScope, m.a.a.m_2.b_4, null, new RetryPukTask(null), 2, null);
        }

        return fetchResult;
    }

    public PukFetchTask(QueryManager manager, t.p.b.l callback, int retries, t.n.d completion) {
        super(2, completion);
        this.manager = manager;
        this.callback = callback;
        this.retries = retries;
    }
}
