package io.dcloud.apicompat

import android.app.Activity
import android.content.Context

/**
 * Status-bar queries for the page chrome: whether the status bar shows, where the navigation bar
 * sits ("bottom", "left", "right") and the status-bar height in px.
 */
object StatusBarHelper {
    fun isStatusBarModeEnabled(activity: Activity): Boolean = ActivityUtils.isStatusBarVisible(activity)

    fun getStatusBarMode(activity: Activity): String = ActivityUtils.getNavigationBarPosition(activity)

    fun getStatusBarHeight(context: Context): Int = ActivityUtils.getStatusBarHeight(context)
}
