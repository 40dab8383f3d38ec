package app.query;

import java.util.List;
import java.util.Map;

public final class AppMapFullUpdater extends t.p.c.j implements t.p.b.p_2<Boolean, Map<String, List<List<String>>>, t.l> {
    public final AppComponentState state;
    public final t.p.b.a onComplete;

    public AppMapFullUpdater(AppComponentState appComponentState, t.p.b.a function0) {
        super(2);
        this.state = appComponentState;
        this.onComplete = function0;
    }

    @Override
    public t.l d(Boolean bool, Map<String, List<List<String>>> map) {
        String hiddenNumbers;
        String voicemailAbroad;
        String callTransfer;
        String userUnavailable;
        String quickCalls;
        String callFilter;
        boolean booleanValue = bool.booleanValue();
        Map<String, List<List<String>>> mutableMap = map;
        if (booleanValue) {
            // Each app_map row carries its flag value at index 2.
            List<List<String>> list = mutableMap.get("app_map");
            List<String> row1 = list != null ? (List<String>) t.m.e.c(list, 1) : null;
            String falseValue = "false";
            if (row1 != null) {
                try {
                    hiddenNumbers = (String) t.m.e.c(row1, 2);
                } catch (w.a.b_2 e) {
                    hiddenNumbers = falseValue;
                }
            } else {
                hiddenNumbers = null;
            }
            this.state.accountInfo.hiddenNumbersBlocked = t.p.c.i.a(hiddenNumbers, "true");
            List<String> row2 = list != null ? (List<String>) t.m.e.c(list, 2) : null;
            try {
                voicemailAbroad = row2 != null ? (String) t.m.e.c(row2, 2) : falseValue;
            } catch (w.a.b_2 e2) {
                voicemailAbroad = falseValue;
            }
            this.state.accountInfo.voicemailForwardingAbroad = t.p.c.i.a(voicemailAbroad, "true");
            List<String> row3 = list != null ? (List<String>) t.m.e.c(list, 3) : null;
            try {
                callTransfer = row3 != null ? (String) t.m.e.c(row3, 2) : falseValue;
            } catch (w.a.b_2 e3) {
                callTransfer = falseValue;
            }
            this.state.accountInfo.callTransferProtected = t.p.c.i.a(callTransfer, "true");
            List<String> row4 = list != null ? (List<String>) t.m.e.c(list, 4) : null;
            try {
                userUnavailable = row4 != null ? (String) t.m.e.c(row4, 2) : falseValue;
            } catch (w.a.b_2 e4) {
                userUnavailable = falseValue;
            }
            this.state.accountInfo.userUnavailable = t.p.c.i.a(userUnavailable, "true");
            List<String> row5 = list != null ? (List<String>) t.m.e.c(list, 5) : null;
            try {
                quickCalls = row5 != null ? (String) t.m.e.c(row5, 2) : falseValue;
            } catch (w.a.b_2 e5) {
                quickCalls = falseValue;
            }
            this.state.accountInfo.quickCalls = t.p.c.i.a(quickCalls, "true");
            List<String> row6 = list != null ? (List<String>) t.m.e.c(list, 6) : null;
            try {
                callFilter = row6 != null ? (String) t.m.e.c(row6, 2) : falseValue;
            } catch (w.a.b_2 e6) {
                callFilter = falseValue;
            }
            this.state.accountInfo.callFilter = t.p.c.i.a(callFilter, "true");
        }
        t.p.b.a function0 = this.onComplete;
        if (function0 != null) {
            function0.a();
        }
        return t.l.a;
    }
}
