/*
 * Applies the result of a settings toggle request to the shared PurchaseManager.accountInfo and
 * relays the outcome to an optional callback. On success, key "fattura-dettagliata" writes enabled
 * to last3DigitsShown and "elenco" writes it to listedPublicly; these are the fields
 * AppMapPrimaryUpdater reads from rows 2 and 3. A failed request leaves both fields unchanged and
 * reports false.
 */
package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SettingsFlagByKeyListener extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final PurchaseManager state;
    public final String key;
    public final boolean enabled;
    public final Function1<? super Boolean, Unit> callback;

    public SettingsFlagByKeyListener(PurchaseManager manager, String key, boolean enabled, Function1<? super Boolean, Unit> callback) {
        super(1);
        this.state = manager;
        this.key = key;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public Unit invoke(Boolean bool) {
        Function1<? super Boolean, Unit> callback;
        boolean booleanValue = bool.booleanValue();
        if (booleanValue) {
            if (Intrinsics.areEqual(this.key, "fattura-dettagliata")) {
                this.state.accountInfo.last3DigitsShown = this.enabled;
            } else if (Intrinsics.areEqual(this.key, "elenco")) {
                this.state.accountInfo.listedPublicly = this.enabled;
            }
            // An unmatched key still reports true without touching state.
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
