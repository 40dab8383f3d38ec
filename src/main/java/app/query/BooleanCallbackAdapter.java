package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Adapts a possibly null Boolean callback; when it is null, invoking does nothing.
 */
public final class BooleanCallbackAdapter extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final Function1 $tmp0;

    public BooleanCallbackAdapter(Function1 function1) {
        super(1);
        $tmp0 = function1;
    }

    public final void invoke(boolean z) {
        if ($tmp0 != null) {
            $tmp0.invoke(Boolean.valueOf(z));
        }
    }

    @Override
    public Unit invoke(Boolean obj) {
        invoke(obj.booleanValue());
        return Unit.INSTANCE;
    }
}
