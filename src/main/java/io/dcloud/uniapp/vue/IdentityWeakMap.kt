package io.dcloud.uniapp.vue

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/**
 * A weak map compared by identity. The raw collections define equals and hashCode by content, so
 * a WeakHashMap would join two equal maps and lose an entry once its key is mutated.
 */
internal class IdentityWeakMap<K : Any, V> {
    private val queue = ReferenceQueue<K>()
    private val map = HashMap<Key<K>, V>()

    private class Key<K : Any>(referent: K, queue: ReferenceQueue<K>?) : WeakReference<K>(referent, queue) {
        private val hash = System.identityHashCode(referent)
        override fun hashCode(): Int = hash
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Key<*>) return false
            val a = get()
            return a != null && a === other.get()
        }
    }

    private fun expunge() {
        while (true) {
            val ref = queue.poll() ?: break
            map.remove(ref)
        }
    }

    operator fun get(key: K): V? {
        expunge()
        return map[Key(key, null)]
    }

    operator fun set(key: K, value: V) {
        expunge()
        map[Key(key, queue)] = value
    }

    fun remove(key: K): V? {
        expunge()
        return map.remove(Key(key, null))
    }

    fun clear() {
        map.clear()
        while (queue.poll() != null) {
        }
    }
}
