/*
 * Opens the add-email dialog for the adapter: a message, the single-input custom layout, and OK
 * and cancel buttons. Pressing OK hands the dialog to AddEmailDialogCallback, which reads the
 * typed address and sends it. Cancel has no listener and only closes the dialog.
 */
package app.ui.calllog;

import com.bravolia.infosim.R;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class AddEmailDialogAction extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
    public final CallLogAdapter adapter;

    public AddEmailDialogAction(CallLogAdapter callLogAdapter) {
        super(0);
        this.adapter = callLogAdapter;
    }

    @Override
    public Unit invoke() {
        com.afollestad.materialdialogs.MaterialDialog materialDialog = new com.afollestad.materialdialogs.MaterialDialog(this.adapter.context, com.afollestad.materialdialogs.MaterialDialog.getDEFAULT_BEHAVIOR());
        materialDialog.message(null, "Aggiungi la tua e-mail per ricevere notifiche sulla tua \"segreteria telefonica\", comprese le informazioni su chiamante e messaggi audio. Puoi aggiungere fino a 10 indirizzi email.", null);
        com.afollestad.materialdialogs.customview.DialogCustomViewExtKt.customView(materialDialog, R.layout.one_input_custom_dialog, null, false, false, false, false);
        // The dialog itself is passed in so the callback can find the input field inside its
        // custom view.
        materialDialog.positiveButton(null, "OK", new AddEmailDialogCallback(this, materialDialog));
        materialDialog.negativeButton(null, "ANNULLA", null);
        materialDialog.show();
        return Unit.INSTANCE;
    }
}
