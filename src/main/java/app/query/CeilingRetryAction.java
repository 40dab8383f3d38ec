package app.query;

public final class CeilingRetryAction extends t.p.c.j implements t.p.b.a<t.l> {
    public final DataCeilingLoader this$0;

    public CeilingRetryAction(DataCeilingLoader dataCeilingLoader) {
        super(0);
        this.this$0 = dataCeilingLoader;
    }

    @Override
    public Object a() {
        // Reloads account data through the owner four levels up; SuccessCallbackInvoker receives
        // this action.
        this.this$0.this$0.this$0.this$0.loadAccountData(new SuccessCallbackInvoker(this));
        return t.l.a;
    }
}
