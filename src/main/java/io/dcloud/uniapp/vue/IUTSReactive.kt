/*
 * Interface for reactive wrappers that hold a raw value in __v_raw, where __v_clone takes
 * readonly, shallow and skip flags and returns another wrapper of the same raw type. Its JSON, log
 * and simple-log methods delegate to DefaultImpls, and each of these works on the raw value.
 * toJSON calls traverse on the wrapper before returning __v_raw, and toLogV2Simple relabels the
 * logged description as a Proxy.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.android.ClassLogWrapper
import io.dcloud.uts.gson.JsonElement
import io.dcloud.uts.gson.JsonObject
import io.dcloud.uts.gson.JsonPrimitive
import io.dcloud.uts.json.IJsonStringify
import io.dcloud.uts.log.LogSelf
import io.dcloud.uts.log.LogSelfV2Simple
import java.util.Locale

interface IUTSReactive<T> : IJsonStringify, LogSelf, LogSelfV2Simple,
    IUTSReactiveSkip,
    IUTSReactiveReadonly, IUTSReactiveShallow {
    var `__v_raw`: T

    fun `__v_clone`(
        `__v_isReadonly`: Boolean = false,
        `__v_isShallow`: Boolean = false,
        `__v_skip`: Boolean = false
    ): IUTSReactive<T>

    override fun toJSON(): Any? = DefaultImpls.toJSON(this)

    override fun toLog(): Any? = DefaultImpls.toLog(this)

    override fun toLogV2Simple(): Any? = DefaultImpls.toLogV2Simple(this)

    /**
     * The default bodies, which the generated reactive wrappers call by this name.
     */
    object DefaultImpls {
        fun toJSON(self: IUTSReactive<*>): Any {
            traverse(self)
            return self.`__v_raw` as Any
        }

        fun toLog(self: IUTSReactive<*>): Any {
            return self.`__v_raw` as Any
        }

        fun toLogV2Simple(self: IUTSReactive<*>): Any {
            // Only a JsonObject result is changed; any other wrapClass result is returned as it
            // is.
            var obj = ClassLogWrapper.wrapClass(self.`__v_raw`, null, HashSet())
            if (obj is JsonObject) {
                val originalPosition = obj["__\$originalPosition"]
                if (originalPosition is JsonObject) {
                    // An existing __$originalPosition object keeps its place and only its name is
                    // wrapped, so a name Foo becomes Proxy(Foo).
                    originalPosition.addProperty("name", "Proxy(${originalPosition["name"].getAsString()})")
                } else {
                    val subType: JsonElement? = obj["subType"]
                    if (subType is JsonPrimitive) {
                        val type = subType.getAsString()
                        // Otherwise array, map and set subtypes get a new __$originalPosition with
                        // a capitalised name, so map gives Proxy(Map); other subtypes are left
                        // unlabelled.
                        if (arrayOf("array", "map", "set").contains(type)) {
                            val originalPosition1 = JsonObject()
                            var name = "Proxy("
                            if (type.isNotEmpty()) {
                                val first = type[0]
                                name += (if (first.isLowerCase()) first.titlecase(Locale.getDefault()) else first.toString()) + type.substring(1)
                            }
                            name += ")"
                            originalPosition1.addProperty("name", name)
                            obj.add("__\$originalPosition", originalPosition1)
                        }
                    }
                }
            }
            return obj as Any
        }
    }
}
