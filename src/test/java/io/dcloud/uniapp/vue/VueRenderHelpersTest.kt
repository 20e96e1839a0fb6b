/*
 * Checks the helpers that templates call at render time. These are renderList over arrays, null,
 * counts, maps and reactive arrays; the text, style and class normalizers; merging of per-class
 * style maps; argument adapting in callFunction; and query parsing. Each helper is called directly
 * and its output compared. Only the last renderList case runs inside an effect, to check that the
 * list read is tracked.
 */
package io.dcloud.uniapp.vue

import android.app.Application
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uniapp.vue.shared.parseQuery
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VueRenderHelpersTest {

    @Test
    fun renderListHandsEachSourceShapeToTheItemRenderer() {
        val seen = ArrayList<String>()
        // For an array, the item renderer gets the element plus a key and an index that both equal
        // its position, so "a" at 0 renders "0/0=a".
        val fromArray = RenderHelpers.renderList(UTSArray("a", "b"), fun(s: String, key: Number, index: Number, _: Any?): Any {
            return "$key/$index=$s"
        })
        assertEquals(listOf("0/0=a", "1/1=b"), ArrayList(fromArray))
        val missing: UTSArray<String>? = null
        assertEquals("a null source renders nothing", 0, RenderHelpers.renderList(missing, fun(s: String, _: Number, _: Number, _: Any?): Any = s).size)
        // A number n yields the items 1..n with keys from 0, so 3 gives 0:1, 1:2 and 2:3.
        RenderHelpers.renderList(3, fun(n: Number, key: Number, _: Number, _: Any?): Any? {
            seen.add("$key:$n")
            return null
        })
        assertEquals("a number counts from 1 with 0-based keys", listOf("0:1", "1:2", "2:3"), seen)
        val map = Map<String, Any?>()
        map["x"] = 1
        // A map source passes each entry as a two-element array of key and value.
        val fromMap = RenderHelpers.renderList(map, fun(entry: UTSArray<Any?>, _: Number, _: Number, _: Any?): Any = "${entry[0]}=${entry[1]}")
        assertEquals(listOf("x=1"), ArrayList(fromMap))

        val list = reactive(UTSArray<String>("a"))
        var rendered = 0
        // Running renderList inside an effect tracks the reactive array, so push re-runs it and
        // the rendered count becomes 2.
        ReactiveEffect({
            rendered = RenderHelpers.renderList(list, fun(s: String, _: Number, _: Number, _: Any?): Any = s).size
        }).run()
        list.push("b")
        assertEquals("a v-for over a reactive array re-renders on push", 2, rendered)
    }

    @Test
    fun templateValuesAreNormalizedForTheNativeSide() {
        assertEquals("", _tD(null))
        // _tD prints a whole-valued double without a fraction, so 5.0 becomes "5", and null
        // becomes an empty string.
        assertEquals("5", _tD(5.0))
        assertEquals("2.5", _tD(2.5))
        assertEquals("7", _tD(7))
        // _nS turns kebab-case keys into camelCase, and it also parses a "name: value;" string
        // into a map.
        assertEquals(mapOf("fontWeight" to "bold", "marginTop" to 2), _nS(_uM("font-weight" to "bold", "margin-top" to 2)))
        assertEquals(mapOf("height" to "10px", "color" to "red"), _nS("height: 10px; color: red"))
        // _nC joins plain strings with the keys of a map whose value is true, separated by single
        // spaces.
        assertEquals("tab-item actived", _nC(_uA("tab-item", _uM("actived" to true, "other" to false))))

        // _nCS merges style maps per class. An entry built with _pS lands under the empty selector
        // key. A class present in both inputs keeps the selectors from each, here the empty one
        // from a and ".p " from b.
        val a: Map<String, Map<String, Map<String, Any?>>> = _uM("c" to _pS(_uM<String, Any?>("color" to "red", "width" to 1)))
        val b: Map<String, Map<String, Map<String, Any?>>> = _uM("c" to _uM(".p " to _uM<String, Any?>("color" to "blue")), "d" to _pS(_uM<String, Any?>("top" to 0)))
        val merged = _nCS(_uA(a, b))
        assertEquals(mapOf("color" to "red", "width" to 1), merged["c"]!![""])
        assertEquals(mapOf("color" to "blue"), merged["c"]!![".p "])
        assertEquals(setOf("c", "d"), merged.keys)

        // callFunction fits the argument list to the function's parameter count: missing arguments
        // arrive as null and extra ones are dropped.
        assertEquals("missing arguments come as null", "x/null", callFunction(fun(a: Any?, b: Any?): String = "$a/$b", _uA("x")))
        assertEquals("extra arguments are dropped", "ok", callFunction(fun(): String = "ok", _uA(1, 2)))
        // parseQuery splits on & and = and percent-decodes the values, so %20 becomes a space and
        // %2B a plus.
        assertEquals(mapOf("a" to "1", "b" to "x y+z"), parseQuery("a=1&b=x%20y%2Bz"))
    }
}
