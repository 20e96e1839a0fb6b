/*
 * Wraps a raw UTSJSONObject so that key reads pass through _tRG and key writes are reported
 * through _tRS, with the readonly, shallow and skip flags kept on the wrapper. Field enumeration
 * and key-path resolution call trackReactiveIterate on the raw object first. toMap and
 * toJSONObject go straight to the raw object with no tracking. Clones made by __v_clone share the
 * same raw object.
 */
package io.dcloud.uniapp.vue

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import io.dcloud.uniapp.vue.shared.__DEV__
import io.dcloud.uniapp.vue.shared.isArray
import io.dcloud.uts.Map
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.gson.internal.LinkedTreeMap

open class UTSReactiveJSONObject : UTSJSONObject, IUTSReactive<UTSJSONObject> {

    override lateinit var __v_raw: UTSJSONObject;
    override var __v_isShallow: Boolean = false
    override var __v_isReadonly: Boolean = false
    override var __v_skip: Boolean = false


    /**
     * Unlike UTSReactiveArray, this constructor has no defaults, so every flag must be passed.
     */
    constructor(
        raw: UTSJSONObject,
        isReadonly: Boolean,
        shallow: Boolean,
        skip: Boolean
    ) {
        __v_raw = raw
        __v_isReadonly = isReadonly
        __v_isShallow = shallow
        __v_skip = skip
    }

    /**
     * Both supertypes supply toJSON, toLog and toLogV2Simple, so Kotlin requires these overrides.
     * Each one picks the IUTSReactive version.
     */
    override fun toJSON(): Any? {
        return super<IUTSReactive>.toJSON()
    }

    override fun toLog(): Any? {
        return super<IUTSReactive>.toLog()
    }

    override fun toLogV2Simple(): Any?  {
        return super<IUTSReactive>.toLogV2Simple()
    }

    override fun __v_clone(isReadonly: Boolean, shallow: Boolean, skip: Boolean): UTSReactiveJSONObject {
        return UTSReactiveJSONObject(__v_raw, isReadonly, shallow, skip)
    }

    /**
     * Both reads and writes go to the raw object, so the wrapper never holds array content of its
     * own.
     */
    override var `__$arrayContent`: JSONArray?
        get() = (toRaw(this) as UTSJSONObject).`__$arrayContent`
        set(value) {
            (toRaw(this) as UTSJSONObject).`__$arrayContent` = value
        }

    override fun getDynamicJSONFields(): LinkedTreeMap<String, Any?> {
        val target = (toRaw(this) as UTSJSONObject)
        trackReactiveIterate(target, __v_isReadonly)
        return target.getDynamicJSONFields()
    }

    override fun toMap(): Map<String, Any?> {
        val target = (toRaw(this) as UTSJSONObject)
        return target.toMap()
    }

    override fun toJSONObject(): JSON {
        val target = (toRaw(this) as UTSJSONObject)
        return target.toJSONObject()
    }


    override fun get(name: Any): Any? {
        val target = toRaw(this) as UTSJSONObject
        // The raw value and its key are passed to _tRG, and the result of _tRG is returned instead
        // of the raw value.
        val value = target.get(name)
        return _tRG(target, name, value, __v_isReadonly, __v_isShallow)
    }

    override fun set(name: Any, value: Any?) {
        val self = this as UTSReactiveJSONObject
        var newValue = value
        // When readonly, the write is dropped after the dev warning.
        if (__v_isReadonly) {
            if (__DEV__) readonlyWarning(this, "Set", name)
            return
        } else {
            val target = toRaw(self) as UTSJSONObject
            var oldValue = target.get(name)
            // a readonly ref is only replaced by another ref
            if (isReadonly(oldValue) && isRef(oldValue) && !isRef(newValue)) {
                return
            }
            if (!__v_isShallow) {
                // In deep mode, both values are unwrapped with toRaw unless the new value is
                // itself shallow or readonly, so the raw object stores and reports raw values.
                if (!isShallow(newValue) && !isReadonly(newValue)) {
                    oldValue = toRaw(oldValue)
                    newValue = toRaw(newValue)
                }
                // When the old value is a ref and the new one is not, the new value is written
                // into the ref. The method then returns before target.set and _tRS. Arrays are
                // excluded from this case.
                if (!isArray(target) && isRef(oldValue) && !isRef(newValue)) {
                    (oldValue as Ref<Any?>).value = newValue
                    return
                }
            }
            // In every other case, including every shallow write, the value is stored and then
            // reported with its old and new values.
            target.set(name, newValue)
            _tRS(target, name, oldValue, newValue)
        }

    }

    override fun resolveKeyPath(key: String): Any? {
        val self: Any = this

        val target = toRaw(self) as UTSJSONObject
        trackReactiveIterate(target, __v_isReadonly)

        // The key path is split into keys, and traverse runs over the wrapper with them. After
        // that, the raw object resolves the path and its result is returned.
        val keys = resolveKeyPaths(key)
        traverse(this, null, keys)
        return target.resolveKeyPath(key)

    }

}
