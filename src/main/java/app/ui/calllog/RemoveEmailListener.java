/*
 * Removes one notification email address when its row's remove control is clicked. The click sends
 * a delete request through PurchaseManager. RemoveCallback, an inner class sharing this listener's
 * adapter, address and position, applies the answer. On success it deletes the entry from the
 * locally held list, refreshes the adapter and shows a toast; on failure it shows an error dialog.
 */
package app.ui.calllog;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import app.query.PurchaseManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RemoveEmailListener implements View.OnClickListener {
    public final CallLogAdapter adapter;
    public final String emailAddress;
    public final int position;

    public RemoveEmailListener(CallLogAdapter callLogAdapter, String emailAddress, int position) {
        this.adapter = callLogAdapter;
        this.emailAddress = emailAddress;
        // position is the adapter row fixed when the listener is created, not read again at click
        // time.
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        PurchaseManager.getInstance().changeNotificationEmail(this.emailAddress, "delete", new RemoveCallback());
    }


    public final class RemoveCallback extends Lambda<kotlin.Unit> implements Function1<Boolean, kotlin.Unit> {
        public RemoveCallback() {
            super(1);
        }

        @Override
        public kotlin.Unit invoke(Boolean success) {
            Integer first;
            if (((Boolean) success).booleanValue()) {
                List<String> list = PurchaseManager.getInstance().accountInfo.notificationEmailList;
                int row = RemoveEmailListener.this.position;
                first = kotlin.collections.CollectionsKt.firstOrNull(RemoveEmailListener.this.adapter.emailPositions);
                // The list index is the row minus the first email position. For example, row 7
                // with email positions starting at 5 removes list entry 2. With no email positions
                // the row itself is used.
                int index = row - (first != null ? first.intValue() : 0);
                list.remove(index);
                RemoveEmailListener.this.adapter.notifyDataSetChanged();
                Toast.makeText(RemoveEmailListener.this.adapter.context, "Indirizzo email rimosso correttamente.", Toast.LENGTH_SHORT).show();
            } else {
                com.afollestad.materialdialogs.MaterialDialog materialDialog = new com.afollestad.materialdialogs.MaterialDialog(RemoveEmailListener.this.adapter.context, com.afollestad.materialdialogs.MaterialDialog.getDEFAULT_BEHAVIOR());
                materialDialog.title(null, "Ops!!!");
                materialDialog.message(null, "Qualcosa è andato storto, per favore riprova più tardi.", null);
                materialDialog.positiveButton(null, "OK", null);
                materialDialog.show();
            }
            new Bundle().putString("value", "");
            return kotlin.Unit.INSTANCE;
        }
    }
}
