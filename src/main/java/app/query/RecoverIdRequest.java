/*
 * Posts an identifier-recovery form and sends the outcome back on the main dispatcher. A parsed
 * reply page goes to RecoverIdCheck, and any exception goes to RecoverIdFailure, which may start a
 * new request with a higher attempt. Each instance carries the manager, the three form values, the
 * optional callback and the attempt number. The create method copies all of them, so a restarted
 * lambda sends the same data.
 */
package app.query;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import org.jsoup.Jsoup;

import java.util.Map;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$recoverID$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class RecoverIdRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Job>, Object> {
    public final String email;
    public final String firstName;
    public final Function1<Boolean, Unit> callback;
    public final int attempt;
    public final QueryManager manager;
    public final String lastName;

    // The argument order is manager, last name, first name, email, callback, attempt. The callback
    // may be null.
    public RecoverIdRequest(QueryManager queryManager, String str, String str2, String str3, Function1 function1, int i, Continuation continuation) {
        super(2, continuation);
        manager = queryManager;
        lastName = str;
        firstName = str2;
        email = str3;
        callback = function1;
        attempt = i;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // The form fields are nom, prenom and email, posted to the manager's "recover"
            // endpoint. post() blocks the thread running this lambda; only the follow-up coroutine
            // moves to the main dispatcher. The launched Job is this lambda's result.
            return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RecoverIdCheck(this, Jsoup.connect(manager.endpoints.get("recover")).data((Map<String, String>) MapsKt.mapOf(new Pair("nom", this.lastName), new Pair("prenom", this.firstName), new Pair("email", this.email))).post(), null));
        } catch (Exception e) {
            // Any exception thrown while building, sending or parsing the post lands here. The
            // failure handler receives this request so it can read the attempt count and the form
            // values.
            return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RecoverIdFailure(this, e, null));
        }
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return (Continuation) new RecoverIdRequest(manager, lastName, firstName, email, callback, attempt, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Job> continuation) {
        // Builds a fresh instance through create and runs it at once, with Unit as the resume
        // value.
        return ((RecoverIdRequest) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
