/*
 * Keeps a duplicate-free list of touch listeners and hands every touch event to each of them in
 * registration order.
 */
package io.dcloud.apicompat

import android.view.MotionEvent

/**
 * Passes the page activity's touch events on to the registered listeners.
 */
class ActivityTouchEventManager {
    private val listeners = mutableListOf<ActivityTouchEventListener>()

    fun registerListener(listener: ActivityTouchEventListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregisterListener(listener: ActivityTouchEventListener) {
        listeners.remove(listener)
    }

    fun dispatchTouchEvent(context: Any, event: MotionEvent?) {
        // Iterates a copy of the list, so a listener may unregister itself during dispatch without
        // breaking the loop.
        listeners.toList().forEach { it.onActivityTouchEvent(context, event) }
    }
}
