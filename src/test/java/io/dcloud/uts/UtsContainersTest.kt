/*
 * Checks that the UTS containers follow JavaScript rules on the JVM. The cases cover UTSArray
 * splice, slice, mutators, concat, sort and reverse, insertion-ordered Map and Set, and
 * UTSJSONObject key paths. It runs as plain JUnit with no Android runner. Inputs are built with
 * _uA, _uO and constructors, and results are compared as Kotlin lists.
 */
package io.dcloud.uts

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class UtsContainersTest {

    @Test
    fun spliceAndSliceFollowJsIndexRules() {
        val a = _uA(1, 2, 3, 4, 5)
        // splice(1, 2, 9) removes 2 and 3, inserts 9 in their place and returns the removed
        // elements.
        assertEquals(listOf(2, 3), a.splice(1, 2, 9))
        assertEquals(listOf(1, 9, 4, 5), a)
        // A negative start counts from the end. A start past the end, or a negative delete count,
        // removes nothing.
        assertEquals(listOf(5), a.splice(-1))
        assertEquals(listOf<Int>(), a.splice(10, 1))
        assertEquals(listOf<Int>(), a.splice(0, -2))
        // slice also takes negative indices, an end before the start gives an empty array, and
        // slice(0) returns a separate copy.
        assertEquals(listOf(1, 9), a.slice(0, -1))
        assertEquals(listOf(9, 4), a.slice(-2))
        assertEquals(listOf<Int>(), a.slice(2, 1))
        val copy = a.slice(0)
        copy.push(7)
        assertEquals(listOf(1, 9, 4), a)
        assertNotSame(a, copy)
    }

    @Test
    fun mutatorsReturnJsResults() {
        val a = UTSArray<String>()
        // pop and shift on an empty array return null instead of throwing, and push and unshift
        // return the new length.
        assertNull(a.pop())
        assertNull(a.shift())
        assertEquals(2, a.push("b", "c"))
        assertEquals(4, a.unshift("x", "a"))
        assertEquals(listOf("x", "a", "b", "c"), a)
        assertEquals("x", a.shift())
        assertEquals("c", a.pop())
        // Writing past the end fills the gap with null, and join prints that null as nothing,
        // giving "a,b,,d".
        a[3] = "d"
        assertEquals(listOf("a", "b", null, "d"), a)
        assertEquals("a,b,,d", a.join(","))
        // Java callers reach add(int, E) and remove(int) through java.util.List.
        val list = a as java.util.List<String>
        list.add(0, "z")
        assertEquals("z", list.remove(0))
        assertEquals(4, a.size)
    }

    @Test
    fun lengthAndForEachIndexAreBoxedInts() {
        val a = _uA("a", "b", "c")
        // length compares as a boxed Int 3, and forEach passes its indices as Ints.
        assertTrue(a.length == 3)
        assertEquals(3, a.length as Int)
        val indices = ArrayList<Any>()
        a.forEach { _, index -> indices.add(index) }
        assertEquals(listOf<Any>(0, 1, 2), indices)
        // includes compares numbers by value across Int and Double, so 2 matches 2.0.
        assertTrue(_uA<Number>(1, 2.5).includes(2.5) && _uA<Number>(1, 2).includes(2.0))
        assertEquals(1, _uA<Number>(1, 2).findIndex { it == 2 })
    }

    @Test
    fun concatFlattensArrayArgumentsOneLevel() {
        // concat spreads array arguments one level only, so [[5]] adds the inner [5] as a single
        // element.
        val r = _uA<Any?>(1).concat(_uA(2, 3), 4, _uA(_uA(5)))
        assertEquals(5, r.length)
        assertEquals(listOf(1, 2, 3, 4), r.slice(0, 4))
        assertEquals(listOf(5), r[4] as UTSArray<*>)
    }

    @Test
    fun sortAndReverseWorkInPlace() {
        val a = _uA<Number>(10, 9, 1, 100)
        // The default sort compares elements as strings, so 10, 9, 1, 100 becomes 1, 10, 100, 9.
        // Both sort and reverse return the same array.
        assertSame(a, a.sort())
        assertEquals(listOf(1, 10, 100, 9), a)
        a.sort { x, y -> y.toDouble() - x.toDouble() }
        assertEquals(listOf(100, 10, 9, 1), a)
        assertSame(a, a.reverse())
        assertEquals(listOf(1, 9, 10, 100), a)
    }

    @Test
    fun mapKeepsInsertionOrderAndPassesValueFirst() {
        // Overwriting "b" keeps its original position, while deleting and re-adding it moves it to
        // the end. forEach passes the value first and the key second.
        val m = Map<String, Any?>(_uA(_uA("b", 1), _uA("a", 2)))
        m["c"] = null
        m["b"] = 3
        val seen = ArrayList<String>()
        m.forEach { value, key -> seen.add("$key=$value") }
        assertEquals(listOf("b=3", "a=2", "c=null"), seen)
        assertTrue(m.has("c") && m.containsKey("c"))
        assertTrue(m.delete("b"))
        assertFalse(m.delete("b"))
        m["b"] = 4
        assertEquals(listOf("a", "c", "b"), m.keys.toList())
        // valueIterator yields each entry as a [key, value] array.
        assertEquals(listOf<Any?>("a", 2), m.valueIterator().next())
    }

    @Test
    fun setKeepsInsertionOrderWithoutDuplicates() {
        // Duplicates are dropped, keeping the first occurrence, and re-adding a deleted element
        // appends it at the end.
        val s = Set(_uA(3, 1, 3, 2))
        assertEquals(listOf(3, 1, 2), s.toList())
        assertTrue(s.has(1))
        assertTrue(s.delete(1))
        assertFalse(s.delete(1) || s.contains(1))
        s.add(1)
        assertEquals(listOf(3, 2, 1), s.toList())
    }

    @Test
    fun jsonObjectReadsKeyPathsAndCopiesToMap() {
        // The typed getters follow dot and [index] paths, while [] with "a.b" finds the literal
        // key. getString on a boolean value gives null.
        val o = _uO("name" to "n", "flag" to true, "inner" to _uO("list" to _uA(_uO("id" to "x"))), "a.b" to 1)
        assertEquals("n", o.getString("name"))
        assertNull(o.getString("flag"))
        assertEquals(true, o.getBoolean("flag"))
        assertEquals("x", o.getString("inner.list[0].id"))
        assertEquals(1, o["a.b"])
        assertEquals("x", o.getJSON("inner.list[0]")!!["id"])
        o.set("name", "m")
        assertEquals("m", o.get("name"))
        // toMap returns a copy: writing to it leaves the object unchanged, and each call gives a
        // new map.
        val map = o.toMap()
        map["name"] = "changed"
        assertEquals("m", o["name"])
        assertNotSame(map, o.toMap())
        val copy = UTSJSONObject(mapOf("k" to 1))
        // assign copies the source's keys over the target, so k ends as 1 while j stays.
        assertEquals(1, UTSJSONObject.assign(_uO("k" to 0, "j" to 2), copy).toMap()["k"])
    }
}
