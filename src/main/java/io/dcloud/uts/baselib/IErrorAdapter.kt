/*
 * Callback contract through which an implementer receives a reported Throwable.
 */
package io.dcloud.uts.baselib

interface IErrorAdapter {
    fun onUTSError(e: Throwable)
}
