package io.dcloud.apicompat

import io.dcloud.uts.Map

/**
 * Style keys as the element stores them: kebab-case names become camelCase ("background-color" ->
 * "backgroundColor"); camelCase names and custom properties ("--x") stay as they are.
 */
object StyleNames {
    fun convertProperty(name: String): String {
        if (name.startsWith("--") || !name.contains('-')) {
            return name
        }
        val sb = StringBuilder(name.length)
        var upper = false
        for (c in name) {
            if (c == '-') {
                upper = sb.isNotEmpty()
            } else {
                sb.append(if (upper) c.uppercaseChar() else c)
                upper = false
            }
        }
        return sb.toString()
    }

    /**
     * A new map with each key converted, in the same order.
     */
    fun convertMap(style: kotlin.collections.Map<String, Any?>): Map<String, Any?> {
        val result = Map<String, Any?>()
        for ((key, value) in style) {
            result[convertProperty(key)] = value
        }
        return result
    }
}
