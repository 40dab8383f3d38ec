/*
 * Handles a choice in an account list dialog. Picking the final entry opens the login screen;
 * picking any other entry switches to the saved account at that position, unless that account is
 * already the active one. A switch clears the current account data and shows a loading overlay. It
 * then reads the values stored under "ID" and "DATA" for that account from the activity's
 * preferences and hands them to the activity's login method. The phone list is read through a
 * shared reference, so the handler sees whatever list it holds when the choice is made.
 */
package app.login;

import android.content.Intent;
import android.content.SharedPreferences;

import app.query.LoadingOverlay;
import app.query.PurchaseManager;
import app.calllog.UserData;
import app.util.TextLengthUtils;

import com.bravolia.infosim.Activity.LoginActivity;
import com.bravolia.infosim.Activity.MainActivity;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class AccountSwitchHandler extends Lambda<Unit> implements Function3<com.afollestad.materialdialogs.MaterialDialog, Integer, CharSequence, Unit> {
    public final MainActivity activity;
    public final Ref.ObjectRef phoneList;

    public AccountSwitchHandler(MainActivity mainActivity, Ref.ObjectRef phoneList) {
        super(3);
        this.activity = mainActivity;
        this.phoneList = phoneList;
    }

    @Override
    public Unit invoke(com.afollestad.materialdialogs.MaterialDialog materialDialog, Integer index, CharSequence text) {
        // The boxed index is unboxed before the null checks run, so a null index throws here.
        int position = ((Number) index).intValue();
        Intrinsics.checkNotNullParameter(materialDialog, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(text, "<anonymous parameter 2>");
        // The last entry of the list opens the login screen to add another account
        if (position == ((List) this.phoneList.element).size() - 1) {
            Intent intent = new Intent(this.activity, LoginActivity.class);
            // An existing LoginActivity in the task is brought forward and the activities above it
            // are closed, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isHome", true);
            this.activity.startActivity(intent);
        } else {
            // Choosing the entry whose phone matches the active account does nothing, so no
            // overlay or login runs for the current account.
            if (!Intrinsics.areEqual(PurchaseManager.getInstance().accountInfo.phone, (String) ((List) this.phoneList.element).get(position))) {
                // Saved accounts are numbered from 1 while list positions start at 0, so position
                // 0 reads account 1 and position 2 reads account 3.
                int accountNumber = position + 1;
                // The active account is replaced by a fresh record built mostly from nulls, falses
                // and zeros before the login starts, so the previous account's data is not kept
                // while the new one loads.
                PurchaseManager.getInstance().accountInfo = new UserData(null, null, null, null, null, null, null, null, null, null, null, false, null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false,
                        false, false, false, false, false, null, null, null, null, null, false, false, false, false,
                        false, false, false, false, false, false, false, false, false, null, null, 0.0d, 0, -1, 16777215);
                MainActivity mainActivity = this.activity;
                Objects.requireNonNull(mainActivity);
                // A new overlay is created and stored on the activity on every switch, replacing
                // any earlier reference held there.
                mainActivity.loadingDialog = new LoadingOverlay(mainActivity);
                LoadingOverlay loadingOverlay = mainActivity.loadingDialog;
                loadingOverlay.show("Caricamento...", false, 0L);
                MainActivity mainActivity2 = this.activity;
                SharedPreferences sharedPreferences = mainActivity2.prefs;
                String storedId = TextLengthUtils.getIndexedString(sharedPreferences, accountNumber, "ID", "");
                // A missing value falls back to an empty string, so login always receives two
                // non-null strings.
                if (storedId == null) {
                    storedId = "";
                }
                SharedPreferences sharedPreferences2 = this.activity.prefs;
                String storedPassword = TextLengthUtils.getIndexedString(sharedPreferences2, accountNumber, "DATA", "");
                if (storedPassword == null) {
                    storedPassword = "";
                }
                // Login starts only after the overlay is shown and both stored values for the
                // chosen account have been read.
                mainActivity2.login(storedId, storedPassword);
            }
        }
        return Unit.INSTANCE;
    }
}
