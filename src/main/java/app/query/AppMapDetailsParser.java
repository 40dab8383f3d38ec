/*
 * Turns the app_map reply of a call-detail query into CallRecord entries on the shared
 * PurchaseManager.accountInfo, then signals completion. The first table of app_map is flattened
 * into one row and cut into 12-entry records. In each record the entries at offsets 5, 7, 9 and 11
 * become phone, date, minutes and cost. Records lacking a cost or a date are dropped, and the rest
 * are sorted with CallRecordComparator. onComplete runs whether or not the query succeeded; on
 * failure voiceDetails is left as it was.
 */
package app.query;

import app.calllog.CallRecord;
import app.calllog.UserData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class AppMapDetailsParser extends Lambda<Unit> implements Function2<Boolean, Map<String, List<List<List<String>>>>, Unit> {
    public final PurchaseManager manager;
    /**
     * Optional; when null, no completion signal is sent.
     */
    public final Function0 onComplete;

    public AppMapDetailsParser(PurchaseManager manager, Function0 onComplete) {
        super(2);
        this.manager = manager;
        this.onComplete = onComplete;
    }

    @Override
    public Unit invoke(Boolean success, Map<String, List<List<List<String>>>> map) {
        List<List<String>> rows;
        boolean booleanValue = success.booleanValue();
        Map<String, List<List<List<String>>>> mutableMap = map;
        if (booleanValue) {
            List<List<List<String>>> list = mutableMap.get("app_map");
            // A missing app_map key or an empty outer list yields an empty row list, so the record
            // count below becomes 0 and no records are made.
            if (list == null || (rows = (List<List<String>>) CollectionsKt.getOrNull(list, 0)) == null) {
                rows = new ArrayList<>();
            }
            rows = CollectionsKt.listOf(CollectionsKt.flatten(rows)); // CreditDetailsTask gives a row per call: flattened as read below
            System.out.println("ZERO1 VALUES");
            List<String> firstRow = (List<String>) CollectionsKt.getOrNull(rows, 0);
            System.out.println(firstRow != null ? Integer.valueOf(firstRow.size()) : null);
            System.out.println(CollectionsKt.getOrNull(rows, 0));
            // The first row holds the records flattened, 12 entries per record.
            List<String> countedRow = (List<String>) CollectionsKt.getOrNull(rows, 0);
            // Integer division drops a trailing partial record: 30 entries give 2 records, and the
            // last 6 entries are ignored.
            int size = (countedRow != null ? countedRow.size() : 0) / 12;
            System.out.println(Integer.valueOf(size));
            UserData userData = this.manager.accountInfo;
            ArrayList<CallRecord> detailList = new ArrayList<>();
            // A fresh list replaces the previous details before parsing, so a reply with no
            // records clears earlier ones rather than keeping them.
            userData.voiceDetails = detailList;
            int lastIndex = size - 1;
            if (lastIndex >= 0) {
                int position = 0;
                while (true) {
                    int nextPosition = position + 1;
                    System.out.println("ITEM1 VALUES");
                    CallRecord callRecord = new CallRecord(null, null, null, null, 0, 31);
                    List<String> costRow = (List<String>) CollectionsKt.getOrNull(rows, 0);
                    String phone = "";
                    // For position 2, cost is read at 2*12+11 = 35, date at 31, minutes at 33 and
                    // phone at 29. An index past the row's end gives null, which falls back to an
                    // empty string.
                    String cost = (costRow == null || (cost = (String) CollectionsKt.getOrNull(costRow, (position * 12) + 11)) == null) ? "" : cost;
                    callRecord.cost = cost;
                    List<String> dateRow = (List<String>) CollectionsKt.getOrNull(rows, 0);
                    String date = (dateRow == null || (date = (String) CollectionsKt.getOrNull(dateRow, (position * 12) + 7)) == null) ? "" : date;
                    callRecord.date = date;
                    List<String> minutesRow = (List<String>) CollectionsKt.getOrNull(rows, 0);
                    String minutes = (minutesRow == null || (minutes = (String) CollectionsKt.getOrNull(minutesRow, (position * 12) + 9)) == null) ? "" : minutes;
                    callRecord.minutes = minutes;
                    List<String> phoneRow = (List<String>) CollectionsKt.getOrNull(rows, 0);
                    if (phoneRow != null && (phone = (String) CollectionsKt.getOrNull(phoneRow, (position * 12) + 5)) == null) {
                        phone = "";
                    }
                    callRecord.phone = phone;
                    // position keeps the record's slot within the reply, so a kept record still
                    // carries its original index after filtering and sorting.
                    callRecord.position = position;
                    System.out.println("DETAILS POSITION");
                    int recordPosition = callRecord.position;
                    System.out.println(Integer.valueOf(recordPosition));
                    // Only records with both a cost and a date are kept.
                    if (callRecord.cost.length() != 0) {
                        if (callRecord.date.length() != 0) {
                            this.manager.accountInfo.voiceDetails.add(callRecord);
                        }
                    }
                    if (position == lastIndex) {
                        break;
                    }
                    position = nextPosition;
                }
            }
            // Sorting runs only after every add. An empty list is sorted without effect.
            CollectionsKt.sortWith(this.manager.accountInfo.voiceDetails, new CallRecordComparator<>());
        }
        // Runs on both success and failure, so listeners cannot assume that new details arrived.
        Function0 onComplete = this.onComplete;
        if (onComplete != null) {
            onComplete.invoke();
        }
        return Unit.INSTANCE;
    }
}
