/*
 * Saves the bitmap to the given path, then reports that path as a success through the callbacks in
 * the options.
 */
package io.dcloud.uniapp.appframe

import android.graphics.Bitmap
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.util.UniUtil

class SaveViewBitmapTaskB(private val bitmap: Bitmap, private val path: String, private val options: ViewToTempFilePathOptions) {

    fun execute() {
        UniUtil.saveBitmapToFile(bitmap, path, true)
        // This is posted only after the save call returns. The callbacks run on the DOM queue,
        // success before complete, and both get the same result object.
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
