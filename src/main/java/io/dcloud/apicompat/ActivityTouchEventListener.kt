package io.dcloud.apicompat

import android.view.MotionEvent

/**
 * Told every touch event that reaches the page activity.
 */
fun interface ActivityTouchEventListener {
    fun onActivityTouchEvent(context: Any, event: MotionEvent?)
}
