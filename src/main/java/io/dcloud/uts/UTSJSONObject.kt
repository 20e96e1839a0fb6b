package io.dcloud.uts

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import io.dcloud.uts.gson.internal.LinkedTreeMap
import io.dcloud.uts.log.ILogParent

/**
 * The untyped JS object: string keys in insertion order, any values.
 *
 * The entries live in getDynamicJSONFields(); every other member reads and writes through it, get,
 * set and resolveKeyPath, so a subclass that keeps its entries elsewhere (UTSReactiveJSONObject)
 * overrides only those.
 */
open class UTSJSONObject() : UTSObject(), ILogParent {

    private val dynamicFields = LinkedTreeMap<String, Any?>()

    open var `__$arrayContent`: JSONArray? = null

    /**
     * Copies the entries of a map, another UTSJSONObject or the fields of a UTSObject; fastjson
     * objects and arrays inside become UTSJSONObject and UTSArray. Other values give an empty object.
     */
    constructor(value: Any?) : this() {
        when (value) {
            is UTSJSONObject -> dynamicFields.putAll(value.getDynamicJSONFields())
            is kotlin.collections.Map<*, *> -> value.forEach { (k, v) -> dynamicFields[k.toString()] = fromFastjson(v) }
            is UTSObject -> UTSObject.propertyFields(value.javaClass).forEach { dynamicFields[it.name] = it.get(value) }
        }
    }

    constructor(map: kotlin.collections.Map<String, Any?>) : this(map as Any?)

    open fun getDynamicJSONFields(): LinkedTreeMap<String, Any?> = dynamicFields

    override operator fun get(name: Any): Any? = getDynamicJSONFields()[name.toString()]

    override operator fun set(name: Any, value: Any?) {
        getDynamicJSONFields()[name.toString()] = value
    }

    /**
     * Reads a key, or a path such as `a.b[0].c` through nested objects, maps and arrays. A key
     * that exists as given wins over the path reading.
     */
    open fun resolveKeyPath(key: String): Any? {
        val fields = getDynamicJSONFields()
        if (fields.containsKey(key)) return fields[key]
        var current: Any? = this
        for (part in keyPathParts(key)) {
            current = when (current) {
                is UTSJSONObject -> current[part]
                is kotlin.collections.Map<*, *> -> current[part]
                is List<*> -> part.toIntOrNull()?.let { current.getOrNull(it) }
                else -> null
            }
            if (current == null) return null
        }
        return current
    }

    /**
     * Null unless the value at the key (or key path) is a string.
     */
    fun getString(key: String): String? = resolveKeyPath(key) as? String

    fun getBoolean(key: String): Boolean? = resolveKeyPath(key) as? Boolean

    /**
     * The object at the key (or key path); a map there is copied into a new UTSJSONObject.
     */
    fun getJSON(key: String): UTSJSONObject? {
        return when (val value = resolveKeyPath(key)) {
            is UTSJSONObject -> value
            is kotlin.collections.Map<*, *> -> UTSJSONObject(value as Any)
            else -> null
        }
    }

    /**
     * A new Map of the entries each call, so changing it leaves this object unchanged.
     */
    open fun toMap(): Map<String, Any?> {
        val map = Map<String, Any?>()
        map.putAll(getDynamicJSONFields())
        return map
    }

    override fun toLogMap(): kotlin.collections.Map<String, Any?> = toMap()

    /**
     * The array content if set, otherwise the entries as a fastjson object.
     */
    open fun toJSONObject(): com.alibaba.fastjson.JSON {
        return `__$arrayContent` ?: com.alibaba.fastjson.JSON.parseObject(JSON.stringify(this))
    }

    /**
     * Copies the entries of a fastjson object; nested fastjson objects and arrays become
     * UTSJSONObject and UTSArray.
     */
    fun fillJSON(json: JSONObject) {
        for ((key, value) in json) {
            set(key, fromFastjson(value))
        }
    }

    companion object {
        /**
         * Copies the entries of source into target and returns target.
         */
        fun assign(target: UTSJSONObject, source: UTSJSONObject): UTSJSONObject {
            for ((key, value) in source.getDynamicJSONFields()) {
                target.set(key, value)
            }
            return target
        }

        private fun fromFastjson(value: Any?): Any? = when (value) {
            is JSONObject -> UTSJSONObject().also { it.fillJSON(value) }
            is JSONArray -> UTSArray<Any?>().also { array -> value.forEach { array.push(fromFastjson(it)) } }
            else -> value
        }

        /**
         * `a.b[0].c` gives a, b, 0, c.
         */
        private fun keyPathParts(key: String): List<String> {
            return key.split('.', '[', ']').filter { it.isNotEmpty() }
        }
    }
}
