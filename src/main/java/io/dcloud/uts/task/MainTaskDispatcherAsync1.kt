/*
 * Runs the action at once on the caller's thread, printing and reporting any Throwable rather than
 * rethrowing it.
 */
package io.dcloud.uts.task

import io.dcloud.uts.baselib.UniPlatform

internal fun mainTaskDispatcherAsync1(action: (Any?) -> Unit, param: Any?) {
    try {
        action(param)
    } catch (e: Throwable) {
        e.printStackTrace()
        UniPlatform.errorAdapter?.onUTSError(e)
    }
}
