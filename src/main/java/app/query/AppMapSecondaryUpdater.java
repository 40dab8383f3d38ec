package app.query;

import java.util.List;
import java.util.Map;

public final class AppMapSecondaryUpdater extends t.p.c.j implements t.p.b.p_2<Boolean, Map<String, List<List<String>>>, t.l> {
    public final AppComponentState state;
    public final t.p.b.a onComplete;

    public AppMapSecondaryUpdater(AppComponentState appComponentState, t.p.b.a function0) {
        super(2);
        this.state = appComponentState;
        this.onComplete = function0;
    }

    @Override
    public t.l d(Boolean bool, Map<String, List<List<String>>> map) {
        boolean booleanValue = bool.booleanValue();
        Map<String, List<List<String>>> mutableMap = map;
        if (booleanValue) {
            // Each app_map row carries its flag value at index 2.
            List<List<String>> list = mutableMap.get("app_map");
            List<String> row1 = list != null ? (List<String>) t.m.e.c(list, 2) : null;
            String paymentNumbers = "false";
            if (row1 != null) {
                try {
                    paymentNumbers = (String) t.m.e.c(row1, 2);
                } catch (w.a.b_2 e) {
                }
            }
            this.state.accountInfo.paymentNumbersBlocked = t.p.c.i.a(paymentNumbers, "true");
            List<String> row2 = list != null ? (List<String>) t.m.e.c(list, 3) : null;
            String bankSms = "false";
            try {
                bankSms = row2 != null ? (String) t.m.e.c(row2, 2) : "false";
            } catch (w.a.b_2 e2) {
            }
            this.state.accountInfo.bankSmsBlocked = t.p.c.i.a(bankSms, "true");
        }
        t.p.b.a function0 = this.onComplete;
        if (function0 != null) {
            function0.a();
        }
        return t.l.a;
    }
}
