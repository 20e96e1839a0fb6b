/*
 * Holds app-level configuration and a one-shot readiness gate. onReady runs a callback at once if
 * ready is already true, and otherwise queues it. Setting ready to true runs every queued callback
 * in order and then empties the queue. Setting it to false only clears the flag.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

open class UniConfig {
    var _ready: Boolean = false
    var tabBar: Map<String, Any>? = null
    var realEntryPagePath: String = ""
    var entryPagePath: String = ""
    var globalStyle: Map<String, Any> = Map<String, Any>()
    var getTabBarConfig = fun(): Map<String, Any>? {
        return null
    }
    var conditionUrl: String = ""
    var uniIdRouter: Map<String, Any> = Map<String, Any>()
    var themeConfig: Map<String, Map<String, Any>> = Map<String, Map<String, Any>>()
    var getAppStyles = fun(): Map<String, Map<String, Map<String, Any>>> {
        return Map<String, Map<String, Map<String, Any>>>()
    }
    var callbacks: UTSArray<() -> Unit> = UTSArray<() -> Unit>()
    open fun onReady(callback: () -> Unit) {
        if (_ready) {
            callback()
            return
        }
        callbacks.push(callback)
    }
    open var ready: Boolean
        get() {
            return _ready
        }
        set(value) {
            _ready = value
            if (value) {
                callbacks.forEach(fun(fn: () -> Unit) {
                    fn()
                }
                )
                // splice(0) removes all entries, so callbacks that have already run cannot run
                // again on a later true assignment.
                callbacks.splice(0)
            }
        }
}
