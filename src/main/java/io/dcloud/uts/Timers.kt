package io.dcloud.uts

import android.os.Handler
import android.os.Looper
import io.dcloud.uts.baselib.UniPlatform
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Timers run on the main looper. Ids are positive Ints counting up from 1, so 0 and -1 never name
 * a timer and clearing them does nothing. A callback is always posted, never run inline, even with
 * a delay of 0. An error in a callback is printed and reported to UniPlatform.errorAdapter; an
 * interval keeps running after it.
 */
private val timerHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
private val timerIds = AtomicInteger(0)
private val timers = ConcurrentHashMap<Int, Runnable>()

private fun delayOf(ms: Number?): Long {
    val d = ms?.toDouble() ?: 0.0
    return if (d.isNaN() || d < 0) 0L else d.toLong()
}

private fun runTimer(callback: () -> Any?) {
    try {
        callback()
    } catch (e: Throwable) {
        e.printStackTrace()
        UniPlatform.errorAdapter?.onUTSError(e)
    }
}

fun <T> setTimeout(callback: () -> T, timeout: Number? = 0): Number {
    val id = timerIds.incrementAndGet()
    val task = Runnable {
        // Removed before the call, so clearing its own id inside the callback is harmless.
        if (timers.remove(id) != null) {
            runTimer(callback)
        }
    }
    timers[id] = task
    timerHandler.postDelayed(task, delayOf(timeout))
    return id
}

fun <T> setInterval(callback: () -> T, timeout: Number? = 0): Number {
    val id = timerIds.incrementAndGet()
    val delay = delayOf(timeout)
    val task = object : Runnable {
        override fun run() {
            if (!timers.containsKey(id)) {
                return
            }
            runTimer(callback)
            // The next run is posted only if the callback did not clear this interval.
            if (timers.containsKey(id)) {
                timerHandler.postDelayed(this, delay)
            }
        }
    }
    timers[id] = task
    timerHandler.postDelayed(task, delay)
    return id
}

fun clearTimeout(id: Number?) {
    if (id == null) {
        return
    }
    val task = timers.remove(id.toInt()) ?: return
    timerHandler.removeCallbacks(task)
}

fun clearInterval(id: Number?) {
    clearTimeout(id)
}
