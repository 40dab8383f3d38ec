/*
 * A completion handler that also serves as a job state. When notified, it leaves its job: through
 * removeNode when the state holds a list, or by swapping the state to EMPTY_ACTIVE when this node
 * is the whole state.
 */
package app.coroutines

abstract class JobNode<out J : Job>(@JvmField val job: J) : JobSupportBase(), DisposableHandle, Incomplete {
    override val isActive: Boolean get() = true
    override val list: NodeList? get() = null
    // Removes this node from the state of its job
    @Suppress("UNCHECKED_CAST")
    override fun notifyCompletion() {
        val jobSupport = job as JobSupport
        while (true) {
            val state = jobSupport.state
            if (state !is JobNode<*>) {
                if (state !is Incomplete || state.list == null) return
                removeNode(); return// remove node
            }
            if (state !== this) return // node removal check
            if (JobSupport.stateUpdater.compareAndSet(jobSupport, state, JobStates.EMPTY_ACTIVE)) return
        }
    }
}
