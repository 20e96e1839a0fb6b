/*
 * Runs actions inline or on the hostLooper's thread; a thrown Throwable is printed and reported,
 * never rethrown.
 */
package io.dcloud.uts.task

import android.os.Handler
import android.os.Looper
import io.dcloud.uts.baselib.UniPlatform

open class UTSTaskDispatcher(
    // 为 null 时直接在调用线程执行，否则投递到该 Looper 所在线程
    var hostLooper: Looper? = null
) {
    open fun async(action: (Any?) -> Unit, param: Any? = null) {
        // A local copy keeps the null check and the Handler on one looper even if hostLooper is
        // reassigned.
        val myLooper = hostLooper
        if (myLooper == null) {
            try {
                action(param)
            } catch (e: Throwable) {
                e.printStackTrace()
                UniPlatform.errorAdapter?.onUTSError(e)
            }
        } else {
            val handler = Handler(myLooper)
            // Posting returns immediately, and the action runs later on the looper's thread.
            handler.post {
                try {
                    action(param)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    UniPlatform.errorAdapter?.onUTSError(e)
                }
            }
        }
    }
}
