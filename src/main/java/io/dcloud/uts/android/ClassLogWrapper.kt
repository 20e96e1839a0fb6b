/*
 * Turns any value into a tree of Gson JsonObjects for structured logging. wrapClass picks a form
 * by runtime type, and wrapItems and wrapEntries call it again for each child. The seen set holds
 * only the containers on the current path from the root: each one is added before its children are
 * visited and removed afterwards. LogSelf and LogSelfV2Simple values supply their own log form in
 * place of their contents.
 */
package io.dcloud.uts.android

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import io.dcloud.uts.log.ILogParent
import io.dcloud.uts.log.LogSelf
import io.dcloud.uts.log.LogSelfV2Simple
import io.dcloud.uts.numberText

/**
 * The structured log form of a value, as a JSON object:
 * `type` (string, number, boolean, function, object), for objects a `subType` (null, array, map,
 * set) or the class name, and `value`. A typed object (UTSObject subclass or any other class) also
 * carries `__$originalPosition` with its class `name`. A value met again inside itself is logged as
 * "[Circular]".
 */
object ClassLogWrapper {

    /**
     * A value in the seen set, compared by identity: a list or map that holds itself would
     * otherwise be hashed through its own contents without end.
     */
    private class Seen(val obj: Any) {
        /**
         * Identity comparison means two equal but separate lists are both logged in full, while
         * the same instance met again inside itself counts as seen.
         */
        override fun equals(other: Any?) = other is Seen && other.obj === obj
        override fun hashCode() = System.identityHashCode(obj)
    }

    fun wrapClass(obj: Any?, parent: Any?, seen: HashSet<Any>): Any? {
        val result = JsonObject()
        when (obj) {
            null -> {
                result.addProperty("type", "object")
                result.addProperty("subType", "null")
                result.add("value", JsonNull.INSTANCE)
            }
            is String, is Char -> {
                result.addProperty("type", "string")
                result.addProperty("value", obj.toString())
            }
            is Number -> {
                result.addProperty("type", "number")
                // numberText may return null, and then the number's own toString is used.
                result.addProperty("value", numberText(obj) ?: obj.toString())
            }
            is Boolean -> {
                result.addProperty("type", "boolean")
                result.addProperty("value", obj)
            }
            is Function<*> -> result.addProperty("type", "function")
            is LogSelfV2Simple -> {
                val simple = obj.toLogV2Simple()
                // A simple form that is already a JsonElement is used as it is; any other value is
                // wrapped again like an ordinary value.
                return if (simple is JsonElement) simple else wrapClass(simple, parent, seen)
            }
            is LogSelf -> return wrapClass(obj.toLog(), parent, seen)
            else -> {
                result.addProperty("type", "object")
                // add returns false when this instance is already on the path, so a self-reference
                // stops the recursion here.
                if (!seen.add(Seen(obj))) {
                    result.addProperty("value", "[Circular]")
                    return result
                }
                when (obj) {
                    is io.dcloud.uts.Set<*> -> {
                        result.addProperty("subType", "set")
                        result.add("value", wrapItems(obj, seen))
                    }
                    is Iterable<*> -> {
                        result.addProperty("subType", "array")
                        result.add("value", wrapItems(obj, seen))
                    }
                    is Array<*> -> {
                        result.addProperty("subType", "array")
                        result.add("value", wrapItems(obj.asIterable(), seen))
                    }
                    is io.dcloud.uts.Map<*, *> -> {
                        result.addProperty("subType", "map")
                        val entries = JsonArray()
                        // Each entry is logged as a key/value pair in an array, so keys of any
                        // type stay full values and the iteration order is kept.
                        for ((key, value) in obj) {
                            val entry = JsonObject()
                            // Every branch of wrapClass ends in a JsonElement, so the cast holds.
                            entry.add("key", wrapClass(key, obj, seen) as JsonElement)
                            entry.add("value", wrapClass(value, obj, seen) as JsonElement)
                            entries.add(entry)
                        }
                        result.add("value", entries)
                    }
                    is UTSJSONObject -> {
                        result.addProperty("className", "UTSJSONObject")
                        result.add("value", wrapEntries(obj.getDynamicJSONFields(), obj, seen))
                    }
                    else -> {
                        result.addProperty("className", obj.javaClass.name)
                        val position = JsonObject()
                        position.addProperty("name", obj.javaClass.simpleName)
                        result.add("__\$originalPosition", position)
                        // ILogParent comes first, so such an object logs its toLogMap. A plain map
                        // logs its entries, and a UTSObject logs its declared data fields. Any
                        // other object logs no fields.
                        val fields: kotlin.collections.Map<*, *> = when (obj) {
                            is ILogParent -> obj.toLogMap()
                            is kotlin.collections.Map<*, *> -> obj
                            is UTSObject -> UTSObject.propertyFields(obj.javaClass).associate { it.name to it.get(obj) }
                            else -> emptyMap<String, Any?>()
                        }
                        result.add("value", wrapEntries(fields, obj, seen))
                    }
                }
                // Removing the object after its children means a value shared by siblings, without
                // a cycle, is logged in full each time. Only a real cycle gives "[Circular]".
                seen.remove(Seen(obj))
            }
        }
        return result
    }

    private fun wrapItems(items: Iterable<*>, seen: HashSet<Any>): JsonArray {
        val array = JsonArray()
        for (item in items) {
            array.add(wrapClass(item, items, seen) as JsonElement)
        }
        return array
    }

    private fun wrapEntries(entries: kotlin.collections.Map<*, *>, parent: Any, seen: HashSet<Any>): JsonObject {
        val value = JsonObject()
        for ((key, item) in entries) {
            // Keys become their toString text, so a later key with the same text replaces the
            // earlier entry in the JsonObject.
            value.add(key.toString(), wrapClass(item, parent, seen) as JsonElement)
        }
        return value
    }
}
