/*
 * Function1 callback for a MaterialDialog that ignores its dialog argument and launches an
 * ACTION_VIEW intent from the LoginClickListener's activity. Kinds 0 and 1 run identical steps:
 * build the intent, then start it, and if either step throws, show a long Toast with the
 * app_internet_not_available string. Every path that does not throw returns Unit.INSTANCE.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravolia.infosim.Activity.LoginClickListener;
import com.bravolia.infosim.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Both kinds open the same fixed web page in a browser, using the host activity of the
 * LoginClickListener passed as clickListener.
 */
public final class ForgotPasswordLambda extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {

    /**
     * Selects the branch in invoke; only 0 and 1 are accepted, and anything else throws a
     * NullPointerException.
     */
    public final int kind;

    /**
     * Typed as Object but cast to LoginClickListener on every invoke path, so any other type
     * raises ClassCastException when invoke runs.
     */
    public final Object clickListener;

    @Override
    public final Unit invoke(MaterialDialog dialog) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }

            Intent intent;
            // Building the intent is wrapped so that a parse failure falls back to the Toast
            // instead of escaping the dialog callback.
            try {
                intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://www.iliad.it/account/forget"));
            } catch (Exception e) {
                Activity activity = ((LoginClickListener) this.clickListener).activity;
                Toast.makeText(activity, activity.getString(R.string.app_internet_not_available), Toast.LENGTH_LONG).show();
                return Unit.INSTANCE;
            }
            LoginClickListener loginClickListener = (LoginClickListener) this.clickListener;
            // startActivity throws when no activity can handle the intent, for example when no
            // browser is installed; the catch turns that into the same Toast.
            try {
                Context context = loginClickListener.activity;
                context.startActivity(intent, null);
            } catch (Exception e) {
                Activity activity = ((LoginClickListener) this.clickListener).activity;
                Toast.makeText(activity, activity.getString(R.string.app_internet_not_available), Toast.LENGTH_LONG).show();
            }
            return Unit.INSTANCE;
        }

        Intent intent;
        try {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.iliad.it/account/forget"));
        } catch (Exception e) {
            Activity activity = ((LoginClickListener) this.clickListener).activity;
            Toast.makeText(activity, activity.getString(R.string.app_internet_not_available), Toast.LENGTH_LONG).show();
            return Unit.INSTANCE;
        }
        LoginClickListener loginClickListener = (LoginClickListener) this.clickListener;
        try {
            Context context = loginClickListener.activity;
            context.startActivity(intent, null);
        } catch (Exception e) {
            Activity activity = ((LoginClickListener) this.clickListener).activity;
            Toast.makeText(activity, activity.getString(R.string.app_internet_not_available), Toast.LENGTH_LONG).show();
        }
        return Unit.INSTANCE;
    }

    public ForgotPasswordLambda(int kind, Object clickListener) {
        // Arity 1 matches Function1's single MaterialDialog argument.
        super(1);
        this.kind = kind;
        this.clickListener = clickListener;
    }
}
