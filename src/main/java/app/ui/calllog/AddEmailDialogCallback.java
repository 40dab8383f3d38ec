package app.ui.calllog;

import android.widget.EditText;

import com.bravolia.infosim.R;

import app.query.PurchaseManager;

import t.p.b.l;
import t.p.c.j;

public final class AddEmailDialogCallback extends j implements l<b.a.a.e, t.l> {
    public final AddEmailDialogAction owner;
    public final b.a.a.e dialog;

    public AddEmailDialogCallback(AddEmailDialogAction addEmailDialogAction, b.a.a.e materialDialog) {
        super(1);
        this.owner = addEmailDialogAction;
        this.dialog = materialDialog;
    }

    @Override
    public Object f(Object obj) {
        PurchaseManager purchaseManager;
        // The field is read when OK is pressed, so it holds what the user typed at that moment.
        EditText editText = (EditText) b.a.a.f.h(this.dialog).findViewById(R.id.email_edit_txt);
        System.out.println((Object) b.c.b.a.a.p("EMAIL TEXT ").append(editText != null ? (Object) editText.getText() : (Object) null).toString());
        purchaseManager = PurchaseManager.getInstance();
        // editText is passed along so the success callback stores the same text that was sent.
        purchaseManager.sendRequest(String.valueOf(editText != null ? editText.getText() : null), "add", new AddEmailCallback(this, editText));
        return t.l.a;
    }
}
