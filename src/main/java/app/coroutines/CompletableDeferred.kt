/*
 * A job whose value is set from outside. complete offers the value to tryMakeCompleting and
 * retries while the state keeps changing. await re-reads the state until it can return the value,
 * rethrow a stored exception cause, or suspend until completion.
 */
package app.coroutines

import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

public class CompletableDeferred(parent: Job?) : JobSupport(true), Deferred {

    init { initParent(parent) }

    override val onCancelComplete: Boolean get() = true

    public override fun complete(value: Any?): Boolean {
        while (true) { // lock-free loop for state
            val state = state
            val final = tryMakeCompleting(state, value)
            when {
                // Already completing or completed, so the value is dropped and a second complete
                // call returns false.
                final === JobStates.COMPLETING_ALREADY -> return false
                // Waiting for child jobs still counts as accepted.
                final === JobStates.COMPLETING_WAITING_CHILDREN -> return true
                final === JobStates.COMPLETING_RETRY -> continue // retry
                else -> return true
            }
        }
    }

    suspend fun await(): Any?{
        while (true) { // loop while state is changing
            val state = state
            when (state) {
                !is Incomplete -> {
                    if (state is CompletedExceptionally)
                        throw state.cause
                    else
                        return JobStates.unboxState(state)
                }
                else -> {
                    // A negative startInternal result skips suspending, and the loop re-reads the
                    // state.
                    if (startInternal(state) >= 0) {
                        return suspendCoroutineUninterceptedOrReturn { uCont ->
                            val cont = JobSupport.AwaitContinuation(uCont.intercepted(), this)
                            val handle = invokeOnCompletion(onCancelling = false, invokeImmediately = true,
                                handler = ResumeOnCompletion(this, cont))
                            // If the awaiting coroutine is cancelled, its completion handler is
                            // disposed through handle.
                            cont.invokeOnCancellation(DisposeOnCancel(handle))
                            cont.getResult()
                        }
                    }
                }

            }
        }
    }
}
