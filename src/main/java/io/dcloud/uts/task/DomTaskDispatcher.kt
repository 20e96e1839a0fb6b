/*
 * Runs actions on the DOM thread through the platform adapter, reporting any Throwable instead of
 * throwing it.
 */
package io.dcloud.uts.task

import io.dcloud.uts.baselib.UniPlatform
import io.dcloud.uts.utslib.UTSPlatform

/**
 * dom 线程分发器
 */
class DomTaskDispatcher : UTSTaskDispatcher() {
    override fun async(action: (Any?) -> Unit, param: Any?) {
        // When no platform adapter is set, the action never runs.
        UTSPlatform.platformAdapter?.doSthOnDomThread {
            try {
                action(param)

            } catch (e: Throwable) {
                e.printStackTrace()
                UniPlatform.errorAdapter?.onUTSError(e)
            }
        }
    }
}
