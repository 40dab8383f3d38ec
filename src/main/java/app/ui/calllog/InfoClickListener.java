/*
 * Click handler whose kind picks one of three actions on the target: kind 0 calls it as a
 * Function0, kind 1 opens PurchaseManager's appState.mainUrl through the CallLogAdapter's
 * activity, and kind 2 shows a fixed privacy dialog in that adapter's context. A failure while
 * building or starting the browser intent ends in a long Toast with the app_internet_not_available
 * string.
 */
package app.ui.calllog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import app.query.PurchaseManager;
import com.bravolia.infosim.R;
import kotlin.jvm.functions.Function0;

public final class InfoClickListener implements View.OnClickListener {

    public final int kind;

    /**
     * Its runtime type must match the kind: a Function0 for kind 0 and a CallLogAdapter for kinds
     * 1 and 2, or the cast throws ClassCastException.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Any kind outside 0 to 2 throws a NullPointerException.
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                }
                // Privacy information dialog
                Context context = ((CallLogAdapter) target).context;
                MaterialDialog dialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
                dialog.title(null, "Informazioni sulla privacy");
                dialog.message(null, "L\'app memorizza il tuo ID utente e password in modo sicuro solo sul tuo dispositivo, senza mai memorizzarli esternamente. I dati che inserisci sono crittografati e vengono trattati esclusivamente per le finalità per cui l\'app è rivolta e non vengono ceduti a terze parti, ne memorizzati esternamente. ", null);
                dialog.positiveButton(null, "OK", null);
                dialog.show();
                return;
            }
            // Opens the configured link in a browser
            Intent intent;
            try {
                Uri uri = Uri.parse(PurchaseManager.getInstance().appState.mainUrl);
                intent = new Intent("android.intent.action.VIEW", uri);
            } catch (Exception e) {
                Context context = ((CallLogAdapter) this.target).context;
                Toast.makeText(context, context.getString(R.string.app_internet_not_available), Toast.LENGTH_LONG).show();
                return;
            }
            CallLogAdapter adapter = (CallLogAdapter) this.target;
            // Returning inside the try skips the Toast below, so the Toast is reached only when
            // startActivity throws.
            try {
                adapter.activity.startActivity(intent, null);
                return;
            } catch (Exception e) {
            }
            Context context = ((CallLogAdapter) this.target).context;
            Toast.makeText(context, context.getString(R.string.app_internet_not_available), Toast.LENGTH_LONG).show();
            return;
        }
        ((Function0) this.target).invoke();
    }

    public InfoClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
