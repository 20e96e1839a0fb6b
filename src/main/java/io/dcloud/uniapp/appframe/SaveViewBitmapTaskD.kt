/*
 * Saves the bitmap to the given path, then reports that path as a success through the callbacks in
 * the options.
 */
package io.dcloud.uniapp.appframe

import android.graphics.Bitmap
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.util.UniUtil

class SaveViewBitmapTaskD(private val bitmap: Bitmap, private val path: String, private val options: ViewToTempFilePathOptions) {

    fun execute() {
        UniUtil.saveBitmapToFile(bitmap, path, true)
        // The callbacks are queued only once the save call has returned. On the DOM queue, success
        // runs before complete, and both share one result object.
        UniSDKEngine.getQueueManager().runOnDomQueue { notifyCallbacks(path, options) }
    }

    companion object {
        fun notifyCallbacks(path: String, options: ViewToTempFilePathOptions) {
            val success = ViewToTempFilePathSuccess(path)
            options.success?.invoke(success)
            options.complete?.invoke(success)
        }
    }
}
