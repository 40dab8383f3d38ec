/*
 * Runs when OK is pressed in the add-email dialog: it finds the email field in the dialog's custom
 * view, prints its text to standard output, and asks PurchaseManager to add that address. The
 * result arrives later through AddEmailCallback, which gets this object and the field so it can
 * update the list and reach the adapter.
 */
package app.ui.calllog;

import android.widget.EditText;

import com.bravolia.infosim.R;

import app.query.PurchaseManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AddEmailDialogCallback extends Lambda<kotlin.Unit> implements Function1<com.afollestad.materialdialogs.MaterialDialog, kotlin.Unit> {
    public final AddEmailDialogAction owner;
    public final com.afollestad.materialdialogs.MaterialDialog dialog;

    public AddEmailDialogCallback(AddEmailDialogAction addEmailDialogAction, com.afollestad.materialdialogs.MaterialDialog materialDialog) {
        super(1);
        this.owner = addEmailDialogAction;
        this.dialog = materialDialog;
    }

    @Override
    public kotlin.Unit invoke(com.afollestad.materialdialogs.MaterialDialog obj) {
        PurchaseManager purchaseManager;
        EditText editText = (EditText) com.afollestad.materialdialogs.customview.DialogCustomViewExtKt.getCustomView(this.dialog).findViewById(R.id.email_edit_txt);
        System.out.println((Object) app.util.TextLengthUtils.newStringBuilder("EMAIL TEXT ").append(editText != null ? (Object) editText.getText() : (Object) null).toString());
        purchaseManager = PurchaseManager.getInstance();
        // If the field is not found, String.valueOf turns the null into the text "null", and that
        // text is what gets sent.
        purchaseManager.changeNotificationEmail(String.valueOf(editText != null ? editText.getText() : null), "add", new AddEmailCallback(this, editText));
        return kotlin.Unit.INSTANCE;
    }
}
