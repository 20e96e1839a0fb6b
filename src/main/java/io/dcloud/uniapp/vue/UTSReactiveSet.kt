/*
 * Wraps a Set so that membership checks and iteration record dependencies, while add, delete and
 * clear fire notifications. The elements are held in a raw set reached through toRaw. Elements are
 * stored in raw form, and lookups try both the given and the raw form of a value. Clones share one
 * raw set and differ only in their flags.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.vue.shared.__DEV__
import io.dcloud.uniapp.vue.shared.isSame
import io.dcloud.uts.Set
import io.dcloud.uts.json.IJsonStringify

open class UTSReactiveSet<E>(
    raw: Set<E>,
    isReadonly: Boolean = false,
    shallow: Boolean = false,
    skip: Boolean = false
) : Set<E>(), IUTSReactive<Set<E>>, IJsonStringify {
    override var __v_isReadonly: Boolean = isReadonly
    override var __v_isShallow: Boolean = shallow
    override var __v_raw: Set<E> = raw
    override var __v_skip: Boolean = skip

    override fun __v_clone(
        isReadonly: Boolean,
        shallow: Boolean,
        skip: Boolean
    ): UTSReactiveSet<E> {
        return UTSReactiveSet<E>(__v_raw, isReadonly, shallow, skip)
    }

    override val size: Int
        get() {
            val raw = toRaw(this) as Set<E>
            trackReactiveIterate(raw, __v_isReadonly)
            return raw.size
        }

    override fun add(value: E): Boolean {
        if (__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this, "Add", value)
            }
            return false
        }
        // Only the raw form is stored. Adding a wrapper of object o stores o, so a later add of o,
        // or of another wrapper of o, returns false and fires nothing.
        val rawValue = toRaw<E>(value)
        val raw = toRaw(this) as Set<E>
        val hasKey = raw.has(rawValue)
        if (!hasKey) {
            raw.add(rawValue)
            // The raw value serves as both the key and the new value of the add notification.
            triggerReactiveAdd(raw, rawValue as Any, rawValue)
            return true
        }
        return false
    }

    override fun has(value: E): Boolean {
        val raw = toRaw(this) as Set<E>
        val rawValue = toRaw<E>(value)
        // As with the map, a value whose raw form differs is tracked under both forms and found
        // under either.
        if (!isSame(value, rawValue)) {
            trackReactiveHas(raw, value as Any, __v_isReadonly)
        }
        trackReactiveHas(raw, rawValue as Any, __v_isReadonly)

        if (isSame(value, rawValue)) {
            return raw.has(value)
        } else {
            return raw.has(value) || raw.has(rawValue);
        }
    }

    override fun delete(value: E): Boolean {
        if (__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this, "Delete")
            }
            return false
        }
        val raw = toRaw(this) as Set<E>
        var hadReassignedKey = raw.has(value)
        var reassignedKey = value
        // Fall back to the raw form of the value when the given one is not present
        if (!hadReassignedKey) {
            reassignedKey = toRaw(reassignedKey)
            hadReassignedKey = raw.has(reassignedKey)
        }
        val result = raw.delete(reassignedKey)
        if (hadReassignedKey) {
            // No old value is passed for a set element.
            triggerReactiveDelete(raw, reassignedKey as Any, null)
        }
        return result
    }

    override fun clear() {
        if (__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this, "Clear")
            }
            return
        }
        val raw = toRaw(this) as Set<E>
        val needTrigger = raw.size != 0
        raw.clear()
        if (needTrigger) {
            triggerReactiveClear(raw)
        }
    }

    /**
     * Tracking happens when the iterator is made, and the raw set's own iterator is returned.
     */
    override fun iterator(): MutableIterator<E> {
        val raw = toRaw(this) as Set<E>
        trackReactiveIterate(raw, __v_isReadonly)
        return raw.iterator()
    }
}
