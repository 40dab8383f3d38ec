/*
 * Reports the outcome of a password change that got a reply, on the main dispatcher. It asks the
 * request's QueryManager for the success message in the returned page. It calls the callback with
 * true when the message is non-empty and false when it is empty. No retry happens here; only
 * PasswordChangeFailure retries.
 */
package app.query;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import org.jsoup.nodes.Document;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changePassword$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
/* compiled from: QueryManager.kt */
public final class PasswordChangeSuccess extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final PasswordChangeRequest request;
    // document is the reply parsed from PasswordChangeRequest's POST.
    public final Document document;

    public PasswordChangeSuccess(PasswordChangeRequest request, Document document, Continuation completion) {
        super(2, completion);
        this.request = request;
        this.document = document;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new PasswordChangeSuccess(this.request, this.document, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // invoke builds a new copy through create and runs its body at once with Unit as the
        // resumed value, so throwOnFailure below does not throw on this path.
        return ((PasswordChangeSuccess) (Object) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // A non-empty success message means the change was accepted
        if (this.request.queryManager.getSuccessMessage(this.document).length() > 0) {
            Function1<Boolean, Unit> callback = this.request.callback;
            if (callback != null) {
                callback.invoke(Boolean.TRUE);
            }
        } else {
            Function1<Boolean, Unit> callback2 = this.request.callback;
            if (callback2 != null) {
                callback2.invoke(Boolean.FALSE);
            }
        }
        return Unit.INSTANCE;
    }
}
