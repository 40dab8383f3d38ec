/*
 * Logs into the voicemail page with the stored user ID, password and current session cookie, then
 * scrapes the page into string tables keyed by section name for a two-argument callback.
 * invokeSuspend fetches the page with a blocking call, then launches ParsePageTask on the main
 * dispatcher, which builds the sections from the parsed Document and calls back with true. If the
 * fetch throws, it launches RetryOnErrorTask on the main dispatcher instead. That task either
 * starts a fresh VoicemailFetcher with a higher retryCount or calls back with false and an empty
 * map. Both nested tasks read the outer instance's manager, callback and retryCount.
 */
package app.query;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.securepreferences.SecurePreferences;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import org.jsoup.Jsoup;
import org.jsoup.Connection;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;


/**
 * Each instance is one attempt, and retryCount is that attempt's fixed number. Retries are new
 * instances rather than a loop inside one instance.
 */
@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$voicemail$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class VoicemailFetcher extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    // Called as (Boolean success, Map of section name to list of rows); when it is null, results
    // and failures are silently dropped.
    public final Function2 callback;
    public final QueryManager manager;
    public final int retryCount;

    public VoicemailFetcher(QueryManager queryManager, Function2 callback, int retryCount, Continuation continuation) {
        super(2, continuation);
        this.manager = queryManager;
        this.callback = callback;
        this.retryCount = retryCount;
    }

    // Builds a fresh copy bound to the given continuation with the same manager, callback and
    // attempt number; launch relies on this to start each run with its own state.
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new VoicemailFetcher(this.manager, this.callback, this.retryCount, continuation);
    }

    // Entry point used by launch: creates a new instance and runs its body at once. The value
    // returned is the Job of whichever parse or retry task the body launches.
    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        return ((VoicemailFetcher) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // Preferences are opened once per credential and cast to SecurePreferences. If opening
            // returns null, that credential stays null.
            SharedPreferences securePreferences = PurchaseManager.getInstance().openPreferences(false);
            String password = null;
            String userId = securePreferences != null ? ((SecurePreferences) securePreferences).getString("userID", null) : null;
            SharedPreferences securePreferences2 = PurchaseManager.getInstance().openPreferences(false);
            if (securePreferences2 != null) {
                password = ((SecurePreferences) securePreferences2).getString("userPassword", null);
            }
            // The request URL is looked up under the key voicemail in the manager's endpoints map.
            Connection connection = Jsoup.connect(this.manager.endpoints.get("voicemail"));
            Map credentials = MapsKt.mapOf(new Pair<>("login-ident", userId), new Pair<>("login-pwd", password));
            HttpConnection httpConnection = (HttpConnection) connection;
            // The credentials go as request data named login-ident and login-pwd, and the session
            // id from PurchaseManager is sent as the ACCOUNT_SESSID cookie.
            httpConnection.data(credentials);
            ((HttpConnection.Request) httpConnection.request()).header("cookie", "ACCOUNT_SESSID=" + PurchaseManager.getInstance().sessionId);
            // get() blocks this thread until the page is fetched and parsed. An I/O or HTTP error
            // here skips the parse and goes to the catch block. The document is final because
            // ParsePageTask captures it.
            final Document document = httpConnection.get();
            GlobalScope scope = GlobalScope.INSTANCE;
            CoroutineDispatcher dispatcher = Dispatchers.getDefault();

            // Local coroutine that turns the fetched Document into section tables. It exists only
            // after a successful fetch and uses the outer instance for the sanitizer and callback.
            @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$voicemail$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
            final class ParsePageTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                ParsePageTask(Continuation continuation) {
                    super(2, continuation);
                }

                @Override
                public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
                    return ((ParsePageTask) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
                    return (Continuation<Unit>) (Continuation) new ParsePageTask(continuation);
                }

                @Override
                public final Object invokeSuspend(Object result) {
                    ResultKt.throwOnFailure(result);
                    // The status and icon lists are filled together from the same active-status
                    // divs, so index i in both refers to one element. Names come from a separate
                    // selection and line up with them only by position on the page.
                    ArrayList iconClasses = new ArrayList();
                    ArrayList itemNames = new ArrayList();
                    ArrayList statusTexts = new ArrayList();
                    ArrayList placeholders = new ArrayList();
                    Iterable statuses = document.select("div.as__status--active");
                    Intrinsics.checkNotNullExpressionValue(statuses, "document.select(\"div.as__status--active\")");
                    for (Element status : (Iterable<Element>) statuses) {
                        String statusText = status.select("span.as__status__text").text();
                        Intrinsics.checkNotNullExpressionValue(statusText, "it.select(\"span.as__status__text\").text()");
                        statusTexts.add(statusText);
                        String iconClass = status.select("i").attr("class");
                        Intrinsics.checkNotNullExpressionValue(iconClass, "it.select(\"i\").attr(\"class\")");
                        iconClasses.add(iconClass);
                    }
                    Iterable names = document.select("div.as__item__name");
                    Intrinsics.checkNotNullExpressionValue(names, "document.select(\"div.as__item__name\")");
                    for (Element nameElement : (Iterable<Element>) names) {
                        String innerText = nameElement.select("div.inner").text();
                        Intrinsics.checkNotNullExpressionValue(innerText, "it.select(\"div.inner\").text()");
                        // Names pass through the manager's sanitizer before storage; status text
                        // and icon classes are stored as read.
                        itemNames.add(VoicemailFetcher.this.manager.sanitizer.sanitize(innerText, ""));
                    }
                    // Exactly four empty placeholders fix the first table at four data rows and
                    // give every row an empty fourth column, whatever the page contains.
                    placeholders.add(0, "");
                    placeholders.add(1, "");
                    placeholders.add(2, "");
                    placeholders.add(3, "");
                    ArrayList rows = new ArrayList();
                    // One empty row list is created per placeholder, so rows always holds four
                    // lists here.
                    for (Object ignored : CollectionsKt.withIndex(placeholders)) {
                        rows.add(new ArrayList());
                    }
                    // each row: name, status text, "true" when the red check icon is shown, placeholder
                    for (Object entry : CollectionsKt.withIndex(rows)) {
                        IndexedValue indexed = (IndexedValue) entry;
                        // Missing entries fall back through getOrNull to empty strings. With two
                        // active statuses on the page, rows 2 and 3 get an empty status and false.
                        // Names or statuses past the fourth are ignored.
                        String itemName = (String) CollectionsKt.getOrNull(itemNames, indexed.getIndex());
                        if (itemName == null) {
                            itemName = "";
                        }
                        ((List) rows.get(indexed.getIndex())).add(0, itemName);
                        String statusText = (String) CollectionsKt.getOrNull(statusTexts, indexed.getIndex());
                        if (statusText == null) {
                            statusText = "";
                        }
                        ((List) rows.get(indexed.getIndex())).add(1, statusText);
                        String iconClass = (String) CollectionsKt.getOrNull(iconClasses, indexed.getIndex());
                        if (iconClass == null) {
                            iconClass = "";
                        }
                        // Only an exact match of the whole class attribute counts. Extra, missing
                        // or reordered classes give false.
                        if (Intrinsics.areEqual(iconClass, "icon i-check red")) {
                            ((List) rows.get(indexed.getIndex())).add(2, "true");
                        } else {
                            ((List) rows.get(indexed.getIndex())).add(2, "false");
                        }
                        String placeholder = (String) CollectionsKt.getOrNull(placeholders, indexed.getIndex());
                        if (placeholder == null) {
                            placeholder = "";
                        }
                        ((List) rows.get(indexed.getIndex())).add(3, placeholder);
                    }
                    // LinkedHashMap keeps insertion order, so sections come out as app_map, then
                    // app_map-1, then app_map-2, each only if built.
                    LinkedHashMap sections = new LinkedHashMap();
                    // The title row is inserted at index 0 after the data rows are filled, so
                    // app_map ends as one header row plus four data rows.
                    rows.add(0, CollectionsKt.listOf(new String[]{"Voicemail"}));
                    sections.put("app_map", rows);
                    // A non-empty sanitized notice paragraph suppresses the message list entirely.
                    // Only an empty notice lets app_map-1 be built.
                    String notice = document.select(" p.text-center").text();
                    Intrinsics.checkNotNullExpressionValue(notice, "document.select(\" p.text-center\").text()");
                    String cleanedNotice = VoicemailFetcher.this.manager.sanitizer.sanitize(notice, "");
                    // Starts true and is cleared only by the email label check below.
                    boolean emailsEmpty = true;
                    if (cleanedNotice.length() == 0) {
                        ArrayList messages = new ArrayList();
                        messages.add(0, CollectionsKt.listOf(new String[]{"Voicemail List"}));
                        Iterable messageElements = document.select("div.msg");
                        Intrinsics.checkNotNullExpressionValue(messageElements, "document.select(\"div.msg\")");
                        // Manual index counter. Its negative branch is reached only if the counter
                        // overflows int.
                        int messageIndex = 0;
                        for (Object next : messageElements) {
                            int nextMessageIndex = messageIndex + 1;
                            if (messageIndex >= 0) {
                                Number boxedIndex = new Integer(messageIndex);
                                Element message = (Element) next;
                                // The row position is the index plus one because the title
                                // occupies index 0, so each add appends the messages in page
                                // order.
                                int row = boxedIndex.intValue() + 1;
                                ArrayList messageRow = new ArrayList();
                                String tel = message.select("div.msg__details__tel").text();
                                Intrinsics.checkNotNullExpressionValue(tel, "element.select(\"div.msg__details__tel\").text()");
                                messageRow.add(0, VoicemailFetcher.this.manager.sanitizer.sanitize(tel, ""));
                                String date = message.select("div.msg__details__date").text();
                                Intrinsics.checkNotNullExpressionValue(date, "element.select(\"div.msg__details__date\").text()");
                                String cleanedDate = VoicemailFetcher.this.manager.sanitizer.sanitize(date, "");
                                // Newlines become spaces, and each parenthesised part is wrapped
                                // in a red span, so a (b) becomes a (<span style=...>b</span>).
                                // Every occurrence is replaced, case-sensitively.
                                messageRow.add(1, StringsKt.replace(StringsKt.replace(StringsKt.replace(cleanedDate, "\n", " ", false), "(", "(<span style=\"color:#cc0000\">", false), ")", "</span>)", false));
                                String source = message.select("source").attr("src");
                                Intrinsics.checkNotNullExpressionValue(source, "element.select(\"source\").attr(\"src\")");
                                // The audio id is the second piece after splitting src on equals
                                // signs. For example x?id=7 gives 7, a=b=c gives b, and a src with
                                // no equals sign gives an empty string.
                                String audioId = (String) CollectionsKt.getOrNull(StringsKt.split(source, new String[]{"="}, false, 0), 1);
                                if (audioId == null) {
                                    audioId = "";
                                }
                                messageRow.add(2, audioId);
                                messages.add(row, messageRow);
                                messageIndex = nextMessageIndex;
                            } else {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                        }
                        sections.put("app_map-1", messages);
                    }
                    // Elements.text() joins the labels of all notification items. If any item has
                    // label text surviving the sanitizer, the email section is enabled.
                    String emailLabel = document.select("div.notifs__list").select("div.notifs__item").select("span.mdc-text-field__label").text();
                    Intrinsics.checkNotNullExpressionValue(emailLabel, "document.select(\"div.not…ext-field__label\").text()");
                    if (VoicemailFetcher.this.manager.sanitizer.sanitize(emailLabel, "").length() != 0) {
                        emailsEmpty = false;
                    }
                    if (!emailsEmpty) {
                        ArrayList emails = new ArrayList();
                        emails.add(0, CollectionsKt.listOf(new String[]{"Voicemail Email"}));
                        // Each notification item becomes one row after the Voicemail Email title.
                        // Its first three fields are label, address and select label, followed by
                        // its option texts.
                        Iterable emailItems = document.select("div.notifs__list").select("div.notifs__item");
                        Intrinsics.checkNotNullExpressionValue(emailItems, "document.select(\"div.not…elect(\"div.notifs__item\")");
                        int emailIndex = 0;
                        for (Object nextEmail : emailItems) {
                            int nextEmailIndex = emailIndex + 1;
                            if (emailIndex >= 0) {
                                Number boxedEmailIndex = new Integer(emailIndex);
                                Element emailItem = (Element) nextEmail;
                                // As with messages, the index is shifted by one past the title, so
                                // rows append in page order.
                                int emailRow = boxedEmailIndex.intValue() + 1;
                                ArrayList emailEntry = new ArrayList();
                                String label = emailItem.select("span.mdc-text-field__label").text();
                                Intrinsics.checkNotNullExpressionValue(label, "element.select(\"span.mdc…ext-field__label\").text()");
                                emailEntry.add(0, VoicemailFetcher.this.manager.sanitizer.sanitize(label, ""));
                                String address = emailItem.select("input.mdc-text-field__input").attr("value");
                                Intrinsics.checkNotNullExpressionValue(address, "element.select(\"input.md…ld__input\").attr(\"value\")");
                                emailEntry.add(1, VoicemailFetcher.this.manager.sanitizer.sanitize(address, ""));
                                String selectLabel = emailItem.select("span.mdc-select__label").text();
                                Intrinsics.checkNotNullExpressionValue(selectLabel, "element.select(\"span.mdc-select__label\").text()");
                                emailEntry.add(2, VoicemailFetcher.this.manager.sanitizer.sanitize(selectLabel, ""));
                                Iterable options = emailItem.select("select.mdc-select__input").select("option");
                                Intrinsics.checkNotNullExpressionValue(options, "element.select(\"select.…_input\").select(\"option\")");
                                int optionIndex = 0;
                                for (Object nextOption : options) {
                                    int nextOptionIndex = optionIndex + 1;
                                    if (optionIndex >= 0) {
                                        Number boxedOptionIndex = new Integer(optionIndex);
                                        Element option = (Element) nextOption;
                                        // The boxed index is read but not used; only the option's
                                        // text matters.
                                        boxedOptionIndex.intValue();
                                        String optionText = option.text();
                                        Intrinsics.checkNotNullExpressionValue(optionText, "element1.text()");
                                        // Each option is inserted at index 3, pushing earlier ones
                                        // right, so options end up in reverse page order. Options
                                        // A then B give [label, address, selectLabel, B, A].
                                        emailEntry.add(3, VoicemailFetcher.this.manager.sanitizer.sanitize(optionText, ""));
                                        optionIndex = nextOptionIndex;
                                    } else {
                                        CollectionsKt.throwIndexOverflow();
                                        throw null;
                                    }
                                }
                                emails.add(emailRow, emailEntry);
                                emailIndex = nextEmailIndex;
                            } else {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                        }
                        sections.put("app_map-2", emails);
                    }
                    // The callback runs on the main dispatcher with true and only the sections
                    // that were built; app_map is always present.
                    Function2 listener = VoicemailFetcher.this.callback;
                    if (listener != null) {
                        listener.invoke(Boolean.TRUE, sections);
                    }
                    return Unit.INSTANCE;
                }
            }
            // Parsing is launched on the main dispatcher, and invokeSuspend returns that Job
            // without waiting. An exception thrown while parsing occurs in that separate
            // coroutine, not inside this try block.
            return BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ParsePageTask(null));
        } catch (Exception error) {
            GlobalScope retryScope = GlobalScope.INSTANCE;
            CoroutineDispatcher dispatcher = Dispatchers.getDefault();

            // Runs on the main dispatcher, prints the error message, then chooses between retry
            // and failure based on the outer retryCount.
            @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$voicemail$1$2", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
            final class RetryOnErrorTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                RetryOnErrorTask(Continuation continuation) {
                    super(2, continuation);
                }

                @Override
                public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
                    return (Continuation<Unit>) (Continuation) new RetryOnErrorTask(continuation);
                }

                @Override
                public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
                    return ((RetryOnErrorTask) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Object invokeSuspend(Object result) {
                    ResultKt.throwOnFailure(result);
                    System.out.println(error.getMessage());
                    // A fetcher started at 0 runs attempts 0, 1 and 2, so it makes at most three
                    // requests. When attempt 2 fails, it reports instead of retrying.
                    int attempt = VoicemailFetcher.this.retryCount;
                    // up to two retries before the failure is reported
                    if (attempt < 2) {
                        // The retry is launched with an empty context in the global scope, so it
                        // runs on the default dispatcher with the same manager and callback.
                        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new VoicemailFetcher(VoicemailFetcher.this.manager, VoicemailFetcher.this.callback, attempt + 1, null));
                    } else {
                        Function2 listener = VoicemailFetcher.this.callback;
                        if (listener != null) {
                            // Failure is reported as false with a fresh empty map rather than
                            // null.
                            listener.invoke(Boolean.FALSE, new LinkedHashMap());
                        }
                    }
                    return Unit.INSTANCE;
                }
            }
            return BuildersKt.launch(retryScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RetryOnErrorTask(null));
        }
    }
}
