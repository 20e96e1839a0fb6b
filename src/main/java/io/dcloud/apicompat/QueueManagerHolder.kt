/*
 * Provides a process-wide IQueueManager, created lazily on first access. Its UI queue posts to the
 * main looper, and its DOM queue starts out as that same queue. setSingleThread(false) moves DOM
 * work to a new HandlerThread. setSingleThread(true) or destroy move it back and quit that thread,
 * dropping its pending callbacks. LooperQueue wraps a looper in a Handler for posting and for
 * thread checks.
 */
package io.dcloud.apicompat

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import io.dcloud.uniapp.queue.IQueueManager
import io.dcloud.uniapp.queue.IQueueThread

/**
 * Holds the process's queue manager: the UI queue is the main looper; the DOM queue is a
 * HandlerThread, or the main looper too while the app runs single-threaded (the AppConfig
 * default).
 */
class QueueManagerHolder private constructor() {
    private val manager: IQueueManager by lazy { QueueManager() }

    fun queueManager(): IQueueManager = manager

    companion object {
        val instance: QueueManagerHolder by lazy { QueueManagerHolder() }
    }
}

/**
 * thread is non-null only for the DOM HandlerThread. The main-looper queue passes null, so
 * quitSynchronous never quits the main looper.
 */
internal class LooperQueue(private val looper: Looper, private val thread: HandlerThread? = null) : IQueueThread {
    private val handler = Handler(looper)

    override fun runOnQueue(r: Runnable): Boolean = handler.post(r)

    override fun runOnQueueDelay(r: Runnable, delayMillis: Long): Boolean = handler.postDelayed(r, delayMillis)

    override fun getLooper(): Looper = looper

    override fun isOnThread(): Boolean = Looper.myLooper() == looper

    override fun quitSynchronous() {
        // Pending posts are discarded before the looper is asked to stop.
        handler.removeCallbacksAndMessages(null)
        thread?.quitSafely()
    }
}

internal class QueueManager : IQueueManager {
    private val uiQueue = LooperQueue(Looper.getMainLooper())
    /**
     * Volatile so that posting and isOnDomThread on any thread see the latest queue without
     * locking; only the switches are synchronized.
     */
    @Volatile
    private var domQueue: LooperQueue = uiQueue
    private val dispatcher by lazy { DomCoroutineDispatcher(this) }

    override fun runOnDomQueue(r: Runnable) {
        domQueue.runOnQueue(r)
    }

    override fun runOnDomQueueDelay(r: Runnable, delayMillis: Long) {
        domQueue.runOnQueueDelay(r, delayMillis)
    }

    override fun runOnUIQueue(r: Runnable) {
        uiQueue.runOnQueue(r)
    }

    override fun runOnUIQueueDelay(r: Runnable, delayMillis: Long) {
        uiQueue.runOnQueueDelay(r, delayMillis)
    }

    @Synchronized
    override fun setSingleThread(isSingleThread: Boolean) {
        val current = domQueue
        if (isSingleThread) {
            if (current !== uiQueue) {
                domQueue = uiQueue
                // The swap comes before quitting, so new posts land on the UI queue; tasks still
                // pending on the old thread are discarded.
                current.quitSynchronous()
            }
        } else if (current === uiQueue) {
            // Runs only when the DOM queue is still the UI queue, so calling this again in
            // multi-thread mode does not create a second thread.
            val thread = HandlerThread("uni-dom")
            thread.start()
            domQueue = LooperQueue(thread.looper, thread)
        }
    }

    @Synchronized
    override fun destroy() {
        val current = domQueue
        domQueue = uiQueue
        if (current !== uiQueue) {
            current.quitSynchronous()
        }
    }

    override fun runOnDomTask(runnable: Runnable) {
        // Runs inline when already on the DOM thread, otherwise posts; in single-thread mode the
        // DOM thread is the main thread.
        if (domQueue.isOnThread()) {
            runnable.run()
        } else {
            domQueue.runOnQueue(runnable)
        }
    }

    override fun getDomCoroutineDispatcher(): DomCoroutineDispatcher = dispatcher

    override fun isOnUIThread(): Boolean = uiQueue.isOnThread()

    override fun isOnDomThread(): Boolean = domQueue.isOnThread()
}
