/*
 * Holds the same event details as DebuggerEvent except the effect. Target and type are required,
 * and the key, values and old target are optional.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class DebuggerEventExtraInfo(target: Any, type: String, key: Any? = null, newValue: Any? = null, oldValue: Any? = null, oldTarget: Any? = null) : UTSObject() {
    @JsonNotNull
    open var target: Any = target
    @JsonNotNull
    open var type: String = type
    /**
     * Omitted optional arguments leave these fields null, because init copies the null defaults.
     */
    open var key: Any? = null
    open var newValue: Any? = null
    open var oldValue: Any? = null
    open var oldTarget: Any? = null
    init{
        this.target = target
        this.type = type
        this.key = key
        this.newValue = newValue
        this.oldValue = oldValue
        this.oldTarget = oldTarget
    }
}
