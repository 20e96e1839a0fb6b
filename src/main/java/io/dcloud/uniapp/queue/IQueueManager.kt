/*
 * Schedules Runnables on a DOM queue or a UI queue, immediately or after a delay in milliseconds.
 * It also offers thread checks, a coroutine dispatcher for DOM work, a single-thread switch and
 * teardown.
 */
package io.dcloud.uniapp.queue

import io.dcloud.apicompat.DomCoroutineDispatcher

/**
 * 队列管理者
 */
interface IQueueManager{
    fun runOnDomQueue(r: Runnable);
    fun runOnDomQueueDelay(r: Runnable, delayMillis: Long)
    fun runOnUIQueue(r: Runnable);
    fun runOnUIQueueDelay(r: Runnable, delayMillis: Long)
    fun setSingleThread(isSingleThread: Boolean)
    fun destroy(): Unit
    fun runOnDomTask(runnable: Runnable)
    fun getDomCoroutineDispatcher(): DomCoroutineDispatcher
    fun isOnUIThread(): Boolean
    fun isOnDomThread(): Boolean
}
