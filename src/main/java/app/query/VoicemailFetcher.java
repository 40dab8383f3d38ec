package app.query;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.coroutines.CoroutineScope;
import app.coroutines.GlobalScope;
import app.coroutines.Job;
import t.Pair;
import t.Unit;
import t.m.IndexedValue;
import t.n.Continuation;
import t.n.j.a.DebugMetadata;
import t.n.j.a.SuspendLambda;
import t.p.b.Function2;
import t.p.c.Intrinsics;
import w.b.Connection;
import w.b.f.HttpConnection;
import w.b.h.Document;
import w.b.h.Element;

/**
 * One attempt to fetch and parse the voicemail page. retryCount is the attempt number, 0 for the
 * first; each retry builds a fresh instance with it raised by one.
 */
@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$voicemail$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class VoicemailFetcher extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    public final Function2 callback;
    public final QueryManager repository;
    public final int retryCount;

    public VoicemailFetcher(QueryManager queryManager, Function2 callback, int retryCount, Continuation continuation) {
        super(2, continuation);
        this.repository = queryManager;
        this.callback = callback;
        this.retryCount = retryCount;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // All three fields are carried into the new instance, so a restarted coroutine keeps the
        // same callback and attempt number.
        return (Continuation<Unit>) (Continuation) new VoicemailFetcher(this.repository, this.callback, this.retryCount, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Job> continuation) {
        return ((VoicemailFetcher) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        LibrarySupport.throwOnFailure(result);
        try {
            PurchaseManager companion = PurchaseManager.Companion;
            // Either preference store may be null; the matching login field is then sent as null
            // rather than skipped.
            SharedPreferences securePreferences = PurchaseManager.getSecurePreferences(PurchaseManager.getInstance(), false, 1);
            String password = null;
            String userId = securePreferences != null ? ((b.f.a) securePreferences).getString("userID", null) : null;
            SharedPreferences securePreferences2 = PurchaseManager.getSecurePreferences(PurchaseManager.getInstance(), false, 1);
            if (securePreferences2 != null) {
                password = ((b.f.a) securePreferences2).getString("userPassword", null);
            }
            Connection connection = LibrarySupport.connect(this.repository.endpoints.get("voicemail"));
            Map credentials = t.m.e.i(new Pair<>("login-ident", userId), new Pair<>("login-pwd", password));
            HttpConnection httpConnection = (HttpConnection) connection;
            httpConnection.a(credentials);
            ((HttpConnection.Request) httpConnection.req).f("cookie", "ACCOUNT_SESSID=" + PurchaseManager.getInstance().email);
            // A failure anywhere from the preference reads through this fetch lands in the catch
            // below and leads to a retry.
            final Document document = httpConnection.c();
            GlobalScope scope = GlobalScope.INSTANCE;
            m.a.z dispatcher = m.a.j0.a;

            @DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$voicemail$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
            final class ParsePageTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                ParsePageTask(Continuation continuation) {
                    super(2, continuation);
                }

                @Override
                public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
                    return ((ParsePageTask) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
                    return (Continuation<Unit>) (Continuation) new ParsePageTask(continuation);
                }

                @Override
                public final Object invokeSuspend(Object result) {
                    LibrarySupport.throwOnFailure(result);
                    // These lists are matched by position: the n-th status text and icon belong to
                    // the n-th item name.
                    ArrayList iconClasses = new ArrayList();
                    ArrayList itemNames = new ArrayList();
                    ArrayList statusTexts = new ArrayList();
                    ArrayList placeholders = new ArrayList();
                    Iterable statuses = document.J("div.as__status--active");
                    Intrinsics.d(statuses, "document.select(\"div.as__status--active\")");
                    for (Element status : (Iterable<Element>) statuses) {
                        String statusText = status.J("span.as__status__text").k();
                        Intrinsics.d(statusText, "it.select(\"span.as__status__text\").text()");
                        statusTexts.add(statusText);
                        String iconClass = status.J("i").d("class");
                        Intrinsics.d(iconClass, "it.select(\"i\").attr(\"class\")");
                        iconClasses.add(iconClass);
                    }
                    Iterable names = document.J("div.as__item__name");
                    Intrinsics.d(names, "document.select(\"div.as__item__name\")");
                    for (Element nameElement : (Iterable<Element>) names) {
                        String innerText = nameElement.J("div.inner").k();
                        Intrinsics.d(innerText, "it.select(\"div.inner\").text()");
                        itemNames.add(VoicemailFetcher.this.repository.sanitizer.sanitize(innerText, ""));
                    }
                    // Four placeholders, one per status row.
                    placeholders.add(0, "");
                    placeholders.add(1, "");
                    placeholders.add(2, "");
                    placeholders.add(3, "");
                    ArrayList rows = new ArrayList();
                    for (Object ignored : t.m.e.v(placeholders)) {
                        rows.add(new ArrayList());
                    }
                    // each row: name, status text, "true" when the red check icon is shown, placeholder
                    for (Object entry : t.m.e.v(rows)) {
                        IndexedValue indexed = (IndexedValue) entry;
                        String itemName = (String) t.m.e.c(itemNames, indexed.index);
                        if (itemName == null) {
                            itemName = "";
                        }
                        ((List) rows.get(indexed.index)).add(0, itemName);
                        String statusText = (String) t.m.e.c(statusTexts, indexed.index);
                        if (statusText == null) {
                            statusText = "";
                        }
                        ((List) rows.get(indexed.index)).add(1, statusText);
                        String iconClass = (String) t.m.e.c(iconClasses, indexed.index);
                        if (iconClass == null) {
                            iconClass = "";
                        }
                        if (Intrinsics.areEqual(iconClass, "icon i-check red")) {
                            ((List) rows.get(indexed.index)).add(2, "true");
                        } else {
                            ((List) rows.get(indexed.index)).add(2, "false");
                        }
                        String placeholder = (String) t.m.e.c(placeholders, indexed.index);
                        if (placeholder == null) {
                            placeholder = "";
                        }
                        ((List) rows.get(indexed.index)).add(3, placeholder);
                    }
                    // A LinkedHashMap keeps the sections in insertion order: status rows, then
                    // messages, then emails.
                    LinkedHashMap sections = new LinkedHashMap();
                    // The header goes in after the rows are filled, so status row n ends up at
                    // index n + 1.
                    rows.add(0, t.m.e.j(new String[]{"Voicemail"}));
                    sections.put("app_map", rows);
                    // Messages are parsed only when this notice is empty after sanitizing;
                    // otherwise "app_map-1" is absent from the map.
                    String notice = document.J(" p.text-center").k();
                    Intrinsics.d(notice, "document.select(\" p.text-center\").text()");
                    String cleanedNotice = VoicemailFetcher.this.repository.sanitizer.sanitize(notice, "");
                    // Starts true and becomes false only when the sanitized label text of the
                    // notification items is non-empty; that decides whether "app_map-2" is built.
                    boolean emailsEmpty = true;
                    if (cleanedNotice.length() == 0) {
                        ArrayList messages = new ArrayList();
                        messages.add(0, t.m.e.j(new String[]{"Voicemail List"}));
                        Iterable messageElements = document.J("div.msg");
                        Intrinsics.d(messageElements, "document.select(\"div.msg\")");
                        int messageIndex = 0;
                        for (Object next : messageElements) {
                            int nextMessageIndex = messageIndex + 1;
                            // The else branch is reached only if the counter wraps past
                            // Integer.MAX_VALUE.
                            if (messageIndex >= 0) {
                                Number boxedIndex = new Integer(messageIndex);
                                Element message = (Element) next;
                                // Index 0 holds the header and messages arrive in page order, so
                                // each insert lands at the end. The third message, index 2, goes
                                // to slot 3.
                                int row = boxedIndex.intValue() + 1;
                                ArrayList messageRow = new ArrayList();
                                String tel = message.J("div.msg__details__tel").k();
                                Intrinsics.d(tel, "element.select(\"div.msg__details__tel\").text()");
                                messageRow.add(0, VoicemailFetcher.this.repository.sanitizer.sanitize(tel, ""));
                                String date = message.J("div.msg__details__date").k();
                                Intrinsics.d(date, "element.select(\"div.msg__details__date\").text()");
                                String cleanedDate = VoicemailFetcher.this.repository.sanitizer.sanitize(date, "");
                                messageRow.add(1, t.v.k.l(t.v.k.l(t.v.k.l(cleanedDate, "\n", " ", false, 4), "(", "(<span style=\"color:#cc0000\">", false, 4), ")", "</span>)", false, 4));
                                String source = message.J("source").d("src");
                                Intrinsics.d(source, "element.select(\"source\").attr(\"src\")");
                                // When the audio ID is null, it is stored as "", so every message
                                // row keeps three fields.
                                String audioId = (String) t.m.e.c(t.v.k.o(source, new String[]{"="}, false, 0, 6), 1);
                                if (audioId == null) {
                                    audioId = "";
                                }
                                messageRow.add(2, audioId);
                                messages.add(row, messageRow);
                                messageIndex = nextMessageIndex;
                            } else {
                                t.m.e.o();
                                throw null;
                            }
                        }
                        sections.put("app_map-1", messages);
                    }
                    String emailLabel = document.J("div.notifs__list").j("div.notifs__item").j("span.mdc-text-field__label").k();
                    Intrinsics.d(emailLabel, "document.select(\"div.not…ext-field__label\").text()");
                    if (VoicemailFetcher.this.repository.sanitizer.sanitize(emailLabel, "").length() != 0) {
                        emailsEmpty = false;
                    }
                    if (!emailsEmpty) {
                        ArrayList emails = new ArrayList();
                        emails.add(0, t.m.e.j(new String[]{"Voicemail Email"}));
                        Iterable emailItems = document.J("div.notifs__list").j("div.notifs__item");
                        Intrinsics.d(emailItems, "document.select(\"div.not…elect(\"div.notifs__item\")");
                        int emailIndex = 0;
                        for (Object nextEmail : emailItems) {
                            int nextEmailIndex = emailIndex + 1;
                            if (emailIndex >= 0) {
                                Number boxedEmailIndex = new Integer(emailIndex);
                                Element emailItem = (Element) nextEmail;
                                // Same offset as the message rows: the header holds slot 0, so
                                // email item k goes to slot k + 1.
                                int emailRow = boxedEmailIndex.intValue() + 1;
                                ArrayList emailEntry = new ArrayList();
                                String label = emailItem.J("span.mdc-text-field__label").k();
                                Intrinsics.d(label, "element.select(\"span.mdc…ext-field__label\").text()");
                                emailEntry.add(0, VoicemailFetcher.this.repository.sanitizer.sanitize(label, ""));
                                String address = emailItem.J("input.mdc-text-field__input").d("value");
                                Intrinsics.d(address, "element.select(\"input.md…ld__input\").attr(\"value\")");
                                emailEntry.add(1, VoicemailFetcher.this.repository.sanitizer.sanitize(address, ""));
                                String selectLabel = emailItem.J("span.mdc-select__label").k();
                                Intrinsics.d(selectLabel, "element.select(\"span.mdc-select__label\").text()");
                                emailEntry.add(2, VoicemailFetcher.this.repository.sanitizer.sanitize(selectLabel, ""));
                                Iterable options = document.J("select.mdc-select__input").j("option");
                                Intrinsics.d(options, "document.select(\"select.…_input\").select(\"option\")");
                                int optionIndex = 0;
                                for (Object nextOption : options) {
                                    int nextOptionIndex = optionIndex + 1;
                                    if (optionIndex >= 0) {
                                        Number boxedOptionIndex = new Integer(optionIndex);
                                        Element option = (Element) nextOption;
                                        boxedOptionIndex.intValue();
                                        String optionText = option.K();
                                        Intrinsics.d(optionText, "element1.text()");
                                        // Each option is inserted at index 3, pushing earlier ones
                                        // right. Options A, B, C end up as [label, address, select
                                        // label, C, B, A].
                                        emailEntry.add(3, VoicemailFetcher.this.repository.sanitizer.sanitize(optionText, ""));
                                        optionIndex = nextOptionIndex;
                                    } else {
                                        t.m.e.o();
                                        throw null;
                                    }
                                }
                                emails.add(emailRow, emailEntry);
                                emailIndex = nextEmailIndex;
                            } else {
                                t.m.e.o();
                                throw null;
                            }
                        }
                        sections.put("app_map-2", emails);
                    }
                    // The callback is optional; without one, the parsed sections are dropped.
                    Function2 listener = VoicemailFetcher.this.callback;
                    if (listener != null) {
                        listener.invoke(Boolean.TRUE, sections);
                    }
                    return Unit.INSTANCE;
                }
            }
            return LibrarySupport.launchOn(scope, m.a.a.m_2.b_4, null, new ParsePageTask(null), 2, null);
        } catch (Exception error) {
            GlobalScope retryScope = GlobalScope.INSTANCE;
            m.a.z dispatcher = m.a.j0.a;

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
                    return ((RetryOnErrorTask) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Object invokeSuspend(Object result) {
                    LibrarySupport.throwOnFailure(result);
                    System.out.println(error.getMessage());
                    // Starting from 0, attempts 0, 1 and 2 run. After the third failure the
                    // callback gets FALSE.
                    int attempt = VoicemailFetcher.this.retryCount;
                    // up to two retries before the failure is reported
                    if (attempt < 2) {
                        // Each retry is a new fetcher launched on GlobalScope, so it reads the
                        // credentials and fetches the page again from scratch.
                        LibrarySupport.launch(GlobalScope.INSTANCE, null, null, new VoicemailFetcher(VoicemailFetcher.this.repository, VoicemailFetcher.this.callback, attempt + 1, null), 3, null);
                    } else {
                        Function2 listener = VoicemailFetcher.this.callback;
                        if (listener != null) {
                            // On failure the callback gets an empty map, not null.
                            listener.invoke(Boolean.FALSE, new LinkedHashMap());
                        }
                    }
                    return Unit.INSTANCE;
                }
            }
            return LibrarySupport.launchOn(retryScope, m.a.a.m_2.b_4, null, new RetryOnErrorTask(null), 2, null);
        }
    }
}
