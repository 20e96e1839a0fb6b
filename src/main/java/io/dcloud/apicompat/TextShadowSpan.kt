package io.dcloud.apicompat

import android.text.TextPaint
import android.text.style.CharacterStyle

/**
 * Draws a run of text with a shadow (offsets and blur in px).
 */
class TextShadowSpan(val offsetX: Float, val offsetY: Float, val blur: Float, val color: Int) : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        tp.setShadowLayer(blur, offsetX, offsetY, color)
    }

    companion object {
        fun parse(value: String): TextShadow? = TextShadowParser.parse(value)
    }

    /**
     * "offsetX offsetY [blur] [color]", the color also first: "#000 1px 1px 2px". "none" or fewer
     * than two lengths give null.
     */
    object TextShadowParser {
        fun parse(value: String): TextShadow? {
            val text = value.trim()
            if (text.isEmpty() || text == "none") {
                return null
            }
            val lengths = ArrayList<String>()
            var color = ""
            for (part in ValueConverter.split(text)) {
                if (Regex("^-?[0-9.]+(px|rpx|upx)?$").matches(part.lowercase())) {
                    lengths.add(part)
                } else {
                    color = part
                }
            }
            if (lengths.size < 2) {
                return null
            }
            return TextShadow(lengths[0], lengths[1], lengths.getOrElse(2) { "0" }, color)
        }
    }
}
