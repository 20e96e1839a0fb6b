/*
 * Renders text whose links respond to taps, starting with black text at 16 units and a 24-unit
 * line height, and sends touches to a registered gesture dispatcher. When text is selectable, the
 * touch listener from setSelectable runs first and switches to link movement on ACTION_UP.
 * onTouchEvent then lets the base view handle the event and switches back to arrow-key movement,
 * so one tap can follow a link while selection keeps working.
 */
package io.dcloud.uniapp.ui.view.rich_text

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.method.ArrowKeyMovementMethod
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import io.dcloud.uniapp.R
import io.dcloud.uniapp.ui.gesture.GestureDispatcher
import io.dcloud.uniapp.ui.gesture.GestureObservable
import io.dcloud.uniapp.util.UniUtil
import kotlin.math.roundToInt

class UniRichTextView(context: Context): AppCompatTextView(context), GestureObservable {

    private var gestureDispatcher: GestureDispatcher? = null

    override fun getGestureDispatcher(): GestureDispatcher? {
        return gestureDispatcher
    }

    init {
        movementMethod = LinkMovementMethod.getInstance()
        setTextColor(Color.BLACK)
        paint.textSize = UniUtil.value2px(16f)
        setLineHeightWithFallback(24f)
        highlightColor = ContextCompat.getColor(context,R.color.uniappx_input_high_color)
    }

    private fun setLineHeightWithFallback(f: Float) {
        val lineHeightVal = UniUtil.value2px(f)
        if (Build.VERSION.SDK_INT >= 28) {
            lineHeight = lineHeightVal.roundToInt()
        } else {
            // Before API 28 there is no lineHeight setter, so the gap between the target and the
            // font's line spacing is added as extra spacing: a 72px target with 57px font spacing
            // adds 15px.
            setLineSpacing(lineHeightVal - paint.getFontMetricsInt(null), 1.0f)
        }
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        var consume = false
        // A true result from the dispatcher reports the event as not consumed and skips hover and
        // selection handling.
        if(gestureDispatcher?.dispatchPointerEvent(event) == true) return false
        if(gestureDispatcher != null){
            consume = gestureDispatcher!!.onTouchEvent(this, event)
            // The base handling runs only when a dispatcher is registered, and its result is
            // ignored in favour of the dispatcher's.
            super.onTouchEvent(event)
        }
        gestureDispatcher?.dispatchHoverClass(event)
        if(isTextSelectable){
            if (event.action == MotionEvent.ACTION_UP) {
                // This runs after the ACTION_UP listener from setSelectable, so selectable text
                // goes back to selection movement after each tap.
                movementMethod = ArrowKeyMovementMethod.getInstance()
                highlightColor = ContextCompat.getColor(context,R.color.uniappx_input_high_color)
            }
        }
        return consume
    }

    override fun registerGesture(gesture: GestureDispatcher?) {
       gestureDispatcher = gesture
    }

    /**
     * Any drawable is accepted, so invalidation from drawables this view does not own still
     * reaches it.
     */
    override fun verifyDrawable(who: Drawable): Boolean {
        super.verifyDrawable(who)
        return true
    }

    fun setSelectable(selectable: Boolean) {
        setTextIsSelectable(selectable)
        if(selectable){
            // Returning false lets onTouchEvent still receive the event after the switch to link
            // movement.
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    movementMethod = LinkMovementMethod.getInstance()
                    highlightColor = Color.TRANSPARENT
                }
                false
            }
        }else{
            setOnTouchListener(null)
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    companion object

}
