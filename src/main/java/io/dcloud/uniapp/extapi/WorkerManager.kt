/*
 * Runs each Worker's task on its own background HandlerThread and routes messages between it and
 * the caller. createThread starts the thread, stores its handler in threadMap and queues MSG_INIT.
 * The handler then builds the task on that thread and calls entry. After that,
 * postMessageToWorkerThread queues MSG_USER messages that go to the task's onMessage, and
 * closeThread removes the map entry and stops the looper. Calls for a worker with no map entry
 * report WORKER_INVALID through the worker's error listener.
 */
package io.dcloud.uniapp.extapi

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Worker线程的管理
 */
internal class WorkerManager {

    companion object {
        const val WORKER_THREAD_FAILED = 5000510
        const val WORKER_THREAD_FAILED_DESC = "An error occurred when a non-main thread called the worker api."

        const val WORKER_INVALID = 5000511
        const val WORKER_INVALID_DESC = "The worker thread is invalid."

        /**
         * The volatile field with a double check lets reads skip the lock once the instance is
         * set, while the check inside the lock keeps two racing threads from each creating one.
         */
        @Volatile
        private var instance: WorkerManager? = null

        fun getInstance(): WorkerManager {
            return instance ?: synchronized(this) {
                instance ?: WorkerManager().also {
                    instance = it
                }
            }
        }

        fun isMainThread(): Boolean {
            return Thread.currentThread() == Looper.getMainLooper().thread
        }

        /**
         * Returns false at once off the main thread; the WORKER_THREAD_FAILED error reaches the
         * listener about 100 ms later, not during this call.
         */
        fun checkThread(worker: Worker): Boolean {
            val isMainThread = isMainThread()
            if (!isMainThread) {
                //非MainThread调用时延迟返回错误信息
                val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
                handler.postDelayed({
                    val result = WorkerOnErrorCallbackResult(WORKER_THREAD_FAILED, WORKER_THREAD_FAILED_DESC)
                    worker.onErrorListener?.invoke(result)
                }, 100)
            }
            return isMainThread
        }
    }

    /**
     * A worker has an entry here from createThread until closeThread. The map has no locking, and
     * the init-failure path changes it from a post to the main looper.
     */
    private val threadMap = mutableMapOf<Worker, WorkerHandler>()

    class WorkerHandler(val worker: Worker, looper: Looper) : Handler(looper) {
        companion object {
            const val MSG_INIT = 0
            const val MSG_USER = 1
        }

        // Set only on this handler's thread by MSG_INIT and null until then or after a failed
        // init, so MSG_USER messages in that state are dropped.
        private var taskImpl: WorkerTaskImpl? = null

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_INIT -> {
                    try {
                        // If the provider or entry() throws, the worker is closed and the error
                        // listener is told on the main thread.
                        taskImpl = worker.workerTaskProvider.invoke()
                        // The weak reference means the task's link does not by itself keep the
                        // Worker reachable.
                        taskImpl?.worker = WeakReference(worker)
                        taskImpl?.entry()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        taskImpl = null
                        val handler = this
                        Handler(Looper.getMainLooper()).post {
                            val manager = WorkerManager.getInstance()
                            // The identity check closes only this thread's entry, so a worker
                            // whose map entry was already replaced by a newer handler is left
                            // alone.
                            if (manager.threadMap[worker] === handler) {
                                manager.closeThread(worker)
                            }
                            val result = WorkerOnErrorCallbackResult(WorkerManager.WORKER_INVALID, WorkerManager.WORKER_INVALID_DESC)
                            worker.onErrorListener?.invoke(result)
                        }
                    }
                }

                MSG_USER -> {
                    val arg = msg.obj
                    // MSG_INIT is queued first in createThread, and this looper handles messages
                    // in order, so user messages run after entry has returned.
                    taskImpl?.onMessage(arg)
                }
            }
        }
    }

    fun createThread(worker: Worker) {
        // start() must come before looper, because HandlerThread returns its looper only once the
        // thread has created it.
        val handlerThread = HandlerThread("${worker.hashCode()}-Thread").apply { start() }
        val workerHandler = WorkerHandler(worker, handlerThread.looper)
        threadMap[worker] = workerHandler
        workerHandler.sendEmptyMessage(WorkerHandler.MSG_INIT)
    }

    /**
     * quitSafely still handles messages already due, then ends the loop; an unknown worker gets
     * WORKER_INVALID instead.
     */
    fun closeThread(worker: Worker) {
        val workerHandler = threadMap.remove(worker)
        if (workerHandler != null) {
            if (workerHandler.looper.thread.isAlive) {
                workerHandler.looper.quitSafely()
            }
        } else {
            val result = WorkerOnErrorCallbackResult(WORKER_INVALID, WORKER_INVALID_DESC)
            worker.onErrorListener?.invoke(result)
        }
    }

    fun postMessageToWorkerThread(worker: Worker, message: Any, options: WorkerPostMessageOptions? = null) {
        val workerHandler = threadMap[worker]
        if (workerHandler == null) {
            val result = WorkerOnErrorCallbackResult(WORKER_INVALID, WORKER_INVALID_DESC)
            worker.onErrorListener?.invoke(result)
            return
        }
        // When the thread has already ended, the message is dropped with no error.
        if (workerHandler.looper.thread.isAlive) {
            workerHandler.sendMessage(Message.obtain().also {
                it.what = WorkerHandler.MSG_USER
                it.obj = message
            })
        }
    }
}
