package io.dcloud.apicompat

import android.content.Context
import android.content.res.Resources

/**
 * Screen width in px used to turn rpx into px: the width of the tracked activity's display
 * (refreshed when a page activity resumes), the system display before any activity.
 */
object ScreenMetrics {
    @Volatile
    private var width = 0

    fun update(context: Context) {
        width = context.resources.displayMetrics.widthPixels
    }

    fun screenWidth(): Int {
        return if (width > 0) width else Resources.getSystem().displayMetrics.widthPixels
    }
}
