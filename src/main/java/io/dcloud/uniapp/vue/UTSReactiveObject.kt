/*
 * Base for reactive objects. When an instance is also an IUTSReactive wrapper, get reads from its
 * raw object through _tRG, and set writes the raw object and then reports the old and new values
 * to _tRS. Otherwise both fall back to plain UTSObject behaviour.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.vue.shared.__DEV__
import io.dcloud.uts.UTSObject

abstract class UTSReactiveObject : UTSObject(), IUTSReactiveReadonly, IUTSReactiveShallow {
    override var __v_isReadonly: Boolean = false
    override var __v_isShallow: Boolean = false

    /**
     * Returns false when there is no raw object yet or the object is readonly, and true otherwise.
     */
    open fun __v_canSet(key: String): Boolean {
        // A wrapper's base constructor sets its fields before the wrapper holds its raw object:
        // those writes have no target.
        if (this is IUTSReactive<*> && this.`__v_raw` == null) {
            return false
        }
        if (__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this, "Set", key)
            }
            return false
        }
        return true;
    }

    abstract fun __v_create(
        __v_isReadonly: Boolean,
        __v_isShallow: Boolean,
        __v_skip: Boolean
    ): UTSReactiveObject

    override fun get(name: Any): Any? {
        if (this is IUTSReactive<*>) {
            val raw: UTSObject = toRaw(this) as UTSObject
            return _tRG(raw, name, raw.get(name), __v_isReadonly, __v_isShallow)
        }
        return super.get(name)
    }

    override fun set(name: Any, value: Any?) {
        if (this is IUTSReactive<*>) {
            if (__v_isReadonly) {
                if (__DEV__) {
                    readonlyWarning(this, "Set", name)
                }
                return
            }
            val raw = toRaw(this) as UTSObject
            val oldValue = raw.get(name)
            raw.set(name, value)
            _tRS(raw, name, oldValue, value)
        }
        // For a wrapper, this also stores the value on the wrapper itself, after the raw write.
        super.set(name, value)
    }
}
