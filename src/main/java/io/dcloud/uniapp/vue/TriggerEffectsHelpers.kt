/*
 * Runs triggerEffect on every effect in a dependency and passes the same optional debug info to
 * each. One overload takes a TrackedMarkers set and the other a plain array, so either kind of
 * collection can be triggered.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.UTSArray

open class TriggerEffectsHelpers {
    companion object {
        fun <T> triggerEffects(dep: TrackedMarkers<ReactiveEffect<T>>, debuggerEventExtraInfo: DebuggerEventExtraInfo? = null) {
            dep.forEach { effect ->
                triggerEffect(effect, debuggerEventExtraInfo)
            }
        }

        fun <T> triggerEffects(dep: UTSArray<ReactiveEffect<T>>, debuggerEventExtraInfo: DebuggerEventExtraInfo? = null) {
            for (effect in dep) {
                triggerEffect(effect, debuggerEventExtraInfo)
            }
        }
    }
}
