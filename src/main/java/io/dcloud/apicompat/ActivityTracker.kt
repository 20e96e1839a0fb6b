package io.dcloud.apicompat

import android.app.Activity
import android.view.View
import java.lang.ref.WeakReference

/**
 * Tracks the resumed page activity (weakly) and offers the layout predicates the components use.
 */
object ActivityTracker {
    private var current: WeakReference<Activity>? = null

    fun getInstance(): ActivityTracker = this

    val tracker: ActivityTracker get() = this

    fun setCurrentActivity(activity: Activity) {
        current = WeakReference(activity)
    }

    fun getCurrentActivity(): Activity? = current?.get()

    /**
     * Re-reads the metrics of the current activity (after a resume the orientation may differ).
     */
    fun refresh() {
        getCurrentActivity()?.let { ScreenMetrics.update(it) }
    }

    fun layoutCheck(): LayoutCheck = LayoutCheck

    object LayoutCheck {
        fun isLaidOut(view: View): Boolean = view.isLaidOut

        fun fits(view: View, height: Int): Boolean = view.height == height
    }
}
