package io.dcloud.apicompat

/**
 * A parsed CSS text-shadow: offsets and blur as written (e.g. "2px"), color as written ("" for the
 * text color). blur and blurRadius are the same value.
 */
data class TextShadow(val offsetX: String, val offsetY: String, val blurRadius: String, val color: String) {
    val blur: String
        get() = blurRadius
}
