/*
 * Base event type carrying a type, bubbles and cancelable flags, targets, a creation timestamp and
 * a stop-propagation flag, with log-map and JSON views of itself. toJSON adds the type and any
 * targets that are set, then copies fields found by reflection.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import io.dcloud.uts.json.IJsonStringify
import io.dcloud.uts.log.ILogParent

open class UniEvent(public open var type: String) : IJsonStringify, ILogParent {
        /**
         * getBoolean may yield null, and comparing with true turns a missing or null key into
         * false.
         */
        constructor(type: String,  eventInit:UTSJSONObject):this(type) {
                bubbles = eventInit.getBoolean("bubbles") == true;
                cancelable = eventInit.getBoolean("cancelable") == true;
        }
    /**
     * Taken once, at construction, in epoch milliseconds.
     */
    val timeStamp: Long = System.currentTimeMillis()
    open var bubbles: Boolean = false
    open var cancelable: Boolean = false
    var target: UniElement? = null
    var currentTarget: UniElement? = null
    open fun preventDefault() {}
    var isStopPropagation: Boolean = false
        /**
         * Only stopPropagation can set it, and nothing here clears it.
         */
        private set

    fun stopPropagation() {
        isStopPropagation = true
    }

    override fun toLogMap(): MutableMap<String, Any?> {
        return mutableMapOf(
            "type" to type,
            "target" to target,
            "currentTarget" to currentTarget,
            "timeStamp" to timeStamp,
            "bubbles" to bubbles,
            "cancelable" to cancelable,
            "isStopPropagation" to isStopPropagation
        );
    }

    override fun toJSON(): UTSJSONObject {
        val json = UTSJSONObject()
        json["type"] = type;
        if (target != null) {
            json["target"] = target!!;
        }
        if (currentTarget != null) {
            json["currentTarget"] = currentTarget!!;
        }
        try {
            // declaredFields covers only the runtime class's own fields, not inherited ones, and
            // only primitives, UTSObject values and IJsonStringify values are copied.
            val fields = this::class.java.declaredFields
            for (field in fields) {
                field.isAccessible = true
                val value = field[this];
                if (field.type.isPrimitive) {
                    json[field.name] = value;
                } else if (value is UTSObject) {
                    json[field.name] = value;
                } else if (value is IJsonStringify) {
                    json[field.name] = value;
                }
            }
        } catch (_: Exception) {
            // If reflection throws, the object built up to that point is returned.
            return json;
        }
        return json
    }
}
