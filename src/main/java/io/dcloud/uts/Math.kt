package io.dcloud.uts

/**
 * The JS Math object on Numbers. min and max return the chosen argument itself, so its boxed type
 * is kept; NaN among the arguments gives NaN.
 */
object Math {
    val PI: Number = kotlin.math.PI

    fun ceil(x: Number): Number = kotlin.math.ceil(x.toDouble())

    fun floor(x: Number): Number = kotlin.math.floor(x.toDouble())

    fun abs(x: Number): Number {
        return when (x) {
            is Int -> if (x == Int.MIN_VALUE) -(x.toLong()) else kotlin.math.abs(x)
            is Long -> if (x == Long.MIN_VALUE) -(x.toDouble()) else kotlin.math.abs(x)
            is Short, is Byte -> kotlin.math.abs(x.toInt())
            else -> kotlin.math.abs(x.toDouble())
        }
    }

    /**
     * No arguments gives Infinity.
     */
    fun min(vararg values: Number): Number {
        var result: Number = Double.POSITIVE_INFINITY
        for (value in values) {
            if (isNaN(value)) return Double.NaN
            if (value.compareTo(result) < 0) result = value
        }
        return result
    }

    /**
     * No arguments gives -Infinity.
     */
    fun max(vararg values: Number): Number {
        var result: Number = Double.NEGATIVE_INFINITY
        for (value in values) {
            if (isNaN(value)) return Double.NaN
            if (value.compareTo(result) > 0) result = value
        }
        return result
    }
}
