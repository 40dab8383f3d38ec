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

public final class OpenWebsiteCallback extends Lambda implements Function1<b.a.a.e, Unit> {
    public final MainActivity activity;

    public OpenWebsiteCallback(MainActivity mainActivity) {
        super(1);
        this.activity = mainActivity;
    }

    @Override
    public Unit invoke(b.a.a.e materialDialog) {
        Intrinsics.checkNotNullParameter(materialDialog, "it");
        // startActivity throws when no app can handle a VIEW intent for the link. Any exception
        // here becomes a long toast instead of a crash.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.iliad.it"));
            Context context = this.activity;
            Object obj = q.i.c.a.a;
            context.startActivity(intent, null);
        } catch (Exception unused) {
            Toast.makeText(this.activity, "Impossibile controllare. L'app Internet non è disponibile", 1).show();
        }
        return Unit.INSTANCE;
    }
}
