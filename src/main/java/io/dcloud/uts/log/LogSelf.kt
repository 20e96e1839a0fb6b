package io.dcloud.uts.log

/**
 * A value that console logs through the value toLog returns.
 */
interface LogSelf {
    fun toLog(): Any?
}
