package io.dcloud.uniapp.vue

import android.os.Handler
import android.os.Looper
import io.dcloud.uts.UTSPromise

private val queue = ArrayList<SchedulerJob>()
private var flushIndex = 0
private val pendingPostFlushCbs = ArrayList<() -> Unit>()
private var activePostFlushCbs: ArrayList<() -> Unit>? = null
private val tickCallbacks = ArrayList<() -> Unit>()
private var isFlushing = false
private var handler: Handler? = null

private const val RECURSION_LIMIT = 100

private val recursionCounts = HashMap<SchedulerJob, Int>()
private var flushDepth = 0

private fun jobId(job: SchedulerJob): Double = job.id ?: Double.POSITIVE_INFINITY

/**
 * Jobs run by ascending id (instance uid, so parents before children); for the same id a pre job
 * (a watcher) runs before the render job.
 */
private fun findInsertionIndex(job: SchedulerJob): Int {
    val id = jobId(job)
    // While flushing, the jobs up to flushIndex have run (or are running) and stay where they are.
    var i = if (isFlushing) Math.min(flushIndex + 1, queue.size) else 0
    while (i < queue.size) {
        val other = queue[i]
        val oid = jobId(other)
        if (oid > id || (oid == id && job.pre && !other.pre)) {
            break
        }
        i++
    }
    return i
}

/**
 * Adds job once; a job already waiting (or running, unless it allows recursion) is not added
 * again. The queue is flushed on a later turn of the current thread's looper.
 */
fun queueJob(job: SchedulerJob) {
    val searchFrom = if (isFlushing && job.allowRecurse) flushIndex + 1 else flushIndex
    var present = false
    for (i in searchFrom until queue.size) {
        if (queue[i] === job) {
            present = true
            break
        }
    }
    if (!present) {
        if (job.id == null) {
            queue.add(job)
        } else {
            queue.add(findInsertionIndex(job), job)
        }
        queueFlush()
    }
}

fun invalidateJob(job: SchedulerJob) {
    val i = queue.indexOf(job)
    if (i >= 0 && i >= (if (isFlushing) flushIndex + 1 else 0)) {
        queue.removeAt(i)
    }
}

fun queuePostFlushCb(cb: () -> Unit) {
    pendingPostFlushCbs.add(cb)
    queueFlush()
}

private val flushRunnable = Runnable { flushJobs() }

/**
 * Posts one flush to the current thread's looper (the main one off a looper thread), unless one
 * is already waiting there or a flush is running (it picks up what is queued now).
 */
private fun queueFlush() {
    if (isFlushing) {
        return
    }
    val looper = Looper.myLooper() ?: Looper.getMainLooper()
    var h = handler
    if (h == null || h.looper != looper) {
        h = Handler(looper)
        handler = h
    }
    if (!h.hasCallbacks(flushRunnable)) {
        h.post(flushRunnable)
    }
}

/**
 * Runs the post-flush callbacks queued so far (mounted/updated hooks, post watchers).
 */
fun flushPostFlushCbs() {
    if (pendingPostFlushCbs.isEmpty()) {
        return
    }
    val deduped = ArrayList<() -> Unit>()
    for (cb in pendingPostFlushCbs) {
        if (deduped.none { it === cb }) deduped.add(cb)
    }
    pendingPostFlushCbs.clear()
    val active = activePostFlushCbs
    if (active != null) {
        active.addAll(deduped)
        return
    }
    activePostFlushCbs = deduped
    try {
        var i = 0
        while (i < deduped.size) {
            deduped[i]()
            i++
        }
    } finally {
        activePostFlushCbs = null
    }
}

/**
 * Runs the pre jobs (watchers) waiting in the queue, as Vue does before a synchronous render.
 */
fun flushPreFlushCbs() {
    var i = if (isFlushing) flushIndex + 1 else 0
    while (i < queue.size) {
        val job = queue[i]
        if (job.pre) {
            queue.removeAt(i)
            job.invoke()
        } else {
            i++
        }
    }
}

private fun flushJobs() {
    isFlushing = true
    if (flushDepth == 0) {
        recursionCounts.clear()
    }
    val counts = recursionCounts
    try {
        flushIndex = 0
        while (flushIndex < queue.size) {
            val job = queue[flushIndex]
            if (job.active) {
                val n = (counts[job] ?: 0) + 1
                counts[job] = n
                if (n > RECURSION_LIMIT) {
                    io.dcloud.uts.console.warn("Maximum recursive updates exceeded")
                } else {
                    callWithErrorHandling(job.invoke, job.ownerInstance, ERROR_CODES_SCHEDULER)
                }
            }
            flushIndex++
        }
    } finally {
        flushIndex = 0
        queue.clear()
        isFlushing = false
    }
    flushPostFlushCbs()
    if (queue.isNotEmpty() || pendingPostFlushCbs.isNotEmpty()) {
        flushDepth++
        try {
            flushJobs()
        } finally {
            flushDepth--
        }
        return
    }
    if (tickCallbacks.isNotEmpty()) {
        val cbs = ArrayList(tickCallbacks)
        tickCallbacks.clear()
        for (cb in cbs) {
            cb()
        }
    }
}

/**
 * Resolves (and calls fn) after the pending updates have been applied.
 */
fun nextTick(fn: (() -> Unit)? = null, instance: ComponentInternalInstance? = null): UTSPromise<Unit> {
    return UTSPromise<Unit> { resolve ->
        tickCallbacks.add {
            if (fn != null) {
                try {
                    fn()
                } catch (e: Throwable) {
                    handleError(e, instance, ERROR_CODES_SCHEDULER)
                }
            }
            resolve(Unit)
        }
        queueFlush()
    }
}

internal fun clearScheduler() {
    queue.clear()
    pendingPostFlushCbs.clear()
    tickCallbacks.clear()
    flushIndex = 0
    isFlushing = false
    handler?.removeCallbacks(flushRunnable)
}
