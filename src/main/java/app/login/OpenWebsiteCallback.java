/*
 * Dialog callback that opens a fixed web address in an app able to view it. If starting that
 * activity throws, it shows a long toast instead.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.bravolia.infosim.Activity.MainActivity;

public final class OpenWebsiteCallback extends Lambda<Unit> implements Function1<com.afollestad.materialdialogs.MaterialDialog, Unit> {
    public final MainActivity activity;

    public OpenWebsiteCallback(MainActivity mainActivity) {
        super(1);
        this.activity = mainActivity;
    }

    @Override
    public Unit invoke(com.afollestad.materialdialogs.MaterialDialog materialDialog) {
        Intrinsics.checkNotNullParameter(materialDialog, "it");
        // Any exception, including the one raised when no app handles a view intent, is caught
        // below, so a missing browser ends in the toast rather than an error.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.iliad.it"));
            Context context = this.activity;
            context.startActivity(intent, null);
        } catch (Exception unused) {
            Toast.makeText(this.activity, "Impossibile controllare. L'app Internet non è disponibile", Toast.LENGTH_LONG).show();
        }
        return Unit.INSTANCE;
    }
}
