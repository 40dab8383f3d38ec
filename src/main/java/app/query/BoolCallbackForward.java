package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Forwards a boolean to an optional callback. A null target turns every call into a no-op.
 */
public final class BoolCallbackForward extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final Function1 $it;

    @Override
    public Unit invoke(Boolean obj) {
        boolean booleanValue = (Boolean) obj;
        Function1 function1 = this.$it;
        if (function1 != null) {
            Unit unit = (Unit) function1.invoke(Boolean.valueOf(booleanValue));
        }
        return Unit.INSTANCE;
    }

    public BoolCallbackForward(Function1 function1) {
        super(1);
        this.$it = function1;
    }
}
