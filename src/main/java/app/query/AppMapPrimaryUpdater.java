package app.query;

import java.util.List;
import java.util.Map;

public final class AppMapPrimaryUpdater extends t.p.c.j implements t.p.b.p_2<Boolean, Map<String, List<List<String>>>, t.l> {
    public final AppComponentState state;
    public final t.p.b.a onComplete;

    public AppMapPrimaryUpdater(AppComponentState appComponentState, t.p.b.a function0) {
        super(2);
        this.state = appComponentState;
        this.onComplete = function0;
    }

    @Override
    public t.l d(Boolean bool, Map<String, List<List<String>>> map) {
        String service4G;
        String last3Digits;
        String listedPublicly;
        boolean booleanValue = bool.booleanValue();
        Map<String, List<List<String>>> mutableMap = map;
        if (booleanValue) {
            // Each app_map row carries its flag value at index 2.
            List<List<String>> list = mutableMap.get("app_map");
            List<String> row1 = list != null ? (List<String>) t.m.e.c(list, 1) : null;
            String falseValue = "false";
            if (row1 != null) {
                try {
                    service4G = (String) t.m.e.c(row1, 2);
                } catch (w.a.b_2 e) {
                    service4G = falseValue;
                }
            } else {
                service4G = null;
            }
            this.state.accountInfo.service4G = t.p.c.i.a(service4G, "true");
            List<String> row2 = list != null ? (List<String>) t.m.e.c(list, 2) : null;
            try {
                last3Digits = row2 != null ? (String) t.m.e.c(row2, 2) : falseValue;
            } catch (w.a.b_2 e2) {
                last3Digits = falseValue;
            }
            this.state.accountInfo.last3DigitsShown = t.p.c.i.a(last3Digits, "true");
            List<String> row3 = list != null ? (List<String>) t.m.e.c(list, 3) : null;
            try {
                listedPublicly = row3 != null ? (String) t.m.e.c(row3, 2) : falseValue;
            } catch (w.a.b_2 e3) {
                listedPublicly = falseValue;
            }
            this.state.accountInfo.listedPublicly = t.p.c.i.a(listedPublicly, "true");
        }
        t.p.b.a function0 = this.onComplete;
        if (function0 != null) {
            function0.a();
        }
        return t.l.a;
    }
}
