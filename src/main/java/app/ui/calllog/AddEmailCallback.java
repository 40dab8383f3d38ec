package app.ui.calllog;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import app.query.PurchaseManager;

import t.p.b.l;
import t.p.c.j;

/**
 * Handles the result of the add request started by AddEmailDialogCallback.
 */
public final class AddEmailCallback extends j implements l<Boolean, t.l> {
    public final AddEmailDialogCallback parent;
    public final EditText editText;

    public AddEmailCallback(AddEmailDialogCallback addEmailDialogCallback, EditText editText) {
        super(1);
        this.parent = addEmailDialogCallback;
        this.editText = editText;
    }

    @Override
    public Object f(Object obj) {
        b.a.a.e materialDialog;
        if (((Boolean) obj).booleanValue()) {
            // The address is appended only on success, using the same text that was sent in the
            // request.
            PurchaseManager.getInstance().accountInfo.emails.add(String.valueOf((editText != null ? editText.getText() : null)));
            this.parent.owner.fragment.a_4.b();
            Toast.makeText(this.parent.owner.fragment.context, "Indirizzo email aggiunto correttamente", 0).show();
        } else {
            // On failure the email list is left unchanged and a generic error dialog is shown.
            materialDialog = new b.a.a.e(this.parent.owner.fragment.context, null, 2);
            materialDialog.h(null, "Ops!!!");
            b.a.a.e.b(materialDialog, null, "Qualcosa è andato storto, per favore riprova più tardi.", null, 4);
            b.a.a.e.f(materialDialog, null, "OK", null, 4);
            materialDialog.show();
        }
        new Bundle().putString("value", "");
        return t.l.a;
    }
}
