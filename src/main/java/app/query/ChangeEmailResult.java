/*
 * Runs on the main dispatcher with the document that a change-email post returned, and reports
 * true or false to the request's callback. Success depends only on whether
 * QueryManager.getSuccessMessage finds a non-empty message in that document, and no retry is
 * started from here.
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

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$changeEmail$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class ChangeEmailResult extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final  ChangeEmailRequest request;
    // Already parsed on the request coroutine; this class only inspects it.
    public final  Document document;

    @Override
    public final  Object invokeSuspend(Object obj) {
        Boolean success;
        Function1 callback;
        ResultKt.throwOnFailure(obj);
        // Example: a message of length 0 gives false, and any length of 1 or more gives true.
        if (this.request.queryManager.getSuccessMessage(this.document).length() > 0) {
            callback = this.request.callback;
            success = Boolean.valueOf(true);
            // Without a callback, the result is dropped in either branch.
            if (callback == null) {
                return Unit.INSTANCE;
            }
        } else {
            callback = this.request.callback;
            success = Boolean.valueOf(false);
            if (callback == null) {
                return Unit.INSTANCE;
            }
        }
        // The cast needs the callback to return Unit or null; any other return value would throw
        // ClassCastException.
        Unit result = (Unit) callback.invoke(success);
        return Unit.INSTANCE;
    }

    public ChangeEmailResult(ChangeEmailRequest request, Document document, Continuation completion) {
        super(2, completion);
        this.request = request;
        this.document = document;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Rebuilds the coroutine with the same request and document under the new completion.
        return (Continuation<Unit>) (Continuation) new ChangeEmailResult(this.request, this.document, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((ChangeEmailResult) (Object) create(scope, (Continuation<?>) ((Continuation) continuation))).invokeSuspend(Unit.INSTANCE);
    }
}
