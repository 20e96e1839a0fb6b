package io.dcloud.uniapp.ui.view.input

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.EditText
import io.dcloud.uniapp.ui.gesture.GestureDispatcher
import io.dcloud.uniapp.ui.gesture.GestureObservable

/**
 * Host view of input and textarea: an edit text without the platform's own background and
 * padding (the component draws the CSS box), whose touches also reach the gesture dispatcher.
 */
@SuppressLint("ViewConstructor", "AppCompatCustomView")
class UniEditText(context: Context) : EditText(context), GestureObservable {
    private var gestureDispatcher: GestureDispatcher? = null

    init {
        background = null
        setPadding(0, 0, 0, 0)
        includeFontPadding = false
    }

    override fun getGestureDispatcher(): GestureDispatcher? = gestureDispatcher

    override fun registerGesture(gesture: GestureDispatcher?) {
        gestureDispatcher = gesture
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dispatcher = gestureDispatcher
        if (dispatcher?.dispatchPointerEvent(event) == true) {
            return false
        }
        // The edit text always handles the touch (cursor, selection); the dispatcher only reports it.
        val handled = super.onTouchEvent(event)
        dispatcher?.onTouchEvent(this, event)
        dispatcher?.dispatchHoverClass(event)
        return handled
    }
}
