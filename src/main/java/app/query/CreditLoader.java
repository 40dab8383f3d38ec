/*
 * Downloads the credit page, turns it into rows of display strings, and retries failed downloads.
 * invokeSuspend sends the stored credentials and session cookie to the "credit" endpoint and hands
 * the page to CreditTask on the main thread. CreditTask collects content texts, icon texts, a red
 * headline and an end date, and packs them into a header plus numbered rows split across "app_map"
 * and "app_map-1". It calls callback with true and that map, then runs parseUserData. On an
 * exception, CreditErrorTask starts a new loader with retries raised by one while retries is below
 * 2; otherwise it calls callback with false and an empty map.
 */
package app.query;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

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
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$credit$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class CreditLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    public final QueryManager manager;
    public final Function2 callback;
    // Counts the retries already made. Each failed attempt launches a new loader with this value
    // plus one, so a loader started at 0 makes at most three attempts in total.
    public final int retries;

    // Builds the credit rows from the loaded page and passes them to the callback on the main thread
    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$credit$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    final class CreditTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        private final Document document;

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new CreditTask(document, continuation);
        }

        @Override
        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
            return new CreditTask(document, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            ResultKt.throwOnFailure(obj);
            // contentTexts and iconTexts are filled independently and matched by position later,
            // so a page with more of one kind leaves the other's cells empty.
            List contentTexts = new ArrayList();
            List iconTexts = new ArrayList();
            Elements contents = document.select("div.conso__content");
            Iterator it = contents.iterator();
            while (it.hasNext()) {
                Elements texts = ((Element) it.next()).select("div.conso__text");
                Element textElement = (Element) CollectionsKt.firstOrNull(texts);
                // Only the first conso__text per block is used, with every whitespaceRegex match
                // removed from its HTML. A block without one still adds an empty entry so
                // positions stay aligned.
                String contentText = "";
                String html = textElement != null ? textElement.html() : null;
                if (html != null) {
                    contentText = CreditLoader.this.manager.whitespaceRegex.replace(html, "");
                }
                contentTexts.add(contentText);
            }
            Elements icons = document.select("div.conso__icon");
            Iterator it2 = icons.iterator();
            while (it2.hasNext()) {
                Element icon = (Element) it2.next();
                Elements wrappers = icon.select("div.wrapper-align");
                Element wrapper = (Element) CollectionsKt.firstOrNull(wrappers);
                String html2 = wrapper != null ? wrapper.html() : null;
                // Checks the third line (index 2) of the cleaned wrapper HTML. empty stays true
                // when the wrapper is missing, has fewer than three lines, or that line is empty.
                boolean empty = true;
                String iconText;
                if (html2 == null || (iconText = (String) CollectionsKt.getOrNull(StringsKt.split(CreditLoader.this.manager.whitespaceRegex.replace(html2, ""), new String[]{"\n"}, false, 0), 2)) == null) {
                    iconText = null;
                }
                if (iconText != null) {
                    if (iconText.length() != 0) {
                        empty = false;
                    }
                }
                // Use the third line when present, otherwise the whole text
                if (!empty) {
                    Elements wrappers2 = icon.select("div.wrapper-align");
                    Element wrapper2 = (Element) CollectionsKt.firstOrNull(wrappers2);
                    String html3 = wrapper2 != null ? wrapper2.html() : null;
                    iconText = html3 != null ? (String) CollectionsKt.getOrNull(StringsKt.split(CreditLoader.this.manager.whitespaceRegex.replace(html3, ""), new String[]{"\n"}, false, 0), 2) : null;
                    if (iconText == null) {
                        iconText = "";
                    }
                } else {
                    // The fallback keeps the whole cleaned wrapper HTML, including any newlines
                    // whitespaceRegex leaves in place; a missing wrapper gives an empty string.
                    Elements wrappers3 = icon.select("div.wrapper-align");
                    Element wrapper3 = (Element) CollectionsKt.firstOrNull(wrappers3);
                    String html4 = wrapper3 != null ? wrapper3.html() : null;
                    if (html4 != null) {
                        iconText = CreditLoader.this.manager.whitespaceRegex.replace(html4, "");
                    }
                    if (iconText == null) {
                        iconText = "";
                    }
                }
                iconTexts.add(iconText);
            }
            // The headline comes from the first b.red found inside any h2 and stays null when
            // there is none.
            Elements headings = document.select("h2");
            Elements redTexts = headings.select("b.red");
            Element redText = (Element) CollectionsKt.firstOrNull(redTexts);
            String html5 = redText != null ? redText.html() : null;
            String headline = html5 != null ? CreditLoader.this.manager.whitespaceRegex.replace(html5, "") : null;
            // Takes the first run shaped like two digits, slash, two digits, slash, four digits in
            // the cleaned end_offerta HTML, searching from the start; no match leaves group null.
            String dateRegex = "\\d{2}/\\d{2}/\\d{4}";
            Pattern datePattern = Pattern.compile(dateRegex);
            Elements offerEnds = document.select("div.end_offerta");
            Element offerEnd = (Element) CollectionsKt.firstOrNull(offerEnds);
            String html6 = offerEnd != null ? offerEnd.html() : null;
            String endText = html6 != null ? CreditLoader.this.manager.whitespaceRegex.replace(html6, "") : "";
            Matcher matcher = datePattern.matcher(endText);
            MatchResult match = !matcher.find(0) ? null : matcher.toMatchResult();
            String group = match != null ? match.group() : null;
            // Both lists start with the same header list object at index 0, so each list's rows
            // begin at index 1.
            List appMap = new ArrayList();
            List appMapExtra = new ArrayList();
            List header = new ArrayList();
            // The header row is the headline and date joined by "&" and a newline, followed by two
            // "true" flags.
            header.add(0, headline + "&\n" + group);
            header.add(1, "true");
            header.add(2, "true");
            appMap.add(0, header);
            appMapExtra.add(0, header);
            // The first four rows go to "app_map", the rest to "app_map-1"
            int max = Math.max(contentTexts.size(), iconTexts.size());
            // Rows are numbered from 1 up to the size of the longer list; a page with no content
            // or icon blocks leaves only the header rows.
            if (1 <= max) {
                int i = 1;
                while (true) {
                    List row = new ArrayList();
                    int index = i - 1;
                    String first = (String) CollectionsKt.getOrNull(contentTexts, index);
                    // Cell 0 is the first line of the content text, or empty when that entry is
                    // missing.
                    if (first == null || (first = (String) CollectionsKt.firstOrNull(StringsKt.split(first, new String[]{"\n"}, false, 0))) == null) {
                        first = "";
                    }
                    row.add(0, first);
                    // The second line with its spaces removed decides what feeds cell 1. If
                    // anything remains, the second line itself (spaces kept) is used; otherwise
                    // the third line is. For example, content "A\n \n10" has a blank second line,
                    // so cell 1 becomes "10".
                    String second = (String) CollectionsKt.getOrNull(contentTexts, index);
                    if (second == null || (second = (String) CollectionsKt.getOrNull(StringsKt.split(second, new String[]{"\n"}, false, 0), 1)) == null) {
                        second = null;
                    }
                    if (second != null) {
                        second = StringsKt.replace(second, " ", "", false);
                    }
                    if (second == null) {
                        second = "";
                    }
                    String value;
                    if (!(second.length() == 0)) {
                        value = (String) CollectionsKt.getOrNull(contentTexts, index);
                        if (value != null) {
                            value = (String) CollectionsKt.getOrNull(StringsKt.split(value, new String[]{"\n"}, false, 0), 1);
                        }
                        if (value == null) {
                            value = "";
                        }
                    } else {
                        value = (String) CollectionsKt.getOrNull(contentTexts, index);
                        if (value != null) {
                            value = (String) CollectionsKt.getOrNull(StringsKt.split(value, new String[]{"\n"}, false, 0), 2);
                        }
                        if (value == null) {
                            value = "";
                        }
                    }
                    row.add(1, value);
                    // Cell 2 is the icon text at the same position, or empty when the icon list is
                    // shorter.
                    String iconText = (String) CollectionsKt.getOrNull(iconTexts, index);
                    if (iconText == null) {
                        iconText = "";
                    }
                    row.add(2, iconText);
                    // Rows 1 to 4 fill appMap indices 1 to 4. Row 5 goes to appMapExtra index 1,
                    // row 6 to index 2, and so on, right after the shared header.
                    if (i < 5) {
                        appMap.add(i, row);
                    } else {
                        appMapExtra.add(i - 4, row);
                    }
                    // Rows are added one at a time in order, so each add index equals the current
                    // list size and never skips a position.
                    if (i == max) {
                        break;
                    }
                    i++;
                }
            }
            // LinkedHashMap keeps "app_map" before "app_map-1" when the map is iterated.
            Map result = new LinkedHashMap();
            result.put("app_map", appMap);
            result.put("app_map-1", appMapExtra);
            // The callback gets the data before parseUserData runs on the same page, so any state
            // that parser updates is not yet refreshed when the callback fires.
            Function2 callback = CreditLoader.this.callback;
            if (callback != null) {
                callback.invoke(Boolean.TRUE, result);
            }
            QueryManager queryManager = CreditLoader.this.manager;
            Document page = document;
            queryManager.parseUserData(page);
            return Unit.INSTANCE;
        }

        public CreditTask(Document document, Continuation continuation) {
            super(2, continuation);
            this.document = document;
        }
    }

    // Retries the request up to two more times, then reports failure
    @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$credit$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
    final class CreditErrorTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        // Failure that ended the attempt; only its message is used, printed to standard output.
        final Exception exception;

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new CreditErrorTask(this.exception, continuation);
        }

        @Override
        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
            CreditLoader loader = CreditLoader.this;
            Exception exception = this.exception;
            Object result = Unit.INSTANCE;
            ResultKt.throwOnFailure(result);
            String message = exception.getMessage();
            System.out.println(message);
            int i = loader.retries;
            if (i < 2) {
                QueryManager queryManager = loader.manager;
                i++;
                Function2 callback = loader.callback;
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new CreditLoader(queryManager, callback, i, null));
            } else {
                Function2 callback = loader.callback;
                if (callback != null) {
                    callback.invoke(Boolean.FALSE, new LinkedHashMap());
                }
            }
            return result;
        }

        public CreditErrorTask(Exception exc, Continuation continuation) {
            super(2, continuation);
            this.exception = exc;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            String message = this.exception.getMessage();
            System.out.println(message);
            CreditLoader loader = CreditLoader.this;
            int i = loader.retries;
            // With retries at 0 or 1, a new loader is launched on an empty context, meaning
            // GlobalScope's default dispatcher, so the next download again runs off the main
            // thread. At 2, the callback gets false and an empty map.
            if (i < 2) {
                QueryManager queryManager = loader.manager;
                i++;
                Function2 callback = loader.callback;
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new CreditLoader(queryManager, callback, i, null));
            } else {
                Function2 callback = loader.callback;
                if (callback != null) {
                    callback.invoke(Boolean.FALSE, new LinkedHashMap());
                }
            }
            return Unit.INSTANCE;
        }
    }

    public CreditLoader(QueryManager queryManager, Function2 callback, int retries, Continuation continuation) {
        super(2, continuation);
        this.manager = queryManager;
        this.callback = callback;
        this.retries = retries;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new CreditLoader(this.manager, this.callback, this.retries, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        return new CreditLoader(this.manager, this.callback, this.retries, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Job job;
        ResultKt.throwOnFailure(result);
        try {
            // Credentials are read from preferences on every attempt, so a retry picks up values
            // changed in between; a null preferences object leaves them null.
            SharedPreferences securePreferences = PurchaseManager.getInstance().openPreferences(false);
            String userId = securePreferences != null ? securePreferences.getString("userID", null) : null;
            SharedPreferences securePreferences2 = PurchaseManager.getInstance().openPreferences(false);
            String password = securePreferences2 != null ? securePreferences2.getString("userPassword", null) : null;
            // This is a blocking request: it sends the login fields with the session cookie and
            // waits for the page, so this body has to run off the main thread.
            Connection connection = Jsoup.connect(this.manager.endpoints.get("credit"));
            Map params = MapsKt.mapOf(new Pair<>("login-ident", userId), new Pair<>("login-pwd", password));
            HttpConnection request = (HttpConnection) connection;
            request.data(params);
            String cookie = "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId;
            ((HttpConnection.Request) request.request()).header("cookie", cookie);
            Document document = request.get();
            GlobalScope scope = GlobalScope.INSTANCE;
            job = BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new CreditTask(document, null));
        } catch (Exception e) {
            GlobalScope scope2 = GlobalScope.INSTANCE;
            job = BuildersKt.launch(scope2, Dispatchers.getMain(), CoroutineStart.DEFAULT, new CreditErrorTask(e, null));
        }
        return job;
    }
}
