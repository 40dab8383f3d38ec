package app.query;

// Implementation of Function0
public final class NotifySuccessAction extends t.p.c.j implements t.p.b.a<t.l> {
    public final ConnectAction owner;

    public NotifySuccessAction(ConnectAction owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Object a() {
        // Reaches the callback through the owner's owner; a null callback skips notification.
        t.p.b.l var10000 = this.owner.owner.callback;
        if (var10000 != null) {
            var10000.f(Boolean.TRUE);
        }

        return t.l.a;
    }
}
