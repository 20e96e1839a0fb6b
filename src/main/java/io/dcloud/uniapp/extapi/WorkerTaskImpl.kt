/*
 * Base class for a worker's task: WorkerManager creates it, sets worker, then calls entry once and
 * onMessage for each posted message on the worker thread.
 */
package io.dcloud.uniapp.extapi

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * @UniPlatform app
 */
abstract class WorkerTaskImpl {
    var worker: WeakReference<Worker>? = null

    /**
     * 线程入口
     */
    abstract fun entry()

    /**
     * Worker线程下接收到的消息
     */
    abstract fun onMessage(arg: Any)

    /**
     * 发送消息到主线程
     */
    fun postMessage(message: Any, options: WorkerPostMessageOptions? = null) {
        // If the Worker has been collected by the time this runs, the message is dropped.
        Handler(Looper.getMainLooper()).post {
            worker?.get()?.onMessageListener?.invoke(message)
        }
    }
}
