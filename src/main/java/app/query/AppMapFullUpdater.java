/*
 * Refreshes six call-barring flags on the shared PurchaseManager.accountInfo from a successful
 * app_map reply, then runs the optional completion callback. Rows 1 through 6 of the app_map table
 * feed, in order, hiddenNumbersBlocked, voicemailForwardingAbroad, callTransferProtected,
 * userUnavailable, quickCalls and callFilter; row 0 is not read. A flag becomes true only when its
 * cell is exactly the string "true". A missing key, row or cell, or any exception while reading,
 * leaves the flag false. On failure no flag is touched.
 */
package app.query;

import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


public final class AppMapFullUpdater extends Lambda<Unit> implements Function2<Boolean, Map<String, List<List<String>>>, Unit> {
    public final PurchaseManager manager;
    public final Function0 onComplete;

    public AppMapFullUpdater(PurchaseManager manager, Function0 onComplete) {
        super(2);
        this.manager = manager;
        this.onComplete = onComplete;
    }

    @Override
    public Unit invoke(Boolean success, Map<String, List<List<String>>> map) {
        String hiddenNumbers;
        String voicemailAbroad;
        String callTransfer;
        String userUnavailable;
        String quickCalls;
        String callFilter;
        boolean booleanValue = success.booleanValue();
        Map<String, List<List<String>>> mutableMap = map;
        if (booleanValue) {
            // Each app_map row carries its flag value at index 2.
            List<List<String>> list = mutableMap.get("app_map");
            // getOrNull returns null for an index past the end, so a reply with fewer than seven
            // rows turns the remaining flags off.
            List<String> row1 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 1) : null;
            String falseValue = "false";
            if (row1 != null) {
                try {
                    hiddenNumbers = (String) CollectionsKt.getOrNull(row1, 2);
                } catch (Exception e) {
                    hiddenNumbers = falseValue;
                }
            } else {
                // Null compares unequal to "true", so this has the same effect as the "false"
                // fallback used for the other rows.
                hiddenNumbers = null;
            }
            // The comparison is exact and case-sensitive, so "TRUE" or "1" yields false.
            this.manager.accountInfo.hiddenNumbersBlocked = Intrinsics.areEqual(hiddenNumbers, "true");
            List<String> row2 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 2) : null;
            try {
                voicemailAbroad = row2 != null ? (String) CollectionsKt.getOrNull(row2, 2) : falseValue;
            } catch (Exception e2) {
                voicemailAbroad = falseValue;
            }
            this.manager.accountInfo.voicemailForwardingAbroad = Intrinsics.areEqual(voicemailAbroad, "true");
            List<String> row3 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 3) : null;
            try {
                callTransfer = row3 != null ? (String) CollectionsKt.getOrNull(row3, 2) : falseValue;
            } catch (Exception e3) {
                callTransfer = falseValue;
            }
            this.manager.accountInfo.callTransferProtected = Intrinsics.areEqual(callTransfer, "true");
            List<String> row4 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 4) : null;
            try {
                userUnavailable = row4 != null ? (String) CollectionsKt.getOrNull(row4, 2) : falseValue;
            } catch (Exception e4) {
                userUnavailable = falseValue;
            }
            this.manager.accountInfo.userUnavailable = Intrinsics.areEqual(userUnavailable, "true");
            List<String> row5 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 5) : null;
            try {
                quickCalls = row5 != null ? (String) CollectionsKt.getOrNull(row5, 2) : falseValue;
            } catch (Exception e5) {
                quickCalls = falseValue;
            }
            this.manager.accountInfo.quickCalls = Intrinsics.areEqual(quickCalls, "true");
            List<String> row6 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 6) : null;
            try {
                callFilter = row6 != null ? (String) CollectionsKt.getOrNull(row6, 2) : falseValue;
            } catch (Exception e6) {
                callFilter = falseValue;
            }
            this.manager.accountInfo.callFilter = Intrinsics.areEqual(callFilter, "true");
        }
        // Called on success and failure alike.
        Function0 onComplete = this.onComplete;
        if (onComplete != null) {
            onComplete.invoke();
        }
        return Unit.INSTANCE;
    }
}
