/*
 * Handles the server's answer to an add-email request started by AddEmailDialogCallback. On
 * success it appends the address to the locally held notification email list and refreshes the
 * adapter reached through parent.owner, so the shown list matches the change without a reload. On
 * failure it shows an error dialog and leaves the list alone.
 */
package app.ui.calllog;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import app.query.PurchaseManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AddEmailCallback extends Lambda<kotlin.Unit> implements Function1<Boolean, kotlin.Unit> {
    public final AddEmailDialogCallback parent;
    public final EditText editText;

    public AddEmailCallback(AddEmailDialogCallback addEmailDialogCallback, EditText editText) {
        super(1);
        this.parent = addEmailDialogCallback;
        this.editText = editText;
    }

    @Override
    public kotlin.Unit invoke(Boolean success) {
        com.afollestad.materialdialogs.MaterialDialog materialDialog;
        if (((Boolean) success).booleanValue()) {
            // The text is read from the field again when the answer arrives, so the stored address
            // is whatever the field holds at that moment.
            PurchaseManager.getInstance().accountInfo.notificationEmailList.add(String.valueOf((editText != null ? editText.getText() : null)));
            this.parent.owner.adapter.notifyDataSetChanged();
            Toast.makeText(this.parent.owner.adapter.context, "Indirizzo email aggiunto correttamente", Toast.LENGTH_SHORT).show();
        } else {
            materialDialog = new com.afollestad.materialdialogs.MaterialDialog(this.parent.owner.adapter.context, com.afollestad.materialdialogs.MaterialDialog.getDEFAULT_BEHAVIOR());
            materialDialog.title(null, "Ops!!!");
            materialDialog.message(null, "Qualcosa è andato storto, per favore riprova più tardi.", null);
            materialDialog.positiveButton(null, "OK", null);
            materialDialog.show();
        }
        new Bundle().putString("value", "");
        return kotlin.Unit.INSTANCE;
    }
}
