/*
 * Fetches the options page, retries failed fetches, and passes parsed option rows to a
 * two-argument callback. invokeSuspend sends a blocking Jsoup GET with stored credentials and a
 * session cookie. It then launches TaskB on the main dispatcher to parse the page, or TaskA if
 * anything threw. TaskA restarts the fetch with retryCount plus one until the count reaches 2,
 * then reports false with an empty map. Success delivers true and a map with "app_map": a header
 * row, then one four-field row per option key.
 */
package app.query;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$option$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class OptionFetchTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    // Supplies the endpoint map and whitespace regex; the nested tasks reach these fields through
    // the outer instance.
    public final QueryManager manager;
    // Takes (Boolean, Map); if it is null, neither success nor failure is reported.
    public final Function2 callback;
    // Retries already made, checked by TaskA against the limit of 2.
    public final int retryCount;

    public OptionFetchTask(QueryManager manager, Function2 callback, int retryCount, Continuation completion) {
        super(2, completion);
        this.manager = manager;
        this.callback = callback;
        this.retryCount = retryCount;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies the captured values so that launch can run this lambda with a new continuation.
        return (Continuation<Unit>) (Continuation) new OptionFetchTask(manager, callback, retryCount, completion);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Job> completion) {
        // Runs one attempt on a fresh instance and returns the Job for the follow-up step.
        return new OptionFetchTask(manager, callback, retryCount, completion).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        Job job;
        try {
            // A null preferences object gives a null user or password here instead of an
            // exception.
            SharedPreferences userPreferences = PurchaseManager.getInstance().openPreferences(false);
            String user = userPreferences != null ? userPreferences.getString("userID", null) : null;
            SharedPreferences passwordPreferences = PurchaseManager.getInstance().openPreferences(false);
            String password = passwordPreferences != null ? passwordPreferences.getString("userPassword", null) : null;
            // The "options" endpoint is looked up in the manager's map; the data pairs become
            // query parameters of the GET.
            Connection req = Jsoup.connect(manager.endpoints.get("options"));
            req.data(MapsKt.mapOf(new Pair<>("login-ident", user), new Pair<>("login-pwd", password)));

            req.header("cookie", "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId);

            // Blocks until the page is parsed; failures from any step in the try, including this
            // one, go to the catch block.
            Document doc = req.get();

            // The parse and the callback run on the main dispatcher, and this Job is what
            // invokeSuspend returns.
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new TaskB(doc, null));

        } catch (Exception e) {
            // Errors also go to the main dispatcher, where TaskA applies the retry limit.
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new TaskA(e, null));
        }
        return job;
    }

    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$option$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    private final class TaskA extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        private final Exception e;

        TaskA(Exception e, Continuation completion) {
            super(2, completion);
            this.e = e;
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation) new TaskA(e, completion);
        }

        @Override
        public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> completion) {
            return new TaskA(e, completion).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            System.out.println(e.getMessage());
            // Retry the request a limited number of times before reporting failure
            if (retryCount < 2) {
                // The retry runs on the default dispatcher via an empty context. From a start of
                // 0, counts 0 and 1 retry and count 2 reports, so at most three requests are sent.
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new OptionFetchTask(manager, callback, retryCount + 1, null));
            } else {
                if (callback != null) {
                    // A failure report carries an empty map without "app_map", so the Boolean must
                    // be checked before reading rows.
                    callback.invoke(Boolean.FALSE, new LinkedHashMap<>());
                }
            }
            return Unit.INSTANCE;
        }
    }

    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$option$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    private final class TaskB extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        private final Document doc;

        TaskB(Document doc, Continuation completion) {
            super(2, completion);
            this.doc = doc;
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation) new TaskB(doc, completion);
        }

        @Override
        public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> completion) {
            return new TaskB(doc, completion).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            List<String> optionStatusList = new ArrayList<>();
            List<String> optionStatusIcon = new ArrayList<>();
            List<String> optionNameList = new ArrayList<>();
            List<String> optionKeyList = new ArrayList<>();
            // Status text and icon class are collected per active-status div in document order and
            // matched to keys only by index.
            for (Element it : doc.select("div.as__status--active")) {
                optionStatusList.add(it.select("span.as__status__text").text());
                // The icon class is stored as found, so a missing class becomes "" and later
                // "false"; only "icon i-check" gives "true".
                optionStatusIcon.add(it.select("i").attr("class"));
            }
            // Keys come from each item's link href rather than from the bold text used for names.
            for (Element it : doc.select("div.as__item")) {
                if (!it.equals(it.select("div.as__status--active"))) {
                    // The href is split on "/" and the fourth piece is the key: "/a/b/KEY" splits
                    // into "", "a", "b", "KEY". Hrefs with fewer than four pieces add no key.
                    if (CollectionsKt.getOrNull(StringsKt.split(it.select("a").attr("href"), new String[]{"/"}, false, 0), 3) != null) {
                        String key = CollectionsKt.getOrNull(StringsKt.split(it.select("a").attr("href"), new String[]{"/"}, false, 0), 3);
                        optionKeyList.add(key != null ? key : "");
                    }
                }
            }
            // Every bold cell is kept as a name, so the name list can be longer than the key list;
            // names past the key count are dropped.
            for (Element it : doc.select("div.inner.bold")) {
                optionNameList.add(it.text());
            }
            List<List<String>> appMap = new ArrayList<>();
            // The row count equals the number of keys found.
            for (IndexedValue<String> it : CollectionsKt.withIndex(optionKeyList)) {
                appMap.add(new ArrayList<>());
            }
            // Each row holds: name, status text, checked flag, option key
            for (IndexedValue<List<String>> it : CollectionsKt.withIndex(appMap)) {
                // getOrNull fills missing positions with "" or "false", so rows stay four fields
                // long even when the lists differ in length.
                String name = CollectionsKt.getOrNull(optionNameList, it.getIndex());
                // Names lose every whitespace-regex match; the key in field 3 is the raw href
                // piece.
                appMap.get(it.getIndex()).add(0, name != null ? manager.whitespaceRegex.replace(name, "") : "");
                String status = CollectionsKt.getOrNull(optionStatusList, it.getIndex());
                appMap.get(it.getIndex()).add(1, status != null ? status : "");
                String icon = CollectionsKt.getOrNull(optionStatusIcon, it.getIndex());
                appMap.get(it.getIndex()).add(2, (icon != null ? icon : "").equals("icon i-check") ? "true" : "false");//this will decide if th on/off option will be checked or not
                String key = CollectionsKt.getOrNull(optionKeyList, it.getIndex());
                appMap.get(it.getIndex()).add(3, key != null ? key : "");
            }
            Map<String, List<List<String>>> map = new LinkedHashMap<>();
            // The header row is put in front after filling, so row indices matched the list
            // indices during the loop.
            appMap.add(0, CollectionsKt.mutableListOf("Opzioni"));
            map.put("app_map", appMap);

            if (callback != null) {
                callback.invoke(Boolean.TRUE, map);
            }


            return Unit.INSTANCE;
        }

    }
}
