/*
 * Turns a style map into Typeface constants or a family name, checking the camelCase key first and
 * the hyphenated one as fallback; a null map or missing key gives NORMAL or null.
 */
package io.dcloud.uniapp.util

import android.graphics.Typeface

class UniStyleUtil {
    companion object {
        fun getFontStyle(style: Map<String, *>?): Int {
            if (style == null) {
                return Typeface.NORMAL
            }

            val fontStyle = style["fontStyle"] ?: style["font-style"] ?: return Typeface.NORMAL
            // Only the exact lowercase text "italic" matches.
            if (fontStyle.toString() == "italic") {
                return Typeface.ITALIC
            }

            return Typeface.NORMAL
        }

        fun getFontWeight(style: Map<String, *>?): Int {
            if (style == null) {
                return Typeface.NORMAL
            }

            val fontWeight = style["fontWeight"] ?: style["font-weight"] ?: return Typeface.NORMAL
            // Values are compared with String literals, so only the texts "600" to "900" or "bold"
            // give BOLD; a numeric 700 or "500" gives NORMAL.
            if (fontWeight == "600" || fontWeight == "700" || fontWeight == "800" || fontWeight == "900" || fontWeight == "bold") {
                return Typeface.BOLD
            }

            return Typeface.NORMAL
        }

        fun getFontFamily(style: Map<String, *>?): String? {
            if (style == null) {
                return null
            }

            val fontFamily = style["fontFamily"] ?: style["font-family"]
            if (fontFamily != null) {
                return fontFamily.toString()
            }

            return null
        }
    }
}
