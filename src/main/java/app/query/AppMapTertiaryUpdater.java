/*
 * Updates three data-unlock flags on the shared PurchaseManager.accountInfo from a successful
 * app_map reply, then runs the optional completion callback. Rows 2, 3 and 4 feed
 * dataUnlockedBeyondTraffic, dataUnlockedItaly and roamingDataUnlocked from their cell at index 2;
 * rows 0 and 1 are not read. A missing key, row or cell, or an exception while reading, gives
 * false. A failed query changes nothing.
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

public final class AppMapTertiaryUpdater extends Lambda<Unit> implements Function2<Boolean, Map<String, List<List<String>>>, Unit> {
    public final PurchaseManager manager;
    public final Function0 onComplete;

    public AppMapTertiaryUpdater(PurchaseManager manager, Function0 onComplete) {
        super(2);
        this.manager = manager;
        this.onComplete = onComplete;
    }

    @Override
    public Unit invoke(Boolean success, Map<String, List<List<String>>> map) {
        String beyondTraffic;
        String italy;
        String roaming;
        boolean booleanValue = success.booleanValue();
        Map<String, List<List<String>>> mutableMap = map;
        if (booleanValue) {
            // Each app_map row carries its flag value at index 2.
            List<List<String>> list = mutableMap.get("app_map");
            // Row numbering starts at 2 here, unlike AppMapPrimaryUpdater and AppMapFullUpdater,
            // which start at 1. A reply with only three rows sets just the first flag from data
            // and turns the other two off.
            List<String> row1 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 2) : null;
            String falseValue = "false";
            if (row1 != null) {
                try {
                    beyondTraffic = (String) CollectionsKt.getOrNull(row1, 2);
                } catch (Exception e) {
                    beyondTraffic = falseValue;
                }
            } else {
                beyondTraffic = null;
            }
            // The match against "true" is exact and case-sensitive.
            this.manager.accountInfo.dataUnlockedBeyondTraffic = Intrinsics.areEqual(beyondTraffic, "true");
            List<String> row2 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 3) : null;
            try {
                italy = row2 != null ? (String) CollectionsKt.getOrNull(row2, 2) : falseValue;
            } catch (Exception e2) {
                italy = falseValue;
            }
            this.manager.accountInfo.dataUnlockedItaly = Intrinsics.areEqual(italy, "true");
            List<String> row3 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 4) : null;
            try {
                roaming = row3 != null ? (String) CollectionsKt.getOrNull(row3, 2) : falseValue;
            } catch (Exception e3) {
                roaming = falseValue;
            }
            this.manager.accountInfo.roamingDataUnlocked = Intrinsics.areEqual(roaming, "true");
        }
        // Runs on success and failure alike.
        Function0 onComplete = this.onComplete;
        if (onComplete != null) {
            onComplete.invoke();
        }
        return Unit.INSTANCE;
    }
}
