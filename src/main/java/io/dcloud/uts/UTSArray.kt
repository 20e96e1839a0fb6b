package io.dcloud.uts

/**
 * The JS array: a read-only Kotlin List with its own mutators, backed by a list.
 *
 * size, get, set, indexOf, lastIndexOf, includes, push, addAll, pop, shift, unshift, splice, sort,
 * reverse, join and the iterators work on the backing list. Every other member goes through those,
 * so a subclass that keeps its elements elsewhere (UTSReactiveArray) overrides only them.
 * Equality is identity, as for JS arrays.
 */
open class UTSArray<T> : List<T> {

    private val elements: ArrayList<T>

    constructor() {
        elements = ArrayList()
    }

    constructor(vararg items: T) {
        elements = ArrayList(items.size)
        for (item in items) {
            elements.add(item)
        }
    }

    /**
     * A boxed Int at run time, so `length == 0` and `length as Int` hold.
     */
    val length: Number
        get() = size

    override val size: Int
        get() = elements.size

    override fun get(index: Int): T = elements[index]

    operator fun get(index: Number): T = get(index.toInt())

    /**
     * As in JS, writing past the end grows the array, leaving the gap null.
     */
    open operator fun set(index: Int, element: T): T {
        while (elements.size <= index) {
            elements.add(null as T)
        }
        return elements.set(index, element)
    }

    operator fun set(index: Number, element: T) {
        set(index.toInt(), element)
    }

    override fun isEmpty(): Boolean = size == 0

    override fun contains(element: T): Boolean = indexOf(element) >= 0

    override fun containsAll(elements: Collection<T>): Boolean = elements.all { contains(it) }

    override fun indexOf(element: T): Int {
        for (i in 0 until elements.size) {
            if (sameValue(elements[i], element)) return i
        }
        return -1
    }

    override fun lastIndexOf(element: T): Int {
        for (i in elements.size - 1 downTo 0) {
            if (sameValue(elements[i], element)) return i
        }
        return -1
    }

    open fun includes(element: T): Boolean = indexOf(element) >= 0

    override fun iterator(): Iterator<T> = elements.iterator()

    override fun listIterator(): ListIterator<T> = elements.listIterator()

    override fun listIterator(index: Int): ListIterator<T> = elements.listIterator(index)

    override fun subList(fromIndex: Int, toIndex: Int): List<T> {
        if (fromIndex < 0 || toIndex > size || fromIndex > toIndex) {
            throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
        }
        return slice(fromIndex, toIndex)
    }

    // Kotlin-side mutators; Java sees them as the java.util.List methods.

    fun add(element: T): Boolean {
        push(element)
        return true
    }

    fun add(index: Int, element: T) {
        if (index < 0 || index > size) throw IndexOutOfBoundsException("index: $index, size: $size")
        splice(index, 0, element)
    }

    open fun addAll(items: Collection<T>): Boolean {
        return elements.addAll(items)
    }

    fun remove(element: T): Boolean {
        val index = indexOf(element)
        if (index < 0) return false
        splice(index, 1)
        return true
    }

    fun removeAt(index: Int): T {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("index: $index, size: $size")
        return splice(index, 1)[0]
    }

    fun clear() {
        splice(0)
    }

    // JS methods.

    /**
     * Returns the new length.
     */
    open fun push(vararg items: T): Int {
        for (item in items) {
            elements.add(item)
        }
        return elements.size
    }

    /**
     * Removes and returns the last element; null on an empty array.
     */
    open fun pop(): T? {
        if (elements.isEmpty()) return null
        return elements.removeAt(elements.size - 1)
    }

    /**
     * Removes and returns the first element; null on an empty array.
     */
    open fun shift(): T? {
        if (elements.isEmpty()) return null
        return elements.removeAt(0)
    }

    /**
     * Inserts the items at the front in their given order and returns the new length.
     */
    open fun unshift(vararg items: T): Int {
        elements.addAll(0, items.asList())
        return elements.size
    }

    /**
     * Removes everything from start on.
     */
    open fun splice(start: Number): UTSArray<T> {
        return splice(start, elements.size)
    }

    /**
     * A negative start counts from the end; start and deleteCount are clamped to the array.
     * Returns the removed elements.
     */
    open fun splice(start: Number, deleteCount: Number): UTSArray<T> {
        val from = relativeIndex(start, elements.size)
        val count = deleteCount.toInt().coerceIn(0, elements.size - from)
        val removed = UTSArray<T>()
        val range = elements.subList(from, from + count)
        removed.elements.addAll(range)
        range.clear()
        return removed
    }

    open fun splice(start: Number, deleteCount: Number, vararg items: T): UTSArray<T> {
        val removed = splice(start, deleteCount)
        elements.addAll(relativeIndex(start, elements.size + removed.size), items.asList())
        return removed
    }

    /**
     * A copy of [start, end); negative indices count from the end.
     */
    fun slice(start: Number = 0, end: Number? = null): UTSArray<T> {
        val length = size
        val from = relativeIndex(start, length)
        val to = if (end == null) length else relativeIndex(end, length)
        val result = UTSArray<T>()
        for (i in from until to) {
            result.elements.add(get(i))
        }
        return result
    }

    /**
     * A new array of this one's elements followed by the items; an array item adds its elements.
     */
    fun concat(vararg items: Any?): UTSArray<T> {
        val result = slice()
        for (item in items) {
            if (item is List<*>) {
                for (element in item) {
                    result.elements.add(element as T)
                }
            } else {
                result.elements.add(item as T)
            }
        }
        return result
    }

    /**
     * Null elements give empty text, as in JS.
     */
    open fun join(separator: String): String {
        val builder = StringBuilder()
        for (i in 0 until elements.size) {
            if (i > 0) builder.append(separator)
            val element = elements[i]
            if (element != null) builder.append(toJSString(element))
        }
        return builder.toString()
    }

    /**
     * Sorts in place by the elements' text, as JS does without a compare function; null goes last.
     */
    open fun sort(): UTSArray<T> {
        elements.sortWith { a, b ->
            when {
                a == null && b == null -> 0
                a == null -> 1
                b == null -> -1
                else -> toJSString(a).compareTo(toJSString(b))
            }
        }
        return this
    }

    /**
     * Sorts in place; a negative result puts a first, a positive one b.
     */
    open fun sort(compareFn: (a: T, b: T) -> Number): UTSArray<T> {
        elements.sortWith { a, b -> compareFn(a, b).toDouble().let { if (it < 0) -1 else if (it > 0) 1 else 0 } }
        return this
    }

    /**
     * Reverses in place.
     */
    open fun reverse(): UTSArray<T> {
        elements.reverse()
        return this
    }

    /**
     * The index is a boxed Int.
     */
    fun forEach(callback: (value: T, index: Number) -> Unit) {
        var i = 0
        while (i < size) {
            callback(get(i), i)
            i++
        }
    }

    fun <R> map(callback: (value: T) -> R): UTSArray<R> {
        val result = UTSArray<R>()
        for (i in 0 until size) {
            result.elements.add(callback(get(i)))
        }
        return result
    }

    fun filter(predicate: (value: T) -> Boolean): UTSArray<T> {
        val result = UTSArray<T>()
        for (i in 0 until size) {
            val value = get(i)
            if (predicate(value)) result.elements.add(value)
        }
        return result
    }

    fun find(predicate: (value: T) -> Boolean): T? {
        for (i in 0 until size) {
            val value = get(i)
            if (predicate(value)) return value
        }
        return null
    }

    fun findIndex(predicate: (value: T) -> Boolean): Number {
        for (i in 0 until size) {
            if (predicate(get(i))) return i
        }
        return -1
    }

    /**
     * The elements joined with commas, as JS prints an array.
     */
    override fun toString(): String = join(",")

    companion object {
        fun <E> fromNative(list: List<E>): UTSArray<E> {
            val result = UTSArray<E>()
            result.elements.addAll(list)
            return result
        }

        fun fromNative(array: IntArray): UTSArray<Number> {
            val result = UTSArray<Number>()
            for (value in array) {
                result.elements.add(value)
            }
            return result
        }

        /**
         * JS index arguments: a negative index counts from the end; the result lies in 0..length.
         */
        private fun relativeIndex(index: Number, length: Int): Int {
            val i = index.toInt()
            return if (i < 0) maxOf(length + i, 0) else minOf(i, length)
        }

        /**
         * Numbers compare by value whatever their boxed type, so 1 and 1.0 match as in JS.
         */
        private fun sameValue(a: Any?, b: Any?): Boolean {
            if (a is Number && b is Number) return a.toDouble() == b.toDouble()
            return a == b
        }
    }
}
