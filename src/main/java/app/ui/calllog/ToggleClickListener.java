/*
 * Click handler for a show-all button in the call log list. It flips a flag on the CallLogAdapter,
 * relabels the button found in the ItemViewHolder's view, and then calls notifyDataSetChanged so
 * the adapter redraws with the new flag. The label depends on the account data held by
 * PurchaseManager: an empty list gets a fixed no-items text, and otherwise the text offers the
 * opposite of the new state.
 */
package app.ui.calllog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.query.PurchaseManager;
import com.bravolia.infosim.R;

/**
 * kind 0 toggles the full call list and kind 1 the full voicemail list. callLogAdapter must be a
 * CallLogAdapter and viewHolder an ItemViewHolder.
 */
public final class ToggleClickListener implements View.OnClickListener {

    public final int kind;

    public final Object callLogAdapter;

    public final Object viewHolder;

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 or 1 throws a NullPointerException.
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }

            CallLogAdapter adapter = (CallLogAdapter) callLogAdapter;
            // The flag is flipped even when the voicemail list is empty, so it keeps alternating
            // while the label stays on the empty text.
            adapter.showAllVoicemail = !adapter.showAllVoicemail;
            if (PurchaseManager.getInstance().accountInfo.voicemailList.isEmpty()) {
                Button button = (Button) ((ItemViewHolder) viewHolder).view.findViewById(R.id.show_all_btn);
                button.setText("NESSUN MESSAGGIO");
            } else {
                Bundle bundle;
                // The flag is read after the flip: when it is now true the list is expanded and
                // the button offers to show less, so false turning to true gives the label MOSTRA
                // MENO.
                if (((CallLogAdapter) callLogAdapter).showAllVoicemail) {
                    Button button = (Button) ((ItemViewHolder) viewHolder).view.findViewById(R.id.show_all_btn);
                    button.setText("MOSTRA MENO");
                    bundle = new Bundle();
                } else {
                    Button button = (Button) ((ItemViewHolder) viewHolder).view.findViewById(R.id.show_all_btn);
                    button.setText("MOSTRA TUTTI");
                    bundle = new Bundle();
                }

                bundle.putString("value", "");
            }

            ((CallLogAdapter) callLogAdapter).notifyDataSetChanged();
            return;
        }

        CallLogAdapter adapter = (CallLogAdapter) callLogAdapter;
        adapter.showAllCalls = !adapter.showAllCalls;
        if (PurchaseManager.getInstance().accountInfo.voiceDetails.isEmpty()) {
            Button button = (Button) ((ItemViewHolder) viewHolder).view.findViewById(R.id.show_all_btn);
            button.setText("NESSUNA CHIAMATA");
        } else {
            Bundle bundle;
            if (((CallLogAdapter) callLogAdapter).showAllCalls) {
                Button button = (Button) ((ItemViewHolder) viewHolder).view.findViewById(R.id.show_all_btn);
                button.setText("MOSTRA MENO");
                bundle = new Bundle();
            } else {
                Button button = (Button) ((ItemViewHolder) viewHolder).view.findViewById(R.id.show_all_btn);
                button.setText("MOSTRA TUTTI");
                bundle = new Bundle();
            }

            bundle.putString("value", "");
        }

        ((CallLogAdapter) callLogAdapter).notifyDataSetChanged();
    }

    public ToggleClickListener(int kind, Object callLogAdapter, Object viewHolder) {
        this.kind = kind;
        this.callLogAdapter = callLogAdapter;
        this.viewHolder = viewHolder;
    }
}
