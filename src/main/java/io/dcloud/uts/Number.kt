package io.dcloud.uts

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Number arithmetic with JS results on boxed Kotlin numbers. Two whole operands (Byte, Short, Int,
 * Long) give a whole result: an Int while both are Int-sized and the result fits, a Long otherwise.
 * Any other operand, or a whole result that overflows a Long, gives a Double. So 1 + 2 is the Int
 * 3, 1 + 2.0 the Double 3.0, and 7 / 2 the Double 3.5 while 6 / 3 is the Int 2.
 */
private fun isWhole(n: Number): Boolean = n is Int || n is Long || n is Short || n is Byte

private fun wholeResult(value: Long, a: Number, b: Number): Number {
    if (a !is Long && b !is Long && value >= Int.MIN_VALUE && value <= Int.MAX_VALUE) {
        return value.toInt()
    }
    return value
}

private fun add(a: Number, b: Number): Number {
    if (isWhole(a) && isWhole(b)) {
        try {
            return wholeResult(java.lang.Math.addExact(a.toLong(), b.toLong()), a, b)
        } catch (e: ArithmeticException) {
        }
    }
    return a.toDouble() + b.toDouble()
}

private fun subtract(a: Number, b: Number): Number {
    if (isWhole(a) && isWhole(b)) {
        try {
            return wholeResult(java.lang.Math.subtractExact(a.toLong(), b.toLong()), a, b)
        } catch (e: ArithmeticException) {
        }
    }
    return a.toDouble() - b.toDouble()
}

private fun multiply(a: Number, b: Number): Number {
    if (isWhole(a) && isWhole(b)) {
        try {
            return wholeResult(java.lang.Math.multiplyExact(a.toLong(), b.toLong()), a, b)
        } catch (e: ArithmeticException) {
        }
    }
    return a.toDouble() * b.toDouble()
}

/**
 * Stays whole only when the division is exact; dividing by zero gives Infinity or NaN as in JS.
 */
private fun divide(a: Number, b: Number): Number {
    if (isWhole(a) && isWhole(b)) {
        val x = a.toLong()
        val y = b.toLong()
        if (y != 0L && x % y == 0L && !(x == Long.MIN_VALUE && y == -1L)) {
            return wholeResult(x / y, a, b)
        }
    }
    return a.toDouble() / b.toDouble()
}

operator fun Number.plus(other: Number): Number = add(this, other)

/**
 * Concatenation with the number's JS text, so 12.0 + "px" gives "12px".
 */
operator fun Number.plus(other: String): String = toJSString(this) + other

operator fun Number.minus(other: Number): Number = subtract(this, other)

operator fun Number.times(other: Number): Number = multiply(this, other)

operator fun Number.div(other: Number): Number = divide(this, other)

operator fun Number.inc(): Number = add(this, 1)

/**
 * Whole pairs compare exactly; otherwise as Doubles, where NaN sorts above every number.
 */
operator fun Number.compareTo(other: Number): Int {
    if (isWhole(this) && isWhole(other)) {
        return this.toLong().compareTo(other.toLong())
    }
    return this.toDouble().compareTo(other.toDouble())
}

/**
 * Bitwise and on the 32-bit values, as JS does.
 */
infix fun Number.and(other: Number): Number = this.toInt() and other.toInt()

@JvmName("plusNumbers")
fun plus(a: Number, b: Number): Number = add(a, b)

@JvmName("minusNumbers")
fun minus(a: Number, b: Number): Number = subtract(a, b)

/**
 * Numeric equality regardless of the boxed type: 2 equals 2.0, while NaN equals nothing. Two nulls
 * are equal; null and a number are not.
 */
fun numberEquals(a: Number?, b: Number?): Boolean {
    if (a == null || b == null) {
        return a == null && b == null
    }
    if (isWhole(a) && isWhole(b)) {
        return a.toLong() == b.toLong()
    }
    return a.toDouble() == b.toDouble()
}

/**
 * Rounds half away from zero on the exact value of the number, so 1.005.toFixed(2) gives "1.00" and
 * 2.5.toFixed(0) gives "3"; digits 0 gives no decimal point.
 */
fun Number.toFixed(digits: Number = 0): String {
    val d = this.toDouble()
    if (d.isNaN() || d.isInfinite() || java.lang.Math.abs(d) >= 1e21) {
        return toJSString(this)
    }
    val scale = digits.toInt()
    val exact = if (isWhole(this)) BigDecimal(this.toLong()) else BigDecimal(d)
    val text = exact.abs().setScale(scale, RoundingMode.HALF_UP).toPlainString()
    return if (exact.signum() < 0) "-$text" else text
}

/**
 * The number's text in the given radix (2 to 36); radix 10 gives the JS text, e.g. 3.0 gives "3".
 */
fun Number.toString(radix: Number): String {
    val base = radix.toInt()
    if (base < 2 || base > 36) {
        throw IllegalArgumentException("toString() radix must be between 2 and 36")
    }
    if (base == 10) {
        return toJSString(this)
    }
    val d = this.toDouble()
    if (isWhole(this)) {
        return java.lang.Long.toString(this.toLong(), base)
    }
    if (d.isNaN() || d.isInfinite()) {
        return toJSString(this)
    }
    val whole = d.toLong()
    var fraction = java.lang.Math.abs(d - whole)
    val builder = StringBuilder()
    if (d < 0 && whole == 0L) builder.append('-')
    builder.append(java.lang.Long.toString(whole, base))
    if (fraction > 0) {
        builder.append('.')
        var count = 0
        while (fraction > 0 && count < 52) {
            fraction *= base
            val digit = fraction.toInt()
            builder.append(Character.forDigit(digit, base))
            fraction -= digit
            count++
        }
    }
    return builder.toString()
}

@JvmName("toStringNumber")
fun toString(value: Number, radix: Number = 10): String = value.toString(radix)

/**
 * JS parseInt: leading white space and a sign are skipped, then the longest run of digits valid in
 * the radix is read ("0x" selects 16 when no radix is given). No digits gives NaN, so "12px" is 12
 * and "px" is NaN. The result is an Int when it fits.
 */
fun parseInt(string: String?, radix: Number? = null): Number {
    if (string == null) {
        return Double.NaN
    }
    var text = string.trim()
    var negative = false
    if (text.startsWith("-") || text.startsWith("+")) {
        negative = text.startsWith("-")
        text = text.substring(1)
    }
    var base = radix?.toInt() ?: 0
    if (base != 0 && (base < 2 || base > 36)) {
        return Double.NaN
    }
    if ((base == 0 || base == 16) && (text.startsWith("0x") || text.startsWith("0X"))) {
        text = text.substring(2)
        base = 16
    }
    if (base == 0) {
        base = 10
    }
    var end = 0
    while (end < text.length && Character.digit(text[end], base) >= 0) {
        end++
    }
    if (end == 0) {
        return Double.NaN
    }
    val value = java.math.BigInteger(text.substring(0, end), base).let { if (negative) it.negate() else it }
    if (value.bitLength() < 32) {
        return value.toInt()
    }
    if (value.bitLength() < 64) {
        return value.toLong()
    }
    return value.toDouble()
}

private val FLOAT_PREFIX = Regex("^[+-]?(Infinity|(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)")

/**
 * JS parseFloat: leading white space is skipped and the longest decimal prefix is read, so "2" and
 * "2.0" give 2.0, "3.5kg" gives 3.5 and "" or "abc" give NaN. The result is always a Double.
 */
fun parseFloat(string: String?): Number {
    if (string == null) {
        return Double.NaN
    }
    val match = FLOAT_PREFIX.find(string.trimStart()) ?: return Double.NaN
    val text = match.value
    if (text.endsWith("Infinity")) {
        return if (text.startsWith("-")) Double.NEGATIVE_INFINITY else Double.POSITIVE_INFINITY
    }
    return text.toDouble()
}

fun isNaN(number: Number): Boolean {
    return (number is Double && number.isNaN()) || (number is Float && number.isNaN())
}
