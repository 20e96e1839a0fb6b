/*
 * Reports failures from user code (setup, render, watchers, handlers, hooks) to the app's
 * errorHandler or to the console. callWithErrorHandling turns a throw into a handleError report
 * and a null result. callWithAsyncErrorHandling also handles arrays of handlers and reports
 * rejected promises. The ERROR_CODES strings are the type labels passed along, shown in the log
 * line and given to errorHandler as its third argument.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.console

const val ERROR_CODES_SETUP_FUNCTION = "setup function"
const val ERROR_CODES_RENDER_FUNCTION = "render function"
const val ERROR_CODES_WATCH_GETTER = "watcher getter"
const val ERROR_CODES_WATCH_CALLBACK = "watcher callback"
const val ERROR_CODES_WATCH_CLEANUP = "watcher cleanup function"
const val ERROR_CODES_NATIVE_EVENT_HANDLER = "native event handler"
const val ERROR_CODES_COMPONENT_EVENT_HANDLER = "component event handler"
const val ERROR_CODES_VNODE_HOOK = "vnode hook"
const val ERROR_CODES_DIRECTIVE_HOOK = "directive hook"
const val ERROR_CODES_APP_ERROR_HANDLER = "app errorHandler"
const val ERROR_CODES_SCHEDULER = "scheduler flush"
const val ERROR_CODES_DATA = "data()"
const val ERROR_CODES_METHOD = "method"
const val ERROR_CODES_NATIVE_APP = "native app"
const val ERROR_CODES_WAIT_NATIVE_RENDER = "waitNativeRender"
const val ERROR_CODES_LIFECYCLE_HOOK = "lifecycle hook"

/**
 * Passes err to the app's config.errorHandler (BaseApp routes it to onError). Without a handler
 * it is logged, and rethrown as well when the caller asks for it with throwInProd.
 */
fun handleError(err: Any?, instance: GenericComponentInstance?, type: String, throwInDev: Boolean = true, throwInProd: Boolean = false) {
    // Only a ComponentInternalInstance can supply a handler; an appContext not yet assigned counts
    // as no handler.
    val ins = instance as? ComponentInternalInstance
    val handler = try {
        ins?.appContext?.config?.errorHandler
    } catch (e: UninitializedPropertyAccessException) {
        null
    }
    val proxy = ins?.proxy
    // The handler is used only when the instance also has a proxy. If the handler itself throws,
    // that throw is logged under the app errorHandler code and the original err is logged after
    // it.
    if (handler != null && proxy != null) {
        try {
            handler(err, proxy, type)
            return
        } catch (e: Throwable) {
            logError(e, ERROR_CODES_APP_ERROR_HANDLER)
        }
    }
    logError(err, type)
    // Only a Throwable is rethrown; other values, such as a promise rejection reason, are only
    // logged.
    if (throwInProd && err is Throwable) {
        throw err
    }
}

private fun logError(err: Any?, type: String) {
    if (err is Throwable) {
        console.error("Unhandled error during execution of $type", err.toString())
        err.printStackTrace()
    } else {
        console.error("Unhandled error during execution of $type", err)
    }
}

fun callWithErrorHandling(fn: Any, instance: GenericComponentInstance?, type: String, args: UTSArray<Any?>? = null): Any? {
    // A throw becomes a null result, so a caller cannot tell it from a function that returned
    // null; with the default flags handleError does not rethrow.
    return try {
        callFunction(fn, args ?: UTSArray<Any?>())
    } catch (e: Throwable) {
        handleError(e, instance, type)
        null
    }
}

/**
 * As callWithErrorHandling; a UTSArray of handlers calls each one, and a returned promise's
 * rejection is reported too.
 */
fun callWithAsyncErrorHandling(fn: Any, instance: GenericComponentInstance?, type: String, args: UTSArray<Any?>?): Any? {
    if (fn is UTSArray<*>) {
        val values = UTSArray<Any?>()
        for (f in fn) {
            // Nested arrays recurse; null entries are skipped and add nothing, so result positions
            // may not match handler positions.
            if (f != null) values.push(callWithAsyncErrorHandling(f, instance, type, args))
        }
        return values
    }
    val res = callWithErrorHandling(fn, instance, type, args)
    if (res is UTSPromise<*>) {
        // The rejection is reported whenever it happens; res itself is returned unchanged.
        res.`catch` { err: Any? -> handleError(err, instance, type) }
    }
    return res
}
