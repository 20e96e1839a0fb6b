package io.dcloud.uts

/**
 * Array literal.
 */
fun <T> _uA(vararg items: T): UTSArray<T> = UTSArray(*items)

fun <T> utsArrayOf(vararg items: T): UTSArray<T> = UTSArray(*items)

/**
 * Map literal; entries keep their order.
 */
fun <K, V> _uM(vararg pairs: Pair<K, V>): Map<K, V> {
    val map = Map<K, V>()
    for ((key, value) in pairs) {
        map.put(key, value)
    }
    return map
}

fun <K, V> utsMapOf(vararg pairs: Pair<K, V>): Map<K, V> = _uM(*pairs)

/**
 * Object literal; entries keep their order.
 */
fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject {
    val json = UTSJSONObject()
    for ((key, value) in pairs) {
        json.set(key, value)
    }
    return json
}
