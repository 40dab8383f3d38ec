package app.ui.calllog;

import android.os.Bundle;

import app.query.PurchaseManager;

import t.p.b.l;
import t.p.c.j;

public final class DeleteEmailCallback extends j implements l<Boolean, t.l> {
    public final ContactMenuListener.DeleteAction action;

    public DeleteEmailCallback(ContactMenuListener.DeleteAction deleteAction) {
        super(1);
        this.action = deleteAction;
    }

    @Override
    public Object f(Object obj) {
        b.a.a.e materialDialog = null;
        if (((Boolean) obj).booleanValue()) {
            // Voicemail rows sit after the call rows plus 5 more, so index maps back to a list
            // index. For example, index 12 with 4 call rows gives voicemails[3].
            if (t.m.e.c(PurchaseManager.getInstance().accountInfo.voicemails, (this.action.listener.index - this.action.listener.fragment.callPositions.size()) - 5) != null) {
                // The removal and refresh happen only when that lookup is non-null.
                PurchaseManager.getInstance().accountInfo.voicemails.remove((this.action.listener.index - this.action.listener.fragment.callPositions.size()) - 5);
                this.action.listener.fragment.a_4.b();
            }
        } else {
            // On failure the voicemail list is left unchanged and a generic error dialog is shown.
            materialDialog = new b.a.a.e(this.action.listener.fragment.context, null, 2);
            materialDialog.h(null, "Ops!!!");
            b.a.a.e.b(materialDialog, null, "Qualcosa è andato storto, per favore riprova più tardi.", null, 4);
            b.a.a.e.f(materialDialog, null, "OK", null, 4);
            materialDialog.show();
        }
        new Bundle().putString("value", "");
        return t.l.a;
    }
}
