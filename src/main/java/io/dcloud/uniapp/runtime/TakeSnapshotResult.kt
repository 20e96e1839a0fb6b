/*
 * Writes the snapshot bitmap to tmpPath, then on the DOM queue hands one TakeSnapshotSuccess for
 * that path first to success and then to complete.
 */
package io.dcloud.uniapp.runtime

import android.graphics.Bitmap

import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.util.UniUtil

fun takeSnapshotResult(
    bitmap: Bitmap,
    tmpPath: String,
    options: TakeSnapshotOptions
) {
    UniUtil.saveBitmapToFile(bitmap, tmpPath, true)
    UniSDKEngine.queueManager.runOnDomQueue {
        val result = TakeSnapshotSuccess(tmpPath)
        options.success?.invoke(result)
        options.complete?.invoke(result)
    }
}
