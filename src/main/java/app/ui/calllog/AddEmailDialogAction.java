package app.ui.calllog;

import com.bravolia.infosim.R;

import t.l;
import t.p.c.j;

/**
 * Shows the add-email dialog. OK hands the entered address to AddEmailDialogCallback, and ANNULLA
 * gets no callback here.
 */
public final class AddEmailDialogAction extends j implements t.p.b.a<l> {
    public final CallLogAdapter fragment;

    public AddEmailDialogAction(CallLogAdapter callLogAdapter) {
        super(0);
        this.fragment = callLogAdapter;
    }

    @Override
    public Object a() {
        b.a.a.e materialDialog = new b.a.a.e(this.fragment.context, null, 2);
        b.a.a.e.b(materialDialog, null, "Aggiungi la tua e-mail per ricevere notifiche sulla tua \"segreteria telefonica\", comprese le informazioni su chiamante e messaggi audio. Puoi aggiungere fino a 10 indirizzi email.", null, 4);
        // This layout must contain email_edit_txt for AddEmailDialogCallback to find it.
        b.a.a.f.a(materialDialog, R.layout.one_input_custom_dialog, null, false, false, false, false, 62);
        materialDialog.e(null, "OK", new AddEmailDialogCallback(this, materialDialog));
        b.a.a.e.d(materialDialog, null, "ANNULLA", null, 4);
        materialDialog.show();
        return l.a;
    }
}
