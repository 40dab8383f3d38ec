package app.query;

public final class BooleanCallbackDelegate extends t.p.c.j implements t.p.b.l<Boolean, t.l> {
    public final t.p.b.l<? super Boolean, t.l> callback;

    public BooleanCallbackDelegate(t.p.b.l<? super Boolean, t.l> function1) {
        super(1);
        this.callback = function1;
    }

    @Override
    public t.l f(Boolean bool) {
        boolean booleanValue = bool.booleanValue();
        t.p.b.l<? super Boolean, t.l> callback = this.callback;
        if (callback != null) {
            callback.f(booleanValue);
        }
        return t.l.a;
    }
}
