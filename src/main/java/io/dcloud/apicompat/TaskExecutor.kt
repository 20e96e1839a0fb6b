package io.dcloud.apicompat

import android.os.Handler
import android.os.Looper

/**
 * Runs a block on the main thread after the current message, since the blocks touch views.
 */
object TaskExecutor {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun execute(block: () -> Unit) {
        handler.post(block)
    }
}
