/*
 * Posts blocks to a handler on the main looper, either at once or after a delay in milliseconds.
 */
package io.dcloud.apicompat

import android.os.Handler
import android.os.Looper

/**
 * Posts work to the main thread.
 */
object TaskDispatcher {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun post(block: () -> Unit) {
        handler.post(block)
    }

    fun postDelayed(block: () -> Unit, delayMillis: Long) {
        handler.postDelayed(block, delayMillis)
    }
}
