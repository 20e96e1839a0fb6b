package io.dcloud.uniapp.dom

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Calls a page's listener once per display frame (vsync) while started. Frames come from the main
 * thread's Choreographer; start and stop may be called from any thread.
 */
class UniFrameRateControl(listener: VSyncListener, val pageId: String) : Choreographer.FrameCallback {

    interface VSyncListener {
        fun OnVSync()
    }

    private var listener: VSyncListener? = listener
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    var isRunning = false
        private set

    fun start() {
        onMain {
            if (!isRunning && listener != null) {
                isRunning = true
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
    }

    fun stop() {
        onMain {
            if (isRunning) {
                isRunning = false
                Choreographer.getInstance().removeFrameCallback(this)
            }
        }
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (!isRunning) {
            return
        }
        listener?.OnVSync()
        if (isRunning) {
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }
}
