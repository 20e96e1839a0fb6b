package io.dcloud.uts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * A JS promise. The executor runs at once in the constructor; an error it throws rejects the
 * promise. Only the first resolve or reject counts, and resolving with another promise follows
 * that promise. Reactions run on the thread that settles the promise, or at once in then/catch/
 * finally when it is already settled.
 */
open class UTSPromise<T> {
    private var state = PENDING
    private var result: Any? = null
    private val reactions = ArrayList<() -> Unit>()
    private var adopting = false

    constructor(executor: (resolve: (value: T) -> Unit) -> Unit) {
        try {
            executor { value -> settle(FULFILLED, value) }
        } catch (e: Throwable) {
            settle(REJECTED, e)
        }
    }

    /**
     * resolve takes any value, so an executor may declare its resolve with a narrower parameter.
     */
    constructor(executor: (resolve: (value: Any?) -> Unit, reject: (reason: Any?) -> Unit) -> Unit) {
        try {
            executor({ value -> settle(FULFILLED, value) }, { reason -> settle(REJECTED, reason) })
        } catch (e: Throwable) {
            settle(REJECTED, e)
        }
    }

    private fun settle(newState: Int, value: Any?) {
        if (newState == FULFILLED && value is UTSPromise<*>) {
            if (value === this) {
                settle(REJECTED, TypeError("Chaining cycle detected for promise"))
                return
            }
            synchronized(this) {
                if (state != PENDING || adopting) return
                adopting = true
            }
            value.subscribe({ v -> finish(FULFILLED, v, true) }, { r -> finish(REJECTED, r, true) })
            return
        }
        finish(newState, value, false)
    }

    /**
     * Once a promise is being followed, only its outcome settles this one.
     */
    private fun finish(newState: Int, value: Any?, adopted: Boolean) {
        val pending: List<() -> Unit>
        synchronized(this) {
            if (state != PENDING || adopting != adopted) return
            state = newState
            result = value
            pending = ArrayList(reactions)
            reactions.clear()
        }
        for (reaction in pending) {
            reaction()
        }
    }

    private fun subscribe(onFulfilled: (Any?) -> Unit, onRejected: (Any?) -> Unit) {
        val reaction = {
            if (state == FULFILLED) onFulfilled(result) else onRejected(result)
        }
        synchronized(this) {
            if (state == PENDING) {
                reactions.add(reaction)
                return
            }
        }
        reaction()
    }

    /**
     * The derived promise settles with the handler's result, or rejects with what it throws.
     */
    private fun <R> chain(onFulfilled: ((T) -> Any?)?, onRejected: ((Any?) -> Any?)?): UTSPromise<R> {
        return UTSPromise { resolve, reject ->
            subscribe({ value ->
                if (onFulfilled == null) {
                    resolve(value)
                } else {
                    try {
                        @Suppress("UNCHECKED_CAST")
                        resolve(onFulfilled(value as T))
                    } catch (e: Throwable) {
                        reject(e)
                    }
                }
            }, { reason ->
                if (onRejected == null) {
                    reject(reason)
                } else {
                    try {
                        resolve(onRejected(reason))
                    } catch (e: Throwable) {
                        reject(e)
                    }
                }
            })
        }
    }

    fun <R> then(onFulfilled: (value: T) -> R): UTSPromise<R> = chain(onFulfilled, null)

    fun <R> then(onFulfilled: ((value: T) -> R)?, onRejected: ((reason: Any?) -> R)?): UTSPromise<R> = chain(onFulfilled, onRejected)

    /**
     * A fulfilled value passes through unchanged.
     */
    fun <R> `catch`(onRejected: (reason: Any?) -> R): UTSPromise<R> = chain(null, onRejected)

    /**
     * Runs on either outcome and passes the outcome on, unless it throws.
     */
    fun finally(onFinally: () -> Unit): UTSPromise<T> {
        return UTSPromise { resolve, reject ->
            subscribe({ value ->
                try {
                    onFinally()
                    resolve(value)
                } catch (e: Throwable) {
                    reject(e)
                }
            }, { reason ->
                try {
                    onFinally()
                    reject(reason)
                } catch (e: Throwable) {
                    reject(e)
                }
            })
        }
    }

    /**
     * Suspends until the promise settles; a rejection is thrown (a reason that is not a Throwable
     * arrives as a UTSError with its text).
     */
    suspend fun await(): T {
        return suspendCancellableCoroutine { continuation ->
            subscribe({ value ->
                @Suppress("UNCHECKED_CAST")
                continuation.resume(value as T)
            }, { reason ->
                continuation.resumeWithException(toThrowable(reason))
            })
        }
    }

    companion object {
        private const val PENDING = 0
        private const val FULFILLED = 1
        private const val REJECTED = 2

        fun <T> resolve(value: T): UTSPromise<T> = UTSPromise { resolve, _ -> resolve(value) }

        fun <T> reject(reason: Any?): UTSPromise<T> = UTSPromise { _, reject -> reject(reason) }

        /**
         * Fulfils with the values in input order once every promise has; rejects with the first
         * rejection.
         */
        fun <T> all(promises: UTSArray<UTSPromise<T>>): UTSPromise<UTSArray<T>> {
            return UTSPromise { resolve, reject ->
                val count = promises.size
                val values = arrayOfNulls<Any?>(count)
                var remaining = count
                if (count == 0) {
                    resolve(UTSArray<T>())
                }
                for (i in 0 until count) {
                    promises[i].subscribe({ value ->
                        val done = synchronized(values) {
                            values[i] = value
                            remaining--
                            remaining == 0
                        }
                        if (done) {
                            @Suppress("UNCHECKED_CAST")
                            resolve(UTSArray(*(values as Array<T>)))
                        }
                    }, reject)
                }
            }
        }
    }
}

private class TypeError(message: String) : RuntimeException(message)

internal fun toThrowable(reason: Any?): Throwable {
    if (reason is Throwable) {
        return reason
    }
    val error = UTSError()
    error.setMessage(toJSString(reason))
    return error
}

suspend fun <T> await(promise: UTSPromise<T>): T = promise.await()

private val promiseScope = CoroutineScope(SupervisorJob())

/**
 * Runs the suspending block as a coroutine on the UTS dispatcher and returns a promise of its
 * result. The block starts at once, on the caller's thread, up to its first suspension, so the
 * promise runs even when nobody awaits it; an error it throws rejects the promise.
 */
fun <T> wrapUTSPromise(block: suspend () -> T): UTSPromise<T> {
    return UTSPromise { resolve, reject ->
        promiseScope.launch(UTSAndroid.getDomCoroutineDispatcher(), CoroutineStart.UNDISPATCHED) {
            try {
                resolve(block())
            } catch (e: Throwable) {
                reject(e)
            }
        }
    }
}
