/*
 * Wraps a Map so that reads record dependencies and writes fire change notifications, while the
 * entries live in a raw map reached through toRaw. Read methods resolve the raw map, track it and
 * answer from it. Write methods check the readonly flag, mutate the raw map, then trigger an add,
 * set, delete or clear. Clones share one raw map and differ only in their flags.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.vue.shared.__DEV__
import io.dcloud.uniapp.vue.shared.isSame
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSIterator
import io.dcloud.uts.json.IJsonStringify

open class UTSReactiveMap<K, V>(
    raw: Map<K, V>,
    isReadonly: Boolean = false,
    shallow: Boolean = false,
    skip: Boolean = false
) : Map<K, V>(), IUTSReactive<Map<K, V>>, IJsonStringify {
    override var __v_isReadonly: Boolean = isReadonly
    override var __v_isShallow: Boolean = shallow
    override var __v_raw: Map<K, V> = raw
    override var __v_skip: Boolean = skip
    /**
     * When true, put writes into an existing ComputedRef stored under the key instead of replacing
     * that entry in the map.
     */
    var __v_isByDelegate: Boolean = false

    override fun __v_clone(isReadonly: Boolean, shallow: Boolean, skip: Boolean): UTSReactiveMap<K, V> {
        return UTSReactiveMap<K, V>(__v_raw, isReadonly, shallow, skip)
    }

    override val size: Int
        get() {
            val raw = toRaw(this) as Map<K, V>
            trackReactiveIterate(raw, __v_isReadonly)
            return raw.size
        }

    override fun get(key: K): V? {
        val raw = toRaw(this) as Map<K, V>
        return _tRG(raw, key as Any, raw.get(key), __v_isReadonly, __v_isShallow)
    }

    override fun put(key: K, value: V): V? {
        if (__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this, "Set", key)
            }
            return null
        }
        val raw = toRaw(this) as Map<K, V>
        // hadKey is read before any write so that the notification can tell a new key (add) from a
        // changed one (set).
        val hadKey = raw.has(key)
        var oldValue = raw.get(key)
        var isDeleted = false;
        // A delegated computed ref takes the write itself instead of being replaced
        if (__v_isByDelegate && oldValue is ComputedRef<*>) {
            (oldValue as ComputedRef<V>).value = value
            // After the write, oldValue becomes the value read back from the ref, and the raw map
            // is left untouched. In this case put returns the new value rather than the previous
            // one.
            oldValue = (oldValue as ComputedRef<V>).value
            isDeleted = true
        }
        val result = if (isDeleted) value else raw.put(key, value)
        if (!hadKey) {
            triggerReactiveAdd(raw, key as Any, value)
        } else {
            _tRS(raw, key as Any, oldValue, value)
        }
        return result
    }

    override fun has(key: K): Boolean {
        val raw = toRaw(this) as Map<K, V>
        val rawKey = toRaw<K>(key)
        // When key is a wrapper whose raw form differs, both forms are tracked, and either one
        // being present counts.
        if (!isSame(key, rawKey)) {
            trackReactiveHas(raw, key as Any, __v_isReadonly)
        }
        trackReactiveHas(raw, rawKey as Any, __v_isReadonly)

        if (isSame(key, rawKey)) {
            return raw.has(key)
        } else {
            return raw.has(key) || raw.has(rawKey);
        }
    }

    override fun delete(key: K): Boolean {
        if (__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this, "Delete")
            }
            return false
        }
        var reassignedKey = key
        val raw = toRaw(this) as Map<K, V>
        var hadKey = raw.has(reassignedKey)
        // Fall back to the raw form of the key when the given one is not present
        if (!hadKey) {
            reassignedKey = toRaw(reassignedKey)
            hadKey = raw.has(reassignedKey)
        }
        // The old value is read before deletion so the delete notification can carry it. Nothing
        // fires when neither form of the key was present.
        val oldValue = raw.get(reassignedKey)
        val result = raw.delete(reassignedKey)
        if (hadKey) {
            triggerReactiveDelete(raw, reassignedKey as Any, oldValue)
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
        val raw = toRaw(this) as Map<K, V>
        // Size is checked before clearing because it is always zero afterwards, so clearing an
        // empty map fires nothing.
        val needTrigger = raw.size != 0
        raw.clear()
        if (needTrigger) {
            triggerReactiveClear(raw)
        }
    }

    /**
     * keys, entries and values come straight from the raw map, without a tracking call.
     */
    override val keys: MutableSet<K>
        get() = (toRaw(this) as Map<K, V>).keys

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = (toRaw(this) as Map<K, V>).entries

    override val values: MutableCollection<V>
        get() = (toRaw(this) as Map<K, V>).values

    override fun forEach(action: (value: V) -> Unit) {
        val raw = toRaw(this) as Map<K, V>
        trackReactiveIterate(raw, __v_isReadonly)
        raw.forEach(action)
    }

    override fun forEach(action: (value: V, key: K) -> Unit) {
        val raw = toRaw(this) as Map<K, V>
        trackReactiveIterate(raw, __v_isReadonly)
        raw.forEach(action)
    }

    override fun forEach(action: (value: V, key: K, map: Map<K, V>) -> Unit) {
        val raw = toRaw(this) as Map<K, V>
        trackReactiveIterate(raw, __v_isReadonly)
        raw.forEach(action)
    }

    /**
     * Tracking happens once, when the iterator is created, not on each step.
     */
    override fun valueIterator(): UTSIterator<UTSArray<Any?>> {
        val raw = toRaw(this) as Map<K, V>
        trackReactiveIterate(raw, __v_isReadonly)
        return raw.valueIterator()
    }
}
