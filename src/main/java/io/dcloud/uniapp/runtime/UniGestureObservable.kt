/*
 * Gesture hook for elements: registerGesture and getGestureDispatcher both go through the
 * implementer's setDispatcher and getDispatcher storage, and onGesture forwards touches to that
 * dispatcher.
 */
package io.dcloud.uniapp.runtime

import android.view.MotionEvent
import android.view.View

import io.dcloud.uniapp.ui.gesture.GestureDispatcher
import io.dcloud.uniapp.ui.gesture.GestureObservable

public interface UniGestureObservable : GestureObservable {

    override fun getGestureDispatcher(): GestureDispatcher? {
        return this.getDispatcher()
    }

    public fun setDispatcher(v: GestureDispatcher?)

    public fun getDispatcher(): GestureDispatcher?

    public override fun registerGesture(gesture: GestureDispatcher) {
        this.setDispatcher(gesture)
    }

    public fun onGesture(view: View, event: MotionEvent?): Boolean {
        val dispatcher = this.getDispatcher()
        if (event != null && dispatcher != null) {
            return dispatcher.onTouchEvent(view, event)
        }

        // Reached when either the event or the dispatcher is null, and it reports the touch as
        // unhandled.
        return false
    }

}
