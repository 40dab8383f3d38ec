package app.query;

import java.util.List;
import java.util.Map;

public final class AppMapTertiaryUpdater extends t.p.c.j implements t.p.b.p_2<Boolean, Map<String, List<List<String>>>, t.l> {
    public final AppComponentState state;
    public final t.p.b.a onComplete;

    public AppMapTertiaryUpdater(AppComponentState appComponentState, t.p.b.a function0) {
        super(2);
        this.state = appComponentState;
        this.onComplete = function0;
    }

    @Override
    public t.l d(Boolean bool, Map<String, List<List<String>>> map) {
        String beyondTraffic;
        String italy;
        String roaming;
        boolean booleanValue = bool.booleanValue();
        Map<String, List<List<String>>> mutableMap = map;
        if (booleanValue) {
            // Each app_map row carries its flag value at index 2.
            List<List<String>> list = mutableMap.get("app_map");
            List<String> row1 = list != null ? (List<String>) t.m.e.c(list, 2) : null;
            String falseValue = "false";
            if (row1 != null) {
                try {
                    beyondTraffic = (String) t.m.e.c(row1, 2);
                } catch (w.a.b_2 e) {
                    beyondTraffic = falseValue;
                }
            } else {
                beyondTraffic = null;
            }
            this.state.accountInfo.dataUnlockedBeyondTraffic = t.p.c.i.a(beyondTraffic, "true");
            List<String> row2 = list != null ? (List<String>) t.m.e.c(list, 3) : null;
            try {
                italy = row2 != null ? (String) t.m.e.c(row2, 2) : falseValue;
            } catch (w.a.b_2 e2) {
                italy = falseValue;
            }
            this.state.accountInfo.dataUnlockedItaly = t.p.c.i.a(italy, "true");
            List<String> row3 = list != null ? (List<String>) t.m.e.c(list, 4) : null;
            try {
                roaming = row3 != null ? (String) t.m.e.c(row3, 2) : falseValue;
            } catch (w.a.b_2 e3) {
                roaming = falseValue;
            }
            this.state.accountInfo.roamingDataUnlocked = t.p.c.i.a(roaming, "true");
        }
        t.p.b.a function0 = this.onComplete;
        if (function0 != null) {
            function0.a();
        }
        return t.l.a;
    }
}
