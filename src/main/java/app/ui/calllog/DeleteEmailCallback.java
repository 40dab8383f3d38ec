/*
 * Handles the server's answer to a voicemail delete started by ContactMenuListener.DeleteAction.
 * On success it removes the matching entry from the locally held voicemail list and refreshes the
 * adapter. On failure it shows an error dialog.
 */
package app.ui.calllog;

import android.os.Bundle;

import app.query.PurchaseManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DeleteEmailCallback extends Lambda<kotlin.Unit> implements Function1<Boolean, kotlin.Unit> {
    public final ContactMenuListener.DeleteAction action;

    public DeleteEmailCallback(ContactMenuListener.DeleteAction deleteAction) {
        super(1);
        this.action = deleteAction;
    }

    @Override
    public kotlin.Unit invoke(Boolean success) {
        com.afollestad.materialdialogs.MaterialDialog materialDialog = null;
        if (((Boolean) success).booleanValue()) {
            // The list index is the row index minus the number of call positions minus 5. For
            // example, row 12 with 4 call positions gives 3. getOrNull returns null for a negative
            // or too-large index, so such rows remove nothing and skip the refresh.
            if (kotlin.collections.CollectionsKt.getOrNull(PurchaseManager.getInstance().accountInfo.voicemailList, (this.action.listener.index - this.action.listener.adapter.callPositions.size()) - 5) != null) {
                PurchaseManager.getInstance().accountInfo.voicemailList.remove((this.action.listener.index - this.action.listener.adapter.callPositions.size()) - 5);
                this.action.listener.adapter.notifyDataSetChanged();
            }
        } else {
            materialDialog = new com.afollestad.materialdialogs.MaterialDialog(this.action.listener.adapter.context, com.afollestad.materialdialogs.MaterialDialog.getDEFAULT_BEHAVIOR());
            materialDialog.title(null, "Ops!!!");
            materialDialog.message(null, "Qualcosa è andato storto, per favore riprova più tardi.", null);
            materialDialog.positiveButton(null, "OK", null);
            materialDialog.show();
        }
        new Bundle().putString("value", "");
        return kotlin.Unit.INSTANCE;
    }
}
