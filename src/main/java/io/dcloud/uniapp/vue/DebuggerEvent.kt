/*
 * Carries the details of one reactivity event passed to the onTrack or onTrigger callbacks. It
 * holds the effect, target and event type, plus an optional key, new value, old value and old
 * target.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class DebuggerEvent(effect: ReactiveEffect<Any>, target: Any, type: String, key: Any? = null, newValue: Any? = null, oldValue: Any? = null, oldTarget: Any? = null) : UTSObject() {
    @JsonNotNull
    open var effect: ReactiveEffect<Any> = effect
    @JsonNotNull
    open var target: Any = target
    @JsonNotNull
    open var type: String = type
    /**
     * The optional fields start as null and are then set in init from constructor arguments that
     * also default to null.
     */
    open var key: Any? = null
    open var newValue: Any? = null
    open var oldValue: Any? = null
    open var oldTarget: Any? = null
    init{
        this.effect = effect
        this.target = target
        this.type = type
        this.key = key
        this.newValue = newValue
        this.oldValue = oldValue
        this.oldTarget = oldTarget
    }
}
