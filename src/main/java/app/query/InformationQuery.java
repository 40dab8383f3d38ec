/*
 * Fetches the account information page with the stored login and the session cookie, parses it
 * into five display cards and reports them to a callback, retrying after failures. invokeSuspend
 * makes a blocking request and hands the Document to ParseInfoTask on the main dispatcher. If the
 * request throws, it hands the exception to FailureRetryTask there instead. FailureRetryTask
 * either launches a fresh InformationQuery with retries one higher, sharing the same manager and
 * callback, or reports FALSE. When parsing finishes it reports TRUE with the card list under
 * "app_map".
 */
package app.query;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import com.securepreferences.SecurePreferences;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/* compiled from: QueryManager.kt */
@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$information$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class InformationQuery extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    // One attempt at loading the information page with the stored credentials. retries counts the
    // attempts made before this one, and the outcome reaches callback as a Boolean plus a map.
    public final Function2 callback;
    // Supplies the endpoints map and the cleanupRegex applied to every parsed line, and is passed
    // unchanged to each retry.
    public final QueryManager manager;
    public final int retries;

    // Main-dispatcher step that turns the fetched page into cards. Exceptions thrown here stay
    // inside this coroutine and are not caught by the outer try, so they never lead to a retry or
    // a FALSE report.
    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$information$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    public final class ParseInfoTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        public final Document document;

        // Coroutine start-up calls this to get a fresh task bound to the given completion; value
        // is unused and the same document is carried over.
        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new ParseInfoTask(this.document, continuation);
        }

        // Builds a fresh task and runs its body at once with Unit as the resume value; the body
        // never suspends, so a direct call parses on the calling thread.
        @Override // kotlin.jvm.functions.Function2
        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
            return new ParseInfoTask(this.document, continuation).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            // Collects one string per div.infos__content, in page order: the inner HTML of its
            // first div.infos__text, or "" when it has none, so texts indices stay aligned with
            // the content blocks. Block 0 feeds the address card, 1 payment, 2 email, 3 PUK and 4
            // password.
            List texts = new ArrayList();
            Iterable contents = this.document.select("div.infos__content");
            Iterator iterator = contents.iterator();
            while (iterator.hasNext()) {
                Elements textBlocks = ((Element) iterator.next()).select("div.infos__text");
                Element firstText = CollectionsKt.firstOrNull(textBlocks);
                String text = "";
                if (firstText != null) {
                    String value = firstText.html();
                    if (value != null) {
                        text = value;
                    }
                }
                texts.add(text);
            }
            // Entries are added at fixed indices, so the order and count within each card form its
            // layout: address and payment have five entries; email, PUK and password have four.
            List cards = new ArrayList();
            List addressCard = new ArrayList();
            List paymentCard = new ArrayList();
            List emailCard = new ArrayList();
            List pukCard = new ArrayList();
            List passwordCard = new ArrayList();
            String source;
            String line;
            // Each field takes block N, splits it on "\n", picks one line by index and strips
            // every cleanupRegex match; a missing block or too few lines give "". Example: block
            // "a\nb\nc" gives "b" for index 1 and "" for index 3.
            source = (String) CollectionsKt.firstOrNull(texts);
            if (source == null || (line = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 1)) == null) {
                line = "";
            } else {
                line = InformationQuery.this.manager.cleanupRegex.replace(line, "");
            }
            addressCard.add(0, line);
            source = (String) CollectionsKt.firstOrNull(texts);
            if (source == null || (line = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 3)) == null) {
                line = "";
            } else {
                line = InformationQuery.this.manager.cleanupRegex.replace(line, "");
            }
            addressCard.add(1, line);
            source = (String) CollectionsKt.firstOrNull(texts);
            if (source == null || (line = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 5)) == null) {
                line = "";
            } else {
                line = InformationQuery.this.manager.cleanupRegex.replace(line, "");
            }
            addressCard.add(2, line);
            // Index 3 is left empty and index 4 holds the card's icon URL.
            addressCard.add(3, "");
            addressCard.add(4, "http://assets.example/res/ic_adress.png");
            source = (String) CollectionsKt.getOrNull(texts, 1);
            if (source == null || (line = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 1)) == null) {
                line = "";
            } else {
                line = InformationQuery.this.manager.cleanupRegex.replace(line, "");
            }
            paymentCard.add(0, line);
            source = (String) CollectionsKt.getOrNull(texts, 1);
            String detail;
            if (source == null || (detail = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 3)) == null) {
                detail = "";
            } else {
                detail = InformationQuery.this.manager.cleanupRegex.replace(detail, "");
            }
            // Without a fourth line only the third is shown, otherwise both are joined with " | "
            if (detail.length() == 0) {
                source = (String) CollectionsKt.getOrNull(texts, 1);
                if (source == null || (line = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 2)) == null) {
                    line = "";
                } else {
                    line = InformationQuery.this.manager.cleanupRegex.replace(line, "");
                }
            } else {
                StringBuilder sb = new StringBuilder();
                source = (String) CollectionsKt.getOrNull(texts, 1);
                if (source == null || (line = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 2)) == null) {
                    line = "";
                } else {
                    line = InformationQuery.this.manager.cleanupRegex.replace(line, "");
                }
                sb.append(line).append(" | ");
                source = (String) CollectionsKt.getOrNull(texts, 1);
                if (source == null || (line = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 3)) == null) {
                    line = "";
                } else {
                    line = InformationQuery.this.manager.cleanupRegex.replace(line, "");
                }
                line = sb.append(line).toString();
            }
            paymentCard.add(1, line);
            source = (String) CollectionsKt.getOrNull(texts, 1);
            if (source == null || (line = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 4)) == null) {
                line = "";
            } else {
                line = InformationQuery.this.manager.cleanupRegex.replace(line, "");
            }
            paymentCard.add(2, line);
            paymentCard.add(3, "");
            paymentCard.add(4, "http://assets.example/res/ic_credit_card.png");
            source = (String) CollectionsKt.getOrNull(texts, 2);
            if (source == null || (line = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 1)) == null) {
                line = "";
            } else {
                line = InformationQuery.this.manager.cleanupRegex.replace(line, "");
            }
            emailCard.add(0, line);
            source = (String) CollectionsKt.getOrNull(texts, 2);
            if (source == null || (line = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 2)) == null) {
                line = "";
            } else {
                line = InformationQuery.this.manager.cleanupRegex.replace(line, "");
            }
            emailCard.add(1, line);
            emailCard.add(2, "http://assets.example/res/ic_edit.png");
            emailCard.add(3, "http://assets.example/res/ic_email.png");
            source = (String) CollectionsKt.getOrNull(texts, 3);
            if (source == null || (line = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 1)) == null) {
                line = "";
            } else {
                line = InformationQuery.this.manager.cleanupRegex.replace(line, "");
            }
            pukCard.add(0, line);
            source = (String) CollectionsKt.getOrNull(texts, 3);
            if (source == null || (line = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 2)) == null) {
                line = "";
            } else {
                line = InformationQuery.this.manager.cleanupRegex.replace(line, "");
            }
            pukCard.add(1, line);
            pukCard.add(2, "http://assets.example/res/ic_edit.png");
            pukCard.add(3, "http://assets.example/res/ic_puk.png");
            source = (String) CollectionsKt.getOrNull(texts, 4);
            if (source == null || (line = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"\n"}, false, 0), 3)) == null) {
                line = "";
            } else {
                line = InformationQuery.this.manager.cleanupRegex.replace(line, "");
            }
            passwordCard.add(0, line);
            passwordCard.add(1, "xxxxxx");
            passwordCard.add(2, "http://assets.example/res/ic_password.png");
            passwordCard.add(3, "http://assets.example/res/ic_show.png");
            // The result map has the single key "app_map", whose value is the five cards in the
            // order address, payment, email, PUK, password.
            Map appMap = new LinkedHashMap();
            cards.add(0, addressCard);
            cards.add(1, paymentCard);
            cards.add(2, emailCard);
            cards.add(3, pukCard);
            cards.add(4, passwordCard);
            appMap.put("app_map", cards);
            // TRUE is sent even when the page had no matching blocks and every field is ""; a null
            // callback drops the result.
            Function2 function2 = InformationQuery.this.callback;
            if (function2 != null) {
                function2.invoke(Boolean.TRUE, appMap);
            }
            return Unit.INSTANCE;
        }

        public ParseInfoTask(Document document, Continuation continuation) {
            super(2, continuation);
            this.document = document;
        }
    }

    // Main-dispatcher step for an attempt that threw: it prints the exception message to standard
    // output, then retries or reports failure.
    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$information$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    public final class FailureRetryTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        public final Exception exception;

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new FailureRetryTask(this.exception, continuation);
        }

        // Performs the same print and retry-or-report steps directly on this instance instead of
        // on a fresh task.
        @Override // kotlin.jvm.functions.Function2
        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
            continuation.getContext();
            Unit unit = Unit.INSTANCE;
            ResultKt.throwOnFailure(unit);
            System.out.println((Object) this.exception.getMessage());
            InformationQuery informationQuery = InformationQuery.this;
            int retries = informationQuery.retries;
            if (retries < 2) {
                QueryManager queryManager = informationQuery.manager;
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new InformationQuery(queryManager, informationQuery.callback, retries + 1, null));
            } else {
                Function2 function2 = informationQuery.callback;
                if (function2 != null) {
                    function2.invoke(Boolean.FALSE, new LinkedHashMap());
                }
            }
            return unit;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            System.out.println((Object) this.exception.getMessage());
            InformationQuery informationQuery = InformationQuery.this;
            int retries = informationQuery.retries;
            // Start a new attempt while fewer than two retries were made, otherwise report the failure
            if (retries < 2) {
                // Example: an attempt launched with retries 0 that keeps failing is followed by
                // attempts with 1 and 2, and the one with 2 reports FALSE, so at most three
                // requests are made.
                QueryManager queryManager = informationQuery.manager;
                // The retry is launched with an empty context, so its blocking request runs on the
                // default dispatcher, not the main thread this task runs on.
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new InformationQuery(queryManager, informationQuery.callback, retries + 1, null));
            } else {
                // Failure comes with an empty map, so a caller finds no "app_map" entry.
                Function2 function2 = informationQuery.callback;
                if (function2 != null) {
                    function2.invoke(Boolean.FALSE, new LinkedHashMap());
                }
            }
            return Unit.INSTANCE;
        }

        public FailureRetryTask(Exception exception, Continuation continuation) {
            super(2, continuation);
            this.exception = exception;
        }
    }

    // Copies manager, callback and retries into a fresh instance bound to the given completion;
    // launch uses this to start the coroutine.
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new InformationQuery(this.manager, this.callback, this.retries, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        return new InformationQuery(this.manager, this.callback, this.retries, continuation).invokeSuspend(Unit.INSTANCE);
    }

    // The request below blocks whichever thread runs this coroutine until the page arrives; the
    // Job returned is the one launched for parsing or for the failure.
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Job job;
        // Every step from reading credentials to receiving the page is inside this try, so any
        // Exception, including a failed cast to SecurePreferences or a network error, becomes a
        // FailureRetryTask.
        try {
            // When no preferences result is returned, userId stays null and is still put in the
            // form.
            SharedPreferences preferences = PurchaseManager.getInstance().openPreferences(false);
            String userId = preferences != null ? ((SecurePreferences) preferences).getString("userID", null) : null;
            // Preferences are opened a second time for the password; a null result leaves the
            // password null as well.
            SharedPreferences passwordPreferences = PurchaseManager.getInstance().openPreferences(false);
            String password = passwordPreferences != null ? ((SecurePreferences) passwordPreferences).getString("userPassword", null) : null;
            // The login pair goes as request data on a GET to the "information" endpoint, and the
            // ACCOUNT_SESSID cookie carries the session id held by PurchaseManager.
            Connection connection = Jsoup.connect(this.manager.endpoints.get("information"));
            Map formData = MapsKt.mapOf(new Pair<>("login-ident", userId), new Pair<>("login-pwd", password));
            HttpConnection httpConnection = (HttpConnection) connection;
            httpConnection.data(formData);
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            ((HttpConnection.Request) httpConnection.request()).header("cookie", cookie);
            // get() blocks until the response has been parsed into a Document.
            Document document = httpConnection.get();
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ParseInfoTask(document, null));
        } catch (Exception e) {
            job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new FailureRetryTask(e, null));
        }
        return job;
    }

    // Arity 2 matches Function2; the retry path passes a null continuation.
    public InformationQuery(QueryManager queryManager, Function2 callback, int retries, Continuation continuation) {
        super(2, continuation);
        this.manager = queryManager;
        this.callback = callback;
        this.retries = retries;
    }
}
