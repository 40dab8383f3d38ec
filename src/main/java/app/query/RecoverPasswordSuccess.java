/*
 * Decides the outcome of a password-recovery reply on the main dispatcher. It asks the manager for
 * an error message in the parsed page. It reports false to the callback when that message is
 * non-empty and true when it is empty. With no callback set, it finishes without doing anything.
 */
package app.query;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import org.jsoup.nodes.Document;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$recoverPassword$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class RecoverPasswordSuccess extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final RecoverPasswordRequest request;
    public final Document document;

    public RecoverPasswordSuccess(RecoverPasswordRequest recoverPasswordRequest, Document page, Continuation continuation) {
        super(2, continuation);
        request = recoverPasswordRequest;
        document = page;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Throws NullPointerException if no page was passed, before the manager sees it.
        Intrinsics.checkNotNullExpressionValue(document, "document");
        // Only the length matters. If the page carries error text such as "Email unknown", the
        // result is false; an empty string means no error was found, and the result is true.
        if (request.manager.getErrorMessage(document).length() > 0) {
            if (request.callback == null) {
                return Unit.INSTANCE;
            }
            request.callback.invoke(Boolean.FALSE);
            return Unit.INSTANCE;
        } else if (request.callback == null) {
            return Unit.INSTANCE;
        } else {
            request.callback.invoke(Boolean.TRUE);
            return Unit.INSTANCE;
        }
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // A new instance with the same request and page, so a restart checks the same reply.
        return (Continuation) new RecoverPasswordSuccess(this.request, this.document, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((RecoverPasswordSuccess) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
