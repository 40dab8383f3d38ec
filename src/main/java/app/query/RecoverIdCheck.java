/*
 * Interprets, on the main thread, the page returned for an ID recovery request. The callback
 * receives false when the request's manager finds a non-empty error message in the page, and true
 * otherwise. Success is thus the absence of an error, the opposite test from RechargeCheck, which
 * looks for a success message. An unexpected page with no error text therefore counts as success.
 */
package app.query;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.Unit;

import org.jsoup.nodes.Document;

@DebugMetadata(c = "com.bravolia.infosim.Utils.QueryManager$recoverID$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class RecoverIdCheck extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ Document document;
    public final /* synthetic */ RecoverIdRequest request;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((RecoverIdCheck) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // An error message on the page means the recovery failed
        if (this.request.manager.getErrorMessage(this.document).length() > 0) {
            // A null callback drops the result.
            Function1<Boolean, Unit> callback = this.request.callback;
            if (callback == null) {
                return Unit.INSTANCE;
            }
            callback.invoke(Boolean.FALSE);
            return Unit.INSTANCE;
        }
        // Reached for any page without error text, including one that says nothing about the
        // recovery.
        Function1<Boolean, Unit> callback = this.request.callback;
        if (callback == null) {
            return Unit.INSTANCE;
        }
        callback.invoke(Boolean.TRUE);
        return Unit.INSTANCE;
    }

    public RecoverIdCheck(RecoverIdRequest recoverIdRequest, Document document, Continuation continuation) {
        super(2, continuation);
        this.request = recoverIdRequest;
        this.document = document;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new RecoverIdCheck(this.request, this.document, completion);
    }
}
