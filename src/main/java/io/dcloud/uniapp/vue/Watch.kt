/*
 * Implements watchers on top of ReactiveEffect and the scheduler. doWatch wraps the source in an
 * effect whose scheduler is chosen by flush: it runs the job at once, queues it after the flush,
 * or queues it as a pre job before renders. The job reruns the effect and calls cb with the new
 * and old values. The watch overloads and watchEffect only adapt their arguments. instanceWatch
 * turns a key path into a getter over instance data.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uniapp.vue.shared.hasChanged
import io.dcloud.uts.UTSArray

/**
 * A private sentinel differs from any value, so even a first value of null counts as a change, and
 * cb then gets null as the old value.
 */
private val INITIAL_WATCHER_VALUE = Any()

/**
 * Watches what source reads. cb gets (newValue, oldValue) when the value changed (always with
 * deep), before the next render ("pre"), after it ("post") or at once ("sync"). immediate calls cb
 * once at the start. Returns the function that stops the watcher.
 */
@Suppress("UNCHECKED_CAST")
internal fun doWatch(source: () -> Any?, cb: Any?, options: WatchOptions?, instance: ComponentInternalInstance? = currentInstance): () -> Unit {
    // With deep, the getter traverses the value, so nested reads are tracked, and cb runs on every
    // trigger even when the same object comes back.
    val deep = options?.deep == true
    val getter: () -> Any? = if (deep) {
        { traverse(source()) }
    } else {
        source
    }
    var oldValue: Any? = INITIAL_WATCHER_VALUE
    // job reads effect, and effect's scheduler calls job, so effect is assigned after job; it is
    // set before any run.
    lateinit var effect: ReactiveEffect<Any?>
    val job = fun() {
        // A job still queued after its watcher was stopped does nothing.
        if (!effect.active) {
            return
        }
        if (cb != null) {
            val newValue = effect.run()
            if (deep || hasChanged(newValue, oldValue)) {
                val old = if (oldValue === INITIAL_WATCHER_VALUE) null else oldValue
                callWithAsyncErrorHandling(cb, instance, ERROR_CODES_WATCH_CALLBACK, UTSArray<Any?>(newValue, old))
                oldValue = newValue
            }
        } else {
            effect.run()
        }
    }
    val flush = options?.flush
    val schedulerJob = SchedulerJob(job, instance?.uid)
    // With a cb, queueJob may queue the job again while it runs, searching only the jobs after the
    // running one.
    schedulerJob.allowRecurse = cb != null
    val scheduler: () -> Unit = when (flush) {
        "sync" -> job
        "post" -> { -> queuePostFlushCb(job) }
        else -> {
            // With the default flush the job is a pre job, so it sorts before its instance's
            // render job of the same uid, and scheduler errors are reported for that instance.
            schedulerJob.pre = true
            schedulerJob.ownerInstance = instance
            ({ queueJob(schedulerJob) })
        }
    }
    effect = ReactiveEffect(fun(): Any? {
        return try {
            getter()
        } catch (e: Throwable) {
            handleError(e, instance, ERROR_CODES_WATCH_GETTER)
            null
        }
    }, scheduler, instance?.scope)
    effect.onTrack = options?.onTrack
    effect.onTrigger = options?.onTrigger
    // immediate runs the job now, so cb fires with an old value of null; otherwise the first run
    // only records the value.
    if (cb != null) {
        if (options?.immediate == true) {
            job()
        } else {
            oldValue = effect.run()
        }
    } else if (flush == "post") {
        queuePostFlushCb { effect.run() }
    } else {
        effect.run()
    }
    return fun() {
        effect.stop()
        instance?.scope?.effects?.remove(effect)
    }
}

fun <T> watch(source: () -> T, cb: (T) -> Unit, options: WatchOptions? = null): () -> Unit {
    return doWatch(source, cb, options)
}

fun <T> watch(source: () -> T, cb: () -> Unit, options: WatchOptions? = null): () -> Unit {
    return doWatch(source, cb, options)
}

fun <T> watch(source: () -> T, cb: (T, T) -> Unit, options: WatchOptions? = null): () -> Unit {
    return doWatch(source, cb, options)
}

fun watchEffect(effect: () -> Unit, options: WatchEffectOptions? = null): () -> Unit {
    return doWatch(effect, null, if (options == null) null else WatchOptions(flush = options.flush, onTrack = options.onTrack, onTrigger = options.onTrigger))
}

/**
 * $watch: source is a key path of the instance's data ("a.b") or a getter.
 */
fun instanceWatch(instance: ComponentInternalInstance, source: Any, cb: Function<*>?, options: WatchOptions?): () -> Unit {
    // The key path is walked through maps, arrays (numeric index below the size) and
    // UTSJSONObjects; any other step gives null, so "a.b" over {a: 1} yields null.
    val getter: () -> Any? = if (source is String) {
        val keys = resolveKeyPaths(source)
        fun(): Any? {
            var cur: Any? = instance.data
            for (k in keys) {
                cur = when (cur) {
                    is kotlin.collections.Map<*, *> -> cur[k]
                    is UTSArray<*> -> k.toIntOrNull()?.let { if (it < cur.size) cur[it] else null }
                    is io.dcloud.uts.UTSJSONObject -> cur[k]
                    else -> null
                }
                if (cur == null) break
            }
            return cur
        }
    } else {
        fun(): Any? = callFunction(source, UTSArray<Any?>())
    }
    return withCurrentInstance(instance) {
        doWatch(getter, cb, options, instance)
    }
}
