package app.query;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.GlobalScope;

/**
 * Result callback that reads only the response. $ident, $secret and $callback are kept on this
 * instance for TokenSaveTask, which receives it.
 */
public final class ResponseHandler extends Lambda implements Function3<b.d.a.a.b.y, b.d.a.a.b.c0, b.d.a.b.a<? extends String, ? extends b.d.a.a.b.q_2>, Unit> {
    public final Function2 $callback;
    public final String $ident;
    public final String $secret;
    public final QueryManager this$0;

    public ResponseHandler(QueryManager queryManager, String ident, String secret, Function2 callback) {
        super(3);
        this.this$0 = queryManager;
        this.$ident = ident;
        this.$secret = secret;
        this.$callback = callback;
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(b.d.a.a.b.y request, b.d.a.a.b.c0 response, b.d.a.b.a<? extends String, ? extends b.d.a.a.b.q_2> result) {
        // Runs on GlobalScope without being awaited, so Unit is returned before the save is known
        // to finish.
        CoroutineUtilsKt.launch(GlobalScope.INSTANCE, null, null, new TokenSaveTask(this, response, null), 3, null);
        return Unit.INSTANCE;
    }
}
