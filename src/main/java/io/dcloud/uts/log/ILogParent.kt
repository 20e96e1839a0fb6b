package io.dcloud.uts.log

/**
 * A value that console logs as the map of its fields toLogMap returns.
 */
interface ILogParent {
    fun toLogMap(): kotlin.collections.Map<String, Any?>
}
