/*
 * Receives the result of a Fuel request and launches a TokenSaveTask coroutine with this handler
 * and the response, then returns at once. The request and the Result are ignored, so the task
 * starts whether the request succeeded or failed.
 */
package app.query;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.fuel.core.Request;
import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.result.Result;

/**
 * Result callback that reads only the response. ident, secret and callback are kept on this
 * instance for TokenSaveTask, which receives it.
 */
public final class ResponseHandler extends Lambda<Unit> implements Function3<Request, Response, Result<? extends String, ? extends FuelError>, Unit> {
    public final Function2 callback;
    public final String ident;
    public final String secret;
    public final QueryManager queryManager;

    public ResponseHandler(QueryManager queryManager, String ident, String secret, Function2 callback) {
        super(3);
        this.queryManager = queryManager;
        this.ident = ident;
        this.secret = secret;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(Request request, Response response, Result<? extends String, ? extends FuelError> result) {
        // With an empty context the task runs on the default dispatcher; the returned Job is
        // dropped, so nothing waits for or cancels it.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TokenSaveTask(this, response, null));
        return Unit.INSTANCE;
    }
}
