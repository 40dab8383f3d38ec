/*
 * Decides on the main thread whether a login POST succeeded, using the page that LoginRunner
 * fetched and handed in together with itself. On success it records the username on
 * PurchaseManager's account info and saves the username and password to the preferences under
 * "userID" and "userPassword", which RechargeRunner later reads back. It then lets the query
 * manager parse user data from the same page and reports (true, false) to the callback. Otherwise
 * it reports (false, true), which keeps a rejected login apart from the request failure that
 * LoginFailure reports as (false, false).
 */
package app.query;

import android.content.SharedPreferences;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import org.jsoup.nodes.Document;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$login$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class LoginCheck extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ Document document;
    public final /* synthetic */ LoginRunner request;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((LoginCheck) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure instead of a value.
        ResultKt.throwOnFailure(result);
        // A page showing the current user means the login went through
        if (CollectionsKt.firstOrNull(this.document.select("div.current-user")) != null) {
            PurchaseManager.getInstance().accountInfo.setId(this.request.username);
            // The preferences may be unavailable; a null store or editor silently skips the save,
            // and the login still counts as successful.
            SharedPreferences sharedPreferences = PurchaseManager.getInstance().openPreferences(false);
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (edit != null) {
                    edit.putString("userID", this.request.username);
                    edit.apply();
                }
            }
            // The password goes through a second store lookup and editor, with the same null
            // checks as the username.
            SharedPreferences sharedPreferences2 = PurchaseManager.getInstance().openPreferences(false);
            if (sharedPreferences2 != null) {
                SharedPreferences.Editor edit2 = sharedPreferences2.edit();
                if (edit2 != null) {
                    edit2.putString("userPassword", this.request.password);
                    edit2.apply();
                }
            }
            // Runs after the credentials are stored, so parseUserData reads the same document that
            // proved the login.
            this.request.queryManager.parseUserData(this.document);
            Function2<Boolean, Boolean, Unit> function2 = this.request.callback;
            // A null callback means the caller wants no result; everything above has still been
            // done.
            if (function2 == null) {
                return Unit.INSTANCE;
            }
            function2.invoke(Boolean.TRUE, Boolean.FALSE);
            return Unit.INSTANCE;
        }
        // No current-user element: the server answered but did not accept the credentials.
        Function2<Boolean, Boolean, Unit> function22 = this.request.callback;
        if (function22 == null) {
            return Unit.INSTANCE;
        }
        function22.invoke(Boolean.FALSE, Boolean.TRUE);
        return Unit.INSTANCE;
    }

    public LoginCheck(LoginRunner loginRunner, Document document, Continuation continuation) {
        super(2, continuation);
        this.request = loginRunner;
        this.document = document;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new LoginCheck(this.request, this.document, completion);
    }
}
