package io.dcloud.apicompat

import io.dcloud.uts.Map

/**
 * Merges two maps into a new one; on equal keys the second map wins. A null map adds nothing.
 */
object MapMerger {
    fun merge(first: kotlin.collections.Map<String, Any?>?, second: kotlin.collections.Map<String, Any?>?): Map<String, Any?> {
        val merged = Map<String, Any?>()
        first?.let { merged.putAll(it) }
        second?.let { merged.putAll(it) }
        return merged
    }
}
