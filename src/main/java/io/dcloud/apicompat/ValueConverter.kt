package io.dcloud.apicompat

import io.dcloud.uniapp.dom.flexbox.CssBorderStyle
import io.dcloud.uniapp.dom.flexbox.FlexBoxConfig
import io.dcloud.uniapp.dom.flexbox.FlexCSSDirection
import io.dcloud.uniapp.dom.flexbox.FlexEdge
import io.dcloud.uniapp.dom.flexbox.FlexValue
import io.dcloud.uniapp.dom.flexbox.FlexWrap
import io.dcloud.uniapp.util.UniUtil

/**
 * Reads CSS style values into the layout engine's types and hands them to a setter. A value that is
 * missing (null or "") or cannot be read gives the fallback, so removing a style resets it.
 */
class ValueConverter {

    companion object {
        val instance = ValueConverter()

        private val BORDER_STYLES = mapOf(
            "solid" to CssBorderStyle.SOLID,
            "dashed" to CssBorderStyle.DASHED,
            "dotted" to CssBorderStyle.DOTTED,
            "none" to CssBorderStyle.NONE
        )
        private val FLEX_DIRECTIONS = mapOf(
            "column" to FlexCSSDirection.COLUMN,
            "row" to FlexCSSDirection.ROW,
            "row-reverse" to FlexCSSDirection.ROW_REVERSE,
            "column-reverse" to FlexCSSDirection.COLUMN_REVERSE
        )
        private val FLEX_WRAPS = mapOf(
            "nowrap" to FlexWrap.NO_WRAP,
            "wrap" to FlexWrap.WRAP,
            "wrap-reverse" to FlexWrap.WRAP_REVERSE
        )

        private fun isEmpty(value: Any?): Boolean = value == null || (value is String && value.isBlank())

        /**
         * Splits a shorthand at blanks outside parentheses: "1px solid rgb(0, 0, 0)" gives three parts.
         */
        fun split(value: String): List<String> {
            val parts = ArrayList<String>()
            val sb = StringBuilder()
            var depth = 0
            for (c in value.trim()) {
                when {
                    c == '(' -> { depth++; sb.append(c) }
                    c == ')' -> { depth--; sb.append(c) }
                    c.isWhitespace() && depth <= 0 -> {
                        if (sb.isNotEmpty()) { parts.add(sb.toString()); sb.setLength(0) }
                    }
                    else -> sb.append(c)
                }
            }
            if (sb.isNotEmpty()) parts.add(sb.toString())
            return parts
        }

        private fun isLength(token: String): Boolean {
            val t = token.lowercase()
            return t == "auto" || t.startsWith("env(") || t.startsWith("var(") || t.toFloatOrNull() != null ||
                Regex("^-?[0-9.]+(px|rpx|upx|%)$").matches(t)
        }
    }

    private fun toFlexValue(value: Any?, default: FlexValue): FlexValue {
        if (isEmpty(value)) {
            return default
        }
        var result: FlexValue? = null
        UniUtil.value2FlexValue(value, default) { result = it }
        return result ?: default
    }

    private fun toFloat(value: Any?, default: Float): Float {
        return when (value) {
            is Number -> value.toFloat()
            is String -> value.trim().toFloatOrNull() ?: default
            else -> default
        }
    }

    /**
     * Keyword styles: the value (any case, blanks trimmed) is looked up in [values].
     */
    fun <T> convert(value: Any?, values: Map<String, T>, setter: (T) -> Unit, default: T) {
        val key = value?.toString()?.trim()?.lowercase()
        setter(values[key] ?: default)
    }

    /**
     * Lengths: px, rpx, %, auto, env() and var() values and plain numbers.
     */
    fun convert(value: Any?, setter: (FlexValue) -> Unit, default: FlexValue) {
        setter(toFlexValue(value, default))
    }

    /**
     * Numbers, e.g. flex-grow.
     */
    fun convert(value: Any?, default: Float, setter: (Float) -> Unit) {
        setter(toFloat(value, default))
    }

    /**
     * Border style keywords; anything else is solid.
     */
    fun convert(value: Any?, setter: (CssBorderStyle) -> Unit) {
        setter(BORDER_STYLES[value?.toString()?.trim()?.lowercase()] ?: CssBorderStyle.SOLID)
    }

    /**
     * Border shorthand "width style color", parts in any order. A missing value resets all three
     * (width 0, solid, no color); otherwise only the parts present are set.
     */
    fun convert(value: Any?, widthSetter: (FlexValue) -> Unit, styleSetter: (CssBorderStyle) -> Unit, colorSetter: (Any?) -> Unit) {
        if (isEmpty(value)) {
            widthSetter(FlexBoxConfig.getDefaultBorderWidth())
            styleSetter(CssBorderStyle.SOLID)
            colorSetter(null)
            return
        }
        if (value is Number) {
            widthSetter(toFlexValue(value, FlexBoxConfig.getDefaultBorderWidth()))
            return
        }
        for (part in split(value.toString())) {
            val style = BORDER_STYLES[part.lowercase()]
            when {
                style != null -> styleSetter(style)
                isLength(part) -> widthSetter(toFlexValue(part, FlexBoxConfig.getDefaultBorderWidth()))
                else -> colorSetter(part)
            }
        }
    }

    /**
     * Four-edge shorthand (margin, padding): 1 value for all edges, 2 for vertical/horizontal,
     * 3 for top/horizontal/bottom, 4 for top/right/bottom/left.
     */
    fun convert(value: Any?, default: FlexValue, setter: (edge: FlexEdge, value: FlexValue) -> Unit) {
        val parts: List<Any?> = if (value is String) split(value).ifEmpty { listOf(null) } else listOf(value)
        val values = parts.map { toFlexValue(it, default) }
        val top = values[0]
        val right = values.getOrElse(1) { top }
        val bottom = values.getOrElse(2) { top }
        val left = values.getOrElse(3) { right }
        setter(FlexEdge.TOP, top)
        setter(FlexEdge.RIGHT, right)
        setter(FlexEdge.BOTTOM, bottom)
        setter(FlexEdge.LEFT, left)
    }

    /**
     * flex-flow shorthand "direction wrap", parts in any order; a missing part gets its initial value.
     */
    fun convert(value: Any?, directionSetter: (FlexCSSDirection) -> Unit, wrapSetter: (FlexWrap) -> Unit) {
        var direction = FlexBoxConfig.getDefaultFlexDirection()
        var wrap = FlexBoxConfig.getDefaultWrap()
        if (value is String) {
            for (part in split(value.lowercase())) {
                FLEX_DIRECTIONS[part]?.let { direction = it }
                FLEX_WRAPS[part]?.let { wrap = it }
            }
        }
        directionSetter(direction)
        wrapSetter(wrap)
    }

    /**
     * One border width for every edge the setter covers.
     */
    fun convertEach(value: Any?, setter: (FlexValue) -> Unit) {
        val first = if (value is String) split(value).firstOrNull() else value
        setter(toFlexValue(first, FlexBoxConfig.getDefaultBorderWidth()))
    }

    /**
     * flex shorthand into grow, shrink and basis: "none" is 0 0 auto, "auto" 1 1 auto, one number n
     * is n 1 0%, a length alone is 1 1 length; a missing value gives the initial values.
     */
    fun convertEach(value: Any?, growSetter: (Float) -> Unit, shrinkSetter: (Float) -> Unit, basisSetter: (FlexValue) -> Unit) {
        var grow = FlexBoxConfig.getDefaultFlexGrow()
        var shrink = FlexBoxConfig.getDefaultFlexShrink()
        var basis = FlexBoxConfig.getDefaultFlexBasis()
        if (value is Number) {
            grow = value.toFloat()
            shrink = 1f
            basis = FlexValue.percent(0f)
        } else if (value is String && value.isNotBlank()) {
            val parts = split(value.lowercase())
            when {
                parts.size == 1 && parts[0] == "none" -> { grow = 0f; shrink = 0f; basis = FlexValue.AUTO }
                parts.size == 1 && parts[0] == "auto" -> { grow = 1f; shrink = 1f; basis = FlexValue.AUTO }
                else -> {
                    val numbers = parts.takeWhile { it.toFloatOrNull() != null }.take(2).map { it.toFloat() }
                    val rest = parts.drop(numbers.size)
                    grow = numbers.getOrElse(0) { 1f }
                    shrink = numbers.getOrElse(1) { 1f }
                    basis = if (rest.isNotEmpty()) toFlexValue(rest[0], FlexValue.AUTO) else FlexValue.percent(0f)
                }
            }
        }
        growSetter(grow)
        shrinkSetter(shrink)
        basisSetter(basis)
    }
}
