/*
 * Runs a task after a delay on the given Looper, cancelling any task still pending from the
 * previous call, so only the latest one runs; with no Looper each task runs at once on the
 * caller's thread.
 */
package io.dcloud.uniapp.util

import android.os.Handler
import android.os.Looper

class ThrottleUtil(looper: Looper?): Any() {
    private var readyToRun: Runnable? = null

    private val handler: Handler? = if (looper != null) Handler(looper) else null

    fun throttlePost(task: Runnable, delay: Long) {
        val handler = this.handler
        // 没有 Looper 时直接执行
        if (handler == null) {
            task.run()
            return
        }
        readyToRun?.let { handler.removeCallbacks(it) }

        readyToRun = Runnable {
            task.run()
        }
        handler.postDelayed(readyToRun!!, delay)
    }
}
