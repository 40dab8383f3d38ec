package app.ui.calllog;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;

import com.bravolia.infosim.R;

import app.home.DetailsFragment;
import app.home.PermissionDenyListener;
import app.home.PermissionRequestListener;
import app.query.DeleteVoicemailCallback;
import app.query.PurchaseManager;
import app.query.QueryManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Popup menu for one row. voicemailId is the value sent to both the download and delete requests, and
 * index is the row's adapter position.
 */
public final class ContactMenuListener implements View.OnClickListener {
    public final CallLogAdapter adapter;
    public final String voicemailId;
    public final int index;

    public ContactMenuListener(CallLogAdapter callLogAdapter, String voicemailId, int index) {
        this.adapter = callLogAdapter;
        this.voicemailId = voicemailId;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // Each click builds a new menu and new actions, so each popup acts on this row's voicemailId
        // and index.
        PopupMenu popupMenu = new PopupMenu(this.adapter.context, view);
        DeleteAction deleteAction = new DeleteAction();
        PlayAction playAction = new PlayAction();
        popupMenu.setOnMenuItemClickListener(new MenuItemDispatcher(deleteAction, playAction));
        popupMenu.inflate(R.menu.menu);
        popupMenu.show();
    }

    public final class PlayAction extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
        @Override
        public Unit invoke() {
            // voicemailId is stored before the host check, so it is recorded even when no download
            // starts.
            PurchaseManager.getInstance().pendingVoicemailId = ContactMenuListener.this.voicemailId;
            ContactMenuListener contactMenuListener = ContactMenuListener.this;
            Fragment fragment = contactMenuListener.adapter.fragment;
            // Only a DetailsFragment host can download. With any other host, play does nothing
            // beyond recording voicemailId.
            if (!(fragment instanceof DetailsFragment)) {
                fragment = null;
            }
            DetailsFragment detailsFragment = (DetailsFragment) fragment;
            if (detailsFragment != null) {
                String voicemailId = contactMenuListener.voicemailId;
                // A result of 0 goes straight to the download. Any other result takes the request
                // path below.
                if (ContextCompat.checkSelfPermission(detailsFragment.requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    detailsFragment.downloadVoiceMessage(voicemailId);
                } else {
                    boolean showRationale = detailsFragment.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE");
                    // Without a host the check counts as false, so the dialog is skipped.
                    if (showRationale) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(detailsFragment.requireContext(), R.style.AlertDialogTheme);
                        builder.setTitle("RICHIESTA DI ACCESSO");
                        builder.setMessage("Vuoi Consentire l'accesso?");
                        builder.setPositiveButton("SI", new PermissionRequestListener(detailsFragment, "android.permission.WRITE_EXTERNAL_STORAGE", 42));
                        builder.setNegativeButton("NO", PermissionDenyListener.INSTANCE);
                        builder.show();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        detailsFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 42);
                    }
                }
            }
            new Bundle().putString("value", "");
            return Unit.INSTANCE;
        }

        public PlayAction() {
            super(0);
        }
    }

    public final class DeleteAction extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
        public final ContactMenuListener listener = ContactMenuListener.this;

        @Override
        public Unit invoke() {
            PurchaseManager.getInstance();
            // The row leaves local state only in DeleteEmailCallback, and only after the request
            // reports success.
            QueryManager.getInstance().deleteVoicemail(ContactMenuListener.this.voicemailId, 0, new DeleteVoicemailCallback(new DeleteEmailCallback(this)));
            return Unit.INSTANCE;
        }

        public DeleteAction() {
            super(0);
        }
    }
}
