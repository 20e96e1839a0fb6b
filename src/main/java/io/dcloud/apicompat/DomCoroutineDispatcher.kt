package io.dcloud.apicompat

import io.dcloud.uniapp.queue.IQueueManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Runs coroutines on the DOM queue; already on the DOM thread, they continue in place.
 */
class DomCoroutineDispatcher(private val queueManager: IQueueManager) : CoroutineDispatcher() {
    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        return !queueManager.isOnDomThread()
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        queueManager.runOnDomQueue(block)
    }
}
