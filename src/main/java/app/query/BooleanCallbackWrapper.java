package app.query;

// Implementation of Function1
public final class BooleanCallbackWrapper extends t.p.c.j implements t.p.b.l<Boolean, t.l> {
    /**
     * Passes the boolean through unchanged; a null callback makes this a no-op.
     */
    public final t.p.b.l callback;

    @Override
    public Object f(Object obj) {
        boolean result = (Boolean) obj;
        t.p.b.l var10000 = this.callback;
        if (var10000 != null) {
            var10000.f(result);
        }

        return t.l.a;
    }

    public BooleanCallbackWrapper(t.p.b.l callback) {
        super(1);
        this.callback = callback;
    }
}
