/*
 * Page load options kept as a UTS JSON object, with values read back as strings and the dynamic
 * fields exposed as a count and a map.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uts.Map
import io.dcloud.uts.UTSJSONObject

open class OnLoadOptions(anyValue: Any? = null) : UTSJSONObject(anyValue) {
    public open fun get(name: String): String? {
        return super.getString(name)
    }
    public open fun getSize(): Number {
        return this.getDynamicJSONFields().size
    }
    /**
     * Entries go into a new Map, so adding or removing keys on the result leaves this object's
     * fields unchanged.
     */
    open override fun toMap(): Map<String, Any?> {
        val map = Map<String, Any?>()
        map.putAll(this.getDynamicJSONFields())
        return map
    }
    open override fun toLogMap(): Map<String, Any?> {
        return this.toMap()
    }
}
