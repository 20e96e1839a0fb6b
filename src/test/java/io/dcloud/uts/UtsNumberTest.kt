/*
 * Checks the UTS number, string and Math helpers against JavaScript rules on plain JVM values,
 * with no Android runtime. Each test casts Kotlin literals to Number so that the library's Number
 * operators and extension functions run instead of Kotlin's own Int or Double arithmetic. The
 * assertions fix the boxed type of each result as well as its value, because assertEquals treats
 * the Int 3 and the Double 3.0 as unequal.
 */
package io.dcloud.uts

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UtsNumberTest {

    @Test
    fun arithmeticKeepsWholeNumbersWholeAndFollowsJsOtherwise() {
        val one: Number = 1
        assertEquals(3, one + 2)
        assertEquals(3.0, one + 2.0)
        // The division 7 / 2 is not exact, so the result must be the Double 3.5 rather than
        // Kotlin's truncated Int 3. The next line, 6 / 3, divides evenly and must stay the Int 2.
        assertEquals(3.5, (7 as Number) / 2)
        assertEquals(2, (6 as Number) / 3)
        assertEquals(Double.POSITIVE_INFINITY, one / 0)
        // Int.MAX_VALUE + 1 must widen to the Long 2147483648 instead of wrapping around to a
        // negative Int.
        assertEquals(Int.MAX_VALUE.toLong() + 1, (Int.MAX_VALUE as Number) + 1)
        assertEquals(10800000L, (10800001L as Number) - 1)
        var i: Number = 1
        i++
        assertEquals(2, i)
        assertEquals(12, (6 as Number) * 2)
        assertEquals(1.5, one * 1.5)
        assertEquals(2, (6 as Number) and 3)
        // Adding a String concatenates, and the whole Double 12.0 prints as 12 with no fraction.
        assertEquals("12px", (12.0 as Number) + "px")
        assertEquals(5, plus(2, 3))
        assertEquals(-1, minus(2, 3))
    }

    @Test
    fun equalityAndOrderAreNumericAcrossBoxedTypes() {
        assertTrue(numberEquals(2, 2.0))
        assertTrue(numberEquals(2L, 2))
        assertTrue(numberEquals(null, null))
        assertFalse(numberEquals(null, 0))
        // NaN must be unequal to itself, even though Double.equals reports true for two boxed NaN
        // values.
        assertFalse(numberEquals(Double.NaN, Double.NaN))
        assertFalse(numberEquals(1, 1.5))
        assertTrue((2 as Number) < 2.5)
        assertTrue((3L as Number) > 2)
        // Long.MAX_VALUE and the value one below it round to the same Double, so only a comparison
        // done on Long values can tell them apart.
        assertTrue((Long.MAX_VALUE as Number) > Long.MAX_VALUE - 1)
        assertEquals(0, (30 as Number).compareTo(30.0))
    }

    @Test
    fun toFixedAndToStringGiveJsText() {
        assertEquals("8", (8 as Number).toFixed(0))
        // 2.5 rounds half up to 3. On the next line, 1.005 gives 1.00 because its stored binary
        // value lies slightly below 1.005.
        assertEquals("3", (2.5 as Number).toFixed(0))
        assertEquals("1.00", (1.005 as Number).toFixed(2))
        assertEquals("-1.50", (-1.5 as Number).toFixed(2))
        assertEquals("0.10", (0.1 as Number).toFixed(2))
        assertEquals("3", (3.0 as Number).toString(10))
        assertEquals("0.5", (0.5 as Number).toString(10))
        assertEquals("ff", (255 as Number).toString(16))
        // 0.5 is exactly one binary digit after the point, so base 2 prints it as 0.1.
        assertEquals("0.1", (0.5 as Number).toString(2))
        assertEquals("24", toString(24.0, 10))
        // On a CharSequence, toString(radix) returns the text itself and ignores the radix.
        assertEquals("label", ("label" as CharSequence).toString(10))
    }

    @Test
    fun parseReadsTheLongestValidPrefix() {
        assertEquals(12, parseInt("  12px"))
        assertEquals(-26, parseInt("-0x1A"))
        assertEquals(7, parseInt("111", 2))
        assertEquals(10000000000L, parseInt("10000000000"))
        assertTrue(isNaN(parseInt("px")))
        assertTrue(isNaN(parseInt(null)))
        assertTrue(numberEquals(parseFloat("2"), 2.0))
        assertEquals(3.5, parseFloat("3.5kg"))
        assertEquals(0.5, parseFloat(".5"))
        assertEquals(1500.0, parseFloat("1.5e3x"))
        assertEquals(Double.NEGATIVE_INFINITY, parseFloat("-Infinity"))
        assertTrue(isNaN(parseFloat("")))
        assertTrue(isNaN(parseFloat("abc")))
        assertFalse(isNaN(0))
    }

    @Test
    fun stringHelpersFollowJs() {
        assertEquals(listOf("a", "b"), "a?b?c".split("?", 2).toList())
        assertEquals(listOf("a", "", "b", ""), "a,,b,".split(",").toList())
        assertEquals(listOf(""), "".split(",").toList())
        assertEquals(listOf("a", "b"), "ab".split("").toList())
        assertEquals(0, "x".split(",", 0).size)
        assertEquals("10:20", "2024-01-01 10:20:30".split(" ")[1].replace(UTSRegExp(":.{2}$", ""), ""))
        assertEquals("abc", "\"a\"b\"c\"".replace(UTSRegExp("\"", "g"), ""))
        assertEquals("xa\"", "\"a\"".replace(UTSRegExp("\"", ""), "x"))
        assertEquals("b-a $ [ab]", "ab".replace(UTSRegExp("(a)(b)", ""), "$2-$1 $$ [$&]"))
        assertEquals("-a-b-", "ab".replace(UTSRegExp("", "g"), "-"))
        assertEquals("el", "hello".substring(3, 1))
        assertEquals("hello", "hello".substring(-2, 99))
        assertEquals("llo", "hello".slice(-3))
        assertEquals("ell", "hello".slice(1, -1))
        assertEquals("", "hello".slice(3, 1))
        assertEquals(0, "/pages".indexOf("/"))
        assertEquals(-1, "pages".indexOf("/"))
        assertEquals("VIEW", "view".toUpperCase())
    }

    @Test
    fun mathMinMaxReturnTheChosenArgument() {
        assertEquals(2, Math.min(5, 2.5 + 1, 2))
        assertEquals(3.5, Math.max(1, 3.5, 2))
        assertEquals(Double.NEGATIVE_INFINITY, Math.max())
        assertTrue(isNaN(Math.min(1, Double.NaN)))
        assertEquals(3.0, Math.ceil(2.1))
        assertEquals(5, Math.abs(-5))
        assertEquals(180.0, Math.PI / Math.PI * 180)
    }
}
