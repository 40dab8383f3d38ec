package app.query;

import android.app.Activity;
import android.content.SharedPreferences;

public final class PasswordSaver extends t.p.c.j implements t.p.b.l<Boolean, t.l> {
    public final AppComponentState state;
    public final String password;
    public final t.p.b.l<? super Boolean, t.l> callback;

    public PasswordSaver(AppComponentState appComponentState, String str, t.p.b.l<? super Boolean, t.l> function1) {
        super(1);
        this.state = appComponentState;
        this.password = str;
        this.callback = function1;
    }

    @Override
    public t.l f(Boolean bool) {
        t.p.b.l<? super Boolean, t.l> callback;
        boolean booleanValue = bool.booleanValue();
        if (booleanValue) {
            SharedPreferences securePreferences = AppComponentState.getSecurePreferences(this.state, false, 1);
            if (securePreferences != null) {
                b.f.a.b_2 editor = (b.f.a.b_2) ((b.f.a) securePreferences).edit();
                editor.putString("userPassword", this.password);
                editor.apply();
            }
            Activity activity = this.state.activity;
            if (activity != null) {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("com.example.lineinfo.prefs", 0);
                Integer currentUser = sharedPreferences != null
                        ? Integer.valueOf(sharedPreferences.getInt("CURRENT_USER", 0)) : null;
                t.p.c.i.c(sharedPreferences);
                // Also kept per user, keyed by the current user index.
                sharedPreferences.edit().putString(currentUser + "DATA", this.password).apply();
            }
            callback = this.callback;
            if (callback != null) {
                Boolean result = Boolean.TRUE;
                callback.f(result);
            }
        } else {
            callback = this.callback;
            if (callback != null) {
                Boolean result = Boolean.FALSE;
                callback.f(result);
            }
        }
        return t.l.a;
    }
}
