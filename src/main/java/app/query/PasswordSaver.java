/*
 * After a successful request, stores the given password in two places and then reports the outcome
 * to an optional callback. The store returned by PurchaseManager.openPreferences(false) gets it
 * under "userPassword". The activity's private shared preferences get a per-user copy keyed from
 * CURRENT_USER. On failure nothing is stored and the callback gets false.
 */
package app.query;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.securepreferences.SecurePreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PasswordSaver extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final PurchaseManager manager;
    public final String password;
    public final Function1<? super Boolean, Unit> callback;

    public PasswordSaver(PurchaseManager manager, String password, Function1<? super Boolean, Unit> callback) {
        super(1);
        this.manager = manager;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public Unit invoke(Boolean bool) {
        Function1<? super Boolean, Unit> callback;
        boolean booleanValue = bool.booleanValue();
        if (booleanValue) {
            // The cast below requires the returned preferences to be a SecurePreferences instance.
            // A null result skips this copy but not the per-user one.
            SharedPreferences securePreferences = this.manager.openPreferences(false);
            if (securePreferences != null) {
                SecurePreferences.Editor editor = (SecurePreferences.Editor) ((SecurePreferences) securePreferences).edit();
                editor.putString("userPassword", this.password);
                editor.apply();
            }
            Activity activity = this.manager.activity;
            // With no activity, the per-user copy is skipped, yet success is still reported.
            if (activity != null) {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("com.bravolia.infosim.prefs", Context.MODE_PRIVATE);
                // CURRENT_USER defaults to 0 when absent; for user index 2 the key becomes
                // "3DATA".
                Integer currentUser = sharedPreferences != null
                        ? Integer.valueOf(sharedPreferences.getInt("CURRENT_USER", 0)) : null;
                // Throws if the preferences object is null, before the key is built.
                Intrinsics.checkNotNull(sharedPreferences);
                // Also kept per user, keyed by the current user index.
                // The stored accounts count from 1 (MainActivity.saveAccount), CURRENT_USER from 0.
                sharedPreferences.edit().putString((currentUser + 1) + "DATA", this.password).apply();
            }
            // true is reported once both writes have been attempted. apply() saves asynchronously,
            // so the data may not be on disk yet.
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
