package app.query;

public final class SpeedDialFlagListener extends t.p.c.j implements t.p.b.l<Boolean, t.l> {
    public final AppComponentState state;
    public final String key;
    public final boolean enabled;
    public final t.p.b.l<? super Boolean, t.l> callback;

    public SpeedDialFlagListener(AppComponentState appComponentState, String str, boolean z, t.p.b.l<? super Boolean, t.l> function1) {
        super(1);
        this.state = appComponentState;
        this.key = str;
        this.enabled = z;
        this.callback = function1;
    }

    @Override
    public t.l f(Boolean bool) {
        t.p.b.l<? super Boolean, t.l> callback;
        boolean booleanValue = bool.booleanValue();
        if (booleanValue) {
            if (t.p.c.i.a(this.key, "0")) {
                this.state.accountInfo.callerNumberShown = this.enabled;
            } else if (t.p.c.i.a(this.key, "1")) {
                this.state.accountInfo.callDateTimeShown = this.enabled;
            }
            callback = this.callback;
            if (callback != null) {
                Boolean result = Boolean.TRUE;
                callback.f(result);
            }
        } else {
            callback = this.callback;
            if (callback != null) {
                Boolean result = Boolean.FALSE;
                callback.f(result);
            }
        }
        return t.l.a;
    }
}
