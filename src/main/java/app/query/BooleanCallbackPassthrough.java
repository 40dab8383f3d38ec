package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BooleanCallbackPassthrough extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final Function1<? super Boolean, Unit> callback;

    public BooleanCallbackPassthrough(Function1<? super Boolean, Unit> function1) {
        super(1);
        this.callback = function1;
    }

    @Override
    public Unit invoke(Boolean bool) {
        boolean booleanValue = bool.booleanValue();
        Function1<? super Boolean, Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke(booleanValue);
        }
        return Unit.INSTANCE;
    }
}
