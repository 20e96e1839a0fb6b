/*
 * Wraps a raw array so that element reads go through _tRG and changes are reported through _tRS
 * with their old and new values. The wrapper's own element storage stays empty, and element
 * operations go to the raw array reached through __v_raw or toRaw. The readonly and shallow flags
 * are handed to _tRG and trackReactiveIterate along the way. Size, the iterators, join, and the
 * writable sort and reverse also call trackReactiveIterate on the raw array. On a readonly
 * wrapper, mutators leave the raw array untouched, warn in dev builds and return a fallback value.
 * Mutators that change the length report a "length" change from the old length, rebuilt from the
 * new length, to the new length.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.vue.shared.__DEV__
import io.dcloud.uts.UTSArray
import io.dcloud.uts.json.IJsonStringify
import io.dcloud.uts.minus
import io.dcloud.uts.plus

open class UTSReactiveArray<T> : UTSArray<T>, IUTSReactive<UTSArray<T>>, IJsonStringify {

    /**
     * Set only by the constructor. get reads this field directly, while the other members reach
     * the raw array through toRaw(this).
     */
    override lateinit var __v_raw: UTSArray<T>
    override var __v_isShallow: Boolean = false
    override var __v_isReadonly: Boolean = false
    override var __v_skip: Boolean = false


    /**
     * This calls the empty UTSArray constructor, so the object holds no elements of its own and
     * all contents live in raw.
     */
    constructor(
        raw: UTSArray<T>,
        isReadonly: Boolean = false,
        shallow: Boolean = false,
        skip: Boolean = false
    ) : super() {
        __v_raw = raw
        __v_isReadonly = isReadonly
        __v_isShallow = shallow
        __v_skip = skip
    }

    /**
     * UTSArray and IUTSReactive both supply toJSON, toLog and toLogV2Simple, so Kotlin requires
     * these overrides. Each one picks the IUTSReactive version.
     */
    override fun toJSON(): Any? {
        return super<IUTSReactive>.toJSON()
    }

    override fun toLog(): Any? {
        return super<IUTSReactive>.toLog()
    }

    override fun toLogV2Simple(): Any? {
        return super<IUTSReactive>.toLogV2Simple()
    }

    /**
     * The clone shares the same raw array, so writes through either wrapper land in one store;
     * only the flags differ.
     */
    override fun __v_clone(isReadonly: Boolean, shallow: Boolean, skip: Boolean): UTSReactiveArray<T> {
        return UTSReactiveArray<T>(__v_raw, isReadonly, shallow, skip)
    }

    override val size: Int
        get() {
            // trackReactiveIterate is called before answering, so every read of size is recorded,
            // including the readonly fallback returned by push and unshift.
            val target = toRaw(this) as UTSArray<*>
            trackReactiveIterate(target, __v_isReadonly)

            return target.size
        }

    override fun get(index: Int): T {
        // Reads the raw element, then returns what _tRG makes of it under the readonly and shallow
        // flags, not the raw value itself.
        val value = __v_raw.get(index)
        return _tRG(this.__v_raw, index,value, __v_isReadonly, __v_isShallow) as T
    }

    override fun set(index: Int, element: T): T {
        val self = this as UTSReactiveArray<T>
        // When readonly, nothing is written, and the passed element is returned where the old
        // value would be.
        if (__v_isReadonly) {
            if (__DEV__) readonlyWarning(this, "Set", index)
            return element
        } else {
            val target = toRaw(self) as UTSArray<T>
            // The raw set returns the replaced value, which is reported to _tRS as the old value
            // and also returned.
            val old = target.set(index,element)
            _tRS(target, index, old, element)
            return old as T
        }
    }

    override fun indexOf(element: T): Int {
        val self = this as UTSReactiveArray<T>

        val array = toRaw(this) as UTSArray<T>
        // When writable, every index is passed through _tRG with a null value before the search,
        // so each position is read through _tRG as get does. Readonly wrappers skip this pass.
        if (!__v_isReadonly) {
            for (i in 0 until length.toInt()) {
                _tRG(array, i, null, __v_isReadonly, __v_isShallow)
            }
        }

        // we run the method using the original args first (which may be reactive)
        val res = array.indexOf(element)

        if ( res == -1 ) {
            // if that didn't work, run it again using raw values (the element may
            // have been passed in a raw state)
            return array.indexOf(toRaw(element))
        }

        return res
    }

    override fun lastIndexOf(element: T): Int {
        val self = this as UTSReactiveArray<T>

        val array = toRaw(this) as UTSArray<T>
        // Same per-index _tRG pass as in indexOf.
        if (!__v_isReadonly) {
            for (i in 0 until length.toInt()) {
                _tRG(array, i, null, __v_isReadonly, __v_isShallow)
            }
        }

        // we run the method using the original args first (which may be reactive)
        val res = array.lastIndexOf(element)
        if (res == -1) {
            // if that didn't work, run it again using raw values (the element may
            // have been passed in a raw state)
            return array.lastIndexOf(toRaw(element))
        }

        return res
    }

    override fun includes(element: T): Boolean {
        val self = this as UTSReactiveArray<T>
        val array = toRaw(this) as UTSArray<T>
        // Same per-index _tRG pass as in indexOf.
        if (!__v_isReadonly) {
            for (i in 0 until length.toInt()) {
                _tRG(array, i, null, __v_isReadonly, __v_isShallow)
            }
        }

        // we run the method using the original args first (which may be reactive)
        val res = array.includes(element)

        if (!res) {
            // if that didn't work, run it again using raw values (the element may
            // have been passed in a raw state)
            return array.includes(toRaw(element))
        }

        return res
    }

    override fun push(vararg do_not_transform_spread: T): Int {
        val self = this as UTSReactiveArray<T>
        if (__v_isReadonly) {
            if (__DEV__) readonlyWarning(this, "Push")
            // A readonly push changes nothing and returns the current size, which is read through
            // size and so is tracked.
            return this.size
        } else {
            val target = toRaw(self) as UTSArray<T>
            val res = target.push(*do_not_transform_spread)

            // For example, with raw length 3, pushing 2 items gives length 5. index is then 5 - 2
            // = 3, and the length change is reported as 3 to 5.
            val index = minus(target.length, do_not_transform_spread.size)
            _tRS(target, "length", index, target.length)

            return res
        }
    }

    override fun addAll(items: Collection<T>): Boolean {
        val self = this as UTSReactiveArray<T>
        if (__v_isReadonly) {
            if (__DEV__) readonlyWarning(this, "Push")
            // A readonly addAll returns false, the value for a collection that did not change.
            return false
        } else {
            val target = toRaw(self) as UTSArray<T>
            val res = target.addAll(items)

            // Same length rebuild as push: adding 4 items to a length of 1 gives 5, and 5 - 4 = 1
            // is the old length.
            val index = minus(target.length, items.size)
            _tRS(target, "length", index, target.length)
            return res
        }
    }

    override fun pop(): T? {
        val self = this as UTSReactiveArray<T>
        if (__v_isReadonly) {
            if (__DEV__) readonlyWarning(this, "Pop")
            // A readonly pop returns null rather than an element.
            return null
        } else {
            val target = toRaw(self) as UTSArray<T>
            val res = target.pop()
            // The old length is rebuilt as the current length plus one: popping from length 3
            // leaves 2, so the change is reported as 3 to 2.
            _tRS(target, "length", plus(target.length, 1), target.length)
            return res
        }
    }

    override fun shift(): T? {
        val self = this as UTSReactiveArray<T>

        if (__v_isReadonly) {
            if (__DEV__) readonlyWarning(this, "Shift")
            return null
        } else {
            val array = toRaw(self) as UTSArray<T>
            // Lengths are captured on both sides of the shift. On an empty array they are equal,
            // so only the length report is made.
            val oldLength = array.length.toInt()
            val res = array.shift()
            val newLength = array.length.toInt()
            _tRS(array, "length", oldLength, newLength)
            // Trace for [a, b, c]: after the shift it is [b, c]. Index 0 reports a to b and index
            // 1 reports b to c. Index 2, now past the end, reports c to null, because array.get(i
            // - 1) reads the already shifted array.
            if (oldLength != newLength) {
                for (i in 0 until oldLength) {
                    val value = if (i == newLength) null else array.get(i)
                    if (i == 0) {
                        _tRS(array, 0, res, value)
                    }else{
                        _tRS(array, i, array.get(i - 1), value)
                    }
                }
            }
            return res
        }
    }

    override fun unshift(vararg do_not_transform_spread: T): Int {
        val self = this as UTSReactiveArray<T>
        if (__v_isReadonly) {
            if (__DEV__) readonlyWarning(this, "Unshift")
            // A readonly unshift returns the current size, tracked through size, and inserts
            // nothing.
            return this.size
        } else {
            val target = toRaw(self) as UTSArray<T>
            val oldLength = target.length.toInt()
            val res = target.unshift(*do_not_transform_spread)
            val newLength = target.length.toInt()
            _tRS(target, "length", oldLength, newLength)
            if (oldLength != newLength) {
                // Trace for [a, b] with x unshifted: it becomes [x, a, b] and diff is 1. Index 0
                // reports a to x and index 1 reports b to a, so each index's old value is read
                // diff places further on. Only indices below the old length are looped over.
                val diff = newLength - oldLength
                for (i in 0 until oldLength) {
                    _tRS(target, i, target.get(diff + i), target.get(i))
                }
            }
            return res
        }
    }

    override fun splice(start: Number): UTSArray<T> {
        val self = this as UTSReactiveArray<T>
        if (__v_isReadonly) {
            if (__DEV__) readonlyWarning(this, "Splice")
            // A readonly splice returns a new empty array, as if nothing had been removed.
            return UTSArray<T>()
        } else {
            val target = toRaw(self) as UTSArray<T>
            val res = target.splice(start)
            // Without a delete count, every element from start onward is removed, so the old
            // length is what remains plus what was removed. For example, splice(2) on length 5
            // removes 3, leaves 2 and reports 5 to 2.
            val newLength = plus(target.length,res.length)
            _tRS(target, "length", newLength, target.length)
            return res
        }
    }

    override fun splice(start: Number, deleteCount: Number): UTSArray<T> {
        val self = this as UTSReactiveArray<T>
        if (__v_isReadonly) {
            if (__DEV__) readonlyWarning(this, "Splice")
            return UTSArray<T>()
        } else {
            val target = toRaw(self) as UTSArray<T>
            val res = target.splice(start, deleteCount)
            // The old length is rebuilt as the current length plus deleteCount: splice(1, 2) on
            // length 5 leaves 3 and reports 5 to 3.
            val newLength = plus(target.length,deleteCount)
            _tRS(target, "length", newLength, target.length)
            return res
        }
    }

    override fun splice(start: Number, deleteCount: Number, vararg do_not_transform_spread: T): UTSArray<T> {
        val self = this as UTSReactiveArray<T>
        if (__v_isReadonly) {
            if (__DEV__) readonlyWarning(this, "Splice")
            return UTSArray<T>()
        } else {
            val target = toRaw(self) as UTSArray<T>
            val res = target.splice(start, deleteCount, *do_not_transform_spread)
            // Inserted items are subtracted back out. For example, splice(1, 2, x, y, z) on length
            // 5 leaves 6, and 6 + 2 - 3 gives the old length 5.
            val newLength = minus(plus(target.length,deleteCount), do_not_transform_spread.size)
            _tRS(target, "length", newLength, target.length)
            return res
        }
    }

    override fun sort(): UTSArray<T> {
        val self = this as UTSReactiveArray<T>
        if (__v_isReadonly) {
            if (__DEV__) readonlyWarning(this, "Sort")
            // A readonly sort returns a new empty array, not the wrapper.
            return UTSArray<T>()
        } else {
            val target = toRaw(self) as UTSArray<T>
            trackReactiveIterate(target, __v_isReadonly)
            // The slice copy must be taken before sorting; otherwise triggerReordered would see
            // the sorted values as both old and new.
            val old = target.slice()
            target.sort()
            triggerReordered(target, old)
            // Returns the wrapper, not the raw array, so the caller keeps reactive access.
            return this
        }
    }

    override fun sort(compareFn: (a: T, b: T) -> Number): UTSArray<T> {
        val self = this as UTSReactiveArray<T>
        if (__v_isReadonly) {
            if (__DEV__) readonlyWarning(this, "Sort")
            return UTSArray<T>()
        } else {
            val target = toRaw(self) as UTSArray<T>
            trackReactiveIterate(target, __v_isReadonly)
            // Same snapshot-then-sort order as the sort without a comparator.
            val old = target.slice()
            target.sort(compareFn)
            triggerReordered(target, old)
            return this
        }
    }

    /**
     * The iterator hands out the elements through get, so they pass through _tRG as indexed reads do.
     */
    override fun iterator(): Iterator<T> {
        val target = toRaw(this) as UTSArray<T>
        trackReactiveIterate(target, __v_isReadonly)
        return (0 until target.size).asSequence().map { get(it) }.iterator()
    }

    override fun listIterator(): ListIterator<T> {
        val target = toRaw(this) as UTSArray<T>
        trackReactiveIterate(target, __v_isReadonly)
        // The raw list iterator is returned as is, so, unlike with iterator(), its elements do not
        // pass through get or _tRG.
        return target.listIterator()
    }

    override fun listIterator(index: Int): ListIterator<T> {
        val target = toRaw(this) as UTSArray<T>
        trackReactiveIterate(target, __v_isReadonly)
        // Same as listIterator(), but starting at index.
        return target.listIterator(index)
    }

    override fun join(separator: String): String {
        val target = toRaw(this) as UTSArray<T>
        // Joins the raw elements directly without _tRG, and the iterate tracking follows the join.
        val res = target.join(separator)
        trackReactiveIterate(target, __v_isReadonly)
        return res
    }

    /**
     * The raw array is reversed in place, and the wrapper itself is returned. A readonly wrapper
     * returns a new empty array instead, as sort does.
     */
    override fun reverse(): UTSArray<T> {
        if (__v_isReadonly) {
            if (__DEV__) readonlyWarning(this, "Reverse")
            return UTSArray<T>()
        }
        val target = toRaw(this) as UTSArray<T>
        // The snapshot is taken before reversing so that triggerReordered has the prior values to
        // compare against.
        val old = target.slice()
        target.reverse()
        trackReactiveIterate(target, __v_isReadonly)
        triggerReordered(target, old)
        return this
    }

    /**
     * After an in-place reorder, each index whose value moved reports its old value, so its
     * readers re-run.
     */
    private fun triggerReordered(target: UTSArray<T>, old: UTSArray<T>) {
        // An in-place reorder keeps the length, so old is the same size as target and old[i] is in
        // range for each i.
        for (i in 0 until target.size) {
            _tRS(target, i, old[i], target[i])
        }
    }
}
