/*
 * Copies three account flags from a successful app_map reply onto the shared
 * PurchaseManager.accountInfo, then runs the optional completion callback. Rows 1, 2 and 3 feed
 * service4G, last3DigitsShown and listedPublicly, each from its cell at index 2. Only the exact
 * string "true" sets a flag; absent data or an exception while reading gives false. A failed query
 * leaves the flags as they were.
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

public final class AppMapPrimaryUpdater extends Lambda<Unit> implements Function2<Boolean, Map<String, List<List<String>>>, Unit> {
    public final PurchaseManager manager;
    public final Function0 onComplete;

    public AppMapPrimaryUpdater(PurchaseManager manager, Function0 onComplete) {
        super(2);
        this.manager = manager;
        this.onComplete = onComplete;
    }

    @Override
    public Unit invoke(Boolean success, Map<String, List<List<String>>> map) {
        String service4G;
        String last3Digits;
        String listedPublicly;
        boolean booleanValue = success.booleanValue();
        Map<String, List<List<String>>> mutableMap = map;
        if (booleanValue) {
            // Each app_map row carries its flag value at index 2.
            List<List<String>> list = mutableMap.get("app_map");
            // Example: with rows [r0, [_, _, "true"], [_, _, "no"]], service4G becomes true and
            // last3DigitsShown false. listedPublicly also becomes false, because row 3 does not
            // exist.
            List<String> row1 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 1) : null;
            String falseValue = "false";
            if (row1 != null) {
                try {
                    service4G = (String) CollectionsKt.getOrNull(row1, 2);
                } catch (Exception e) {
                    service4G = falseValue;
                }
            } else {
                service4G = null;
            }
            this.manager.accountInfo.service4G = Intrinsics.areEqual(service4G, "true");
            List<String> row2 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 2) : null;
            try {
                last3Digits = row2 != null ? (String) CollectionsKt.getOrNull(row2, 2) : falseValue;
            } catch (Exception e2) {
                last3Digits = falseValue;
            }
            this.manager.accountInfo.last3DigitsShown = Intrinsics.areEqual(last3Digits, "true");
            List<String> row3 = list != null ? (List<String>) CollectionsKt.getOrNull(list, 3) : null;
            try {
                listedPublicly = row3 != null ? (String) CollectionsKt.getOrNull(row3, 2) : falseValue;
            } catch (Exception e3) {
                listedPublicly = falseValue;
            }
            this.manager.accountInfo.listedPublicly = Intrinsics.areEqual(listedPublicly, "true");
        }
        // Runs whether or not the flags were updated.
        Function0 onComplete = this.onComplete;
        if (onComplete != null) {
            onComplete.invoke();
        }
        return Unit.INSTANCE;
    }
}
