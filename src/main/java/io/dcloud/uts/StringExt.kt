package io.dcloud.uts

import kotlin.text.indexOf as textIndexOf
import kotlin.text.lowercase as textLowercase
import kotlin.text.substring as textSubstring
import kotlin.text.uppercase as textUppercase

/**
 * JS string methods. Positions are Numbers; a NaN position counts as 0.
 */
private fun position(value: Number?, default: Int): Int {
    if (value == null) {
        return default
    }
    val d = value.toDouble()
    if (d.isNaN()) {
        return 0
    }
    return d.coerceIn(Int.MIN_VALUE.toDouble(), Int.MAX_VALUE.toDouble()).toInt()
}

/**
 * JS split: every piece, empty ones included, so "a,,b" gives ["a", "", "b"] and "" gives [""].
 * An empty separator splits into single characters. A limit keeps only the first pieces, so
 * "a?b?c".split("?", 2) gives ["a", "b"].
 */
fun String.split(separator: String, limit: Number? = null): UTSArray<String> {
    val max = if (limit == null) Int.MAX_VALUE else limit.toLong().let { if (it < 0) Int.MAX_VALUE.toLong() else it }.toInt()
    val result = UTSArray<String>()
    if (max == 0) {
        return result
    }
    if (separator.isEmpty()) {
        for (c in this) {
            if (result.size >= max) break
            result.add(c.toString())
        }
        return result
    }
    var start = 0
    while (result.size < max) {
        val index = this.textIndexOf(separator, start)
        if (index < 0) {
            result.add(this.textSubstring(start, this.length))
            break
        }
        result.add(this.textSubstring(start, index))
        start = index + separator.length
    }
    return result
}

/**
 * JS substring: both ends are clamped to 0..length and swapped when start is past end, so
 * "hello".substring(3, 1) gives "el".
 */
fun String.substring(start: Number, end: Number? = null): String {
    var from = position(start, 0).coerceIn(0, length)
    var to = position(end, length).coerceIn(0, length)
    if (from > to) {
        val t = from
        from = to
        to = t
    }
    return this.textSubstring(from, to)
}

/**
 * JS slice: a negative index counts from the end, so "hello".slice(-3) gives "llo" and
 * "hello".slice(1, -1) gives "ell"; an end before the start gives "".
 */
fun String.slice(start: Number, end: Number? = null): String {
    var from = position(start, 0)
    var to = position(end, length)
    from = if (from < 0) maxOf(length + from, 0) else minOf(from, length)
    to = if (to < 0) maxOf(length + to, 0) else minOf(to, length)
    if (from >= to) {
        return ""
    }
    return this.textSubstring(from, to)
}

/**
 * Index of the first occurrence at or after position, or -1.
 */
fun String.indexOf(searchString: String, position: Number? = null): Number {
    val from = position(position, 0).coerceIn(0, length)
    return this.textIndexOf(searchString, from)
}

/**
 * Replaces the first match, or every match for a "g" expression, expanding $&, $1..$99 and $$ in
 * the replacement.
 */
fun String.replace(regexp: UTSRegExp, replacement: String): String {
    return regexp.replaceIn(this, replacement)
}

fun String.toUpperCase(): String = this.textUppercase()

fun String.toLowerCase(): String = this.textLowercase()

/**
 * A string's toString ignores the radix, as in JS.
 */
fun CharSequence.toString(radix: Number): String = this.toString()
