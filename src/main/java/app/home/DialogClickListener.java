/*
 * Shows the wrapped MaterialDialog on click, but only while PurchaseManager's selectedItemId
 * equals 1; kinds 0 and 1 behave identically.
 */
package app.home;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import app.query.PurchaseManager;

public final class DialogClickListener implements View.OnClickListener {

    public final int kind;

    public final Object dialog;

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 or 1 throws a NullPointerException, so the constructor's kind must
        // be 0 or 1.
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }

            if (PurchaseManager.getInstance().selectedItemId == 1) {
                ((MaterialDialog) dialog).show();
            }
            return;
        }
        if (PurchaseManager.getInstance().selectedItemId == 1) {
            ((MaterialDialog) dialog).show();
        }
    }

    public DialogClickListener(int kind, Object dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }
}
