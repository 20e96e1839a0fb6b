package io.dcloud.uts.log

/**
 * A value whose structured log form (ClassLogWrapper) is the value toLogV2Simple returns.
 */
interface LogSelfV2Simple {
    fun toLogV2Simple(): Any?
}
