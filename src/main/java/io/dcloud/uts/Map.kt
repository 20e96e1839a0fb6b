package io.dcloud.uts

/**
 * The JS Map: a LinkedHashMap, so entries keep insertion order.
 *
 * containsKey, isEmpty, remove and putAll go through has, size, delete and put, so a subclass that
 * keeps its entries elsewhere (UTSReactiveMap) overrides only those.
 */
open class Map<K, V> : LinkedHashMap<K, V> {

    constructor() : super()

    /**
     * Each entry is a [key, value] list, as in `Map(_uA(_uA(k, v), ...))`.
     */
    constructor(entries: List<List<Any?>>?) : super() {
        entries?.forEach { entry ->
            put(entry[0] as K, entry[1] as V)
        }
    }

    operator fun set(key: K, value: V) {
        put(key, value)
    }

    open fun has(key: K): Boolean = super.containsKey(key)

    /**
     * True when the key was present.
     */
    open fun delete(key: K): Boolean {
        if (!super.containsKey(key)) return false
        super.remove(key)
        return true
    }

    /**
     * Null unless the value at the key is a string.
     */
    fun getString(key: K): String? = get(key) as? String

    override fun containsKey(key: K): Boolean = has(key)

    override fun isEmpty(): Boolean = size == 0

    override fun remove(key: K): V? {
        if (!has(key)) return null
        val old = get(key)
        delete(key)
        return old
    }

    override fun putAll(from: kotlin.collections.Map<out K, V>) {
        for ((key, value) in from) {
            put(key, value)
        }
    }

    open fun forEach(callback: (value: V) -> Unit) {
        for (entry in ArrayList(entries)) {
            callback(entry.value)
        }
    }

    /**
     * The value comes first, as in JS.
     */
    open fun forEach(callback: (value: V, key: K) -> Unit) {
        for (entry in ArrayList(entries)) {
            callback(entry.value, entry.key)
        }
    }

    open fun forEach(callback: (value: V, key: K, map: Map<K, V>) -> Unit) {
        for (entry in ArrayList(entries)) {
            callback(entry.value, entry.key, this)
        }
    }

    /**
     * Iterates the entries as [key, value] arrays.
     */
    open fun valueIterator(): UTSIterator<UTSArray<Any?>> {
        val pairs = ArrayList<UTSArray<Any?>>()
        for (entry in entries) {
            pairs.add(UTSArray(entry.key, entry.value))
        }
        return UTSIterator(pairs.iterator())
    }
}
