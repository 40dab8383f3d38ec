/*
 * Sets paymentNumbersBlocked and bankSmsBlocked on the shared PurchaseManager.accountInfo from
 * rows 2 and 3 of a successful app_map reply, then runs the optional completion callback. Rows 0
 * and 1 are not read. Each flag comes from the cell at index 2 and is true only for the exact
 * string "true".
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

public final class AppMapSecondaryUpdater extends Lambda<Unit> implements Function2<Boolean, Map<String, List<List<String>>>, Unit> {
    public final PurchaseManager manager;
    public final Function0 onComplete;

    public AppMapSecondaryUpdater(PurchaseManager manager, Function0 onComplete) {
        super(2);
        this.manager = manager;
        this.onComplete = onComplete;
    }

    @Override
    public Unit invoke(Boolean success, Map<String, List<List<String>>> map) {
        boolean booleanValue = success.booleanValue();
        Map<String, List<List<String>>> mutableMap = map;
        if (booleanValue) {
            // Each app_map row carries its flag value at index 2.
            List<List<String>> list = mutableMap.get("app_map");
            List<String> row1 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 2) : null;
            // Starts as "false" and stays so if the row is absent or the read throws, because the
            // catch blocks leave the default in place.
            String paymentNumbers = "false";
            if (row1 != null) {
                try {
                    paymentNumbers = (String) CollectionsKt.getOrNull(row1, 2);
                } catch (Exception e) {
                }
            }
            // A null cell, which getOrNull gives for a short row, also compares unequal and yields
            // false.
            this.manager.accountInfo.paymentNumbersBlocked = Intrinsics.areEqual(paymentNumbers, "true");
            List<String> row2 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 3) : null;
            String bankSms = "false";
            try {
                bankSms = row2 != null ? (String) CollectionsKt.getOrNull(row2, 2) : "false";
            } catch (Exception e2) {
            }
            this.manager.accountInfo.bankSmsBlocked = Intrinsics.areEqual(bankSms, "true");
        }
        // Called after both success and failure.
        Function0 onComplete = this.onComplete;
        if (onComplete != null) {
            onComplete.invoke();
        }
        return Unit.INSTANCE;
    }
}
