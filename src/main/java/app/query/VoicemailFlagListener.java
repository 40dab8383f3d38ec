/*
 * Applies the result of a change: on success it stores the requested value in one of two
 * account-info flags, either caller number shown or call date and time shown, chosen by key, then
 * reports success or failure to an optional callback.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VoicemailFlagListener extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final PurchaseManager state;
    public final String key;
    public final boolean enabled;
    public final Function1<? super Boolean, Unit> callback;

    public VoicemailFlagListener(PurchaseManager appComponentState, String str, boolean z, Function1<? super Boolean, Unit> function1) {
        super(1);
        this.state = appComponentState;
        this.key = str;
        this.enabled = z;
        this.callback = function1;
    }

    @Override
    public Unit invoke(Boolean bool) {
        Function1<? super Boolean, Unit> callback;
        // Unboxing first means a null result throws before the callback is told anything.
        boolean booleanValue = bool.booleanValue();
        if (booleanValue) {
            // Key "0" sets the caller-number flag and "1" the date-and-time flag; other keys set
            // nothing but still report success.
            if (Intrinsics.areEqual(this.key, "0")) {
                this.state.accountInfo.callerNumberShown = this.enabled;
            } else if (Intrinsics.areEqual(this.key, "1")) {
                this.state.accountInfo.callDateTimeShown = this.enabled;
            }
            callback = this.callback;
            if (callback != null) {
                Boolean result = Boolean.TRUE;
                callback.invoke(result);
            }
        } else {
            callback = this.callback;
            if (callback != null) {
                Boolean result = Boolean.FALSE;
                callback.invoke(result);
            }
        }
        return Unit.INSTANCE;
    }
}
