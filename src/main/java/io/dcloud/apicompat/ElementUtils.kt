package io.dcloud.apicompat

import io.dcloud.uts.Map

/**
 * Helpers of the element classes for style and attribute maps and their keys.
 */
object ElementUtils {
    /**
     * A shallow copy, so the caller's map is not changed by later updates.
     */
    fun copyMap(map: kotlin.collections.Map<String, Any?>): Map<String, Any?> {
        val copy = Map<String, Any?>()
        copy.putAll(map)
        return copy
    }

    /**
     * "backgroundColor" -> "background-color", "dataId" -> "data-id"; kebab-case keys stay.
     */
    fun toKebabCase(name: String): String {
        if (name.none { it.isUpperCase() }) {
            return name
        }
        val sb = StringBuilder(name.length + 4)
        for (c in name) {
            if (c.isUpperCase()) {
                if (sb.isNotEmpty()) sb.append('-')
                sb.append(c.lowercaseChar())
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Style key as CSS text: camelCase to kebab-case.
     */
    fun hyphenate(name: String): String = toKebabCase(name)
}
