package io.dcloud.uts

/**
 * The JS Set: a LinkedHashSet, so values keep insertion order.
 *
 * contains, isEmpty and remove go through has, size and delete, so a subclass that keeps its values
 * elsewhere (UTSReactiveSet) overrides only those.
 */
open class Set<E> : LinkedHashSet<E> {

    constructor() : super()

    constructor(items: UTSArray<E>?) : super() {
        items?.forEach { add(it) }
    }

    open fun has(value: E): Boolean = super.contains(value)

    /**
     * True when the value was present.
     */
    open fun delete(value: E): Boolean = super.remove(value)

    override fun contains(element: E): Boolean = has(element)

    override fun isEmpty(): Boolean = size == 0

    override fun remove(element: E): Boolean = delete(element)
}
