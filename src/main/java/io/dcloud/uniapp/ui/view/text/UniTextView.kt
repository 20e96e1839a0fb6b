/*
 * Draws a prebuilt text Layout inside padding and an optional rounded clip, and routes touches to
 * the spans under the finger and to a registered gesture dispatcher. The view keeps no text of its
 * own: `text`, color and typeface all read or change the current `textLayout` and its paint, so
 * these setters do nothing until a layout is assigned. The accessibility description follows the
 * layout text unless `setAriaLabel` has given a non-empty label. A long press can open a one-item
 * popup that copies the text to the system clipboard.
 */
package io.dcloud.uniapp.ui.view.text

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Typeface
import android.text.Layout
import android.text.Spanned
import android.text.TextUtils
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.PopupMenu

import io.dcloud.apicompat.TouchableSpan
import io.dcloud.uniapp.ui.gesture.GestureDispatcher
import io.dcloud.uniapp.ui.gesture.GestureObservable

open class UniTextView(context: Context) : View(context), GestureObservable {
    open var textLayout: Layout? = null
        set(textLayout) {
            if (field != null) {
                invalidate()
            }
            field = textLayout
            if (!hasAriaLabel && (textLayout != null)) {
                // UniTextView 设置可访问性描述
                contentDescription = (textLayout.text)
            }
        }

    /**
     * Set to true by a non-empty `setAriaLabel`. While it is true, assigning a new layout leaves
     * the content description alone.
     */
    private var hasAriaLabel = false

    val text: CharSequence?
        get() = if (textLayout != null) {
            textLayout!!.text
        } else null

    private var pressedSpan: TouchableSpan? = null

    private var gestureDispatcher: GestureDispatcher? = null

    /**
     * The clip path is applied before the padding translation, so it is in view coordinates.
     * `save` and `restore` undo both the clip and the translation for later drawing.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        clipPath?.let { path -> canvas.clipPath(path) }
        if (null !== textLayout) {
            canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
            textLayout!!.draw(canvas)
        }
        canvas.restore()
    }

    private var clipPath: Path? = null

    /**
     * A span is chosen only on ACTION_DOWN and keeps receiving every later event of the gesture
     * until UP or CANCEL clears it. Moving off the span does not switch to another one.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var handled = false
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = hitTestSpan(event)
        }
        if (pressedSpan != null) {
            handled = pressedSpan!!.onTouch(this, event)
        }
        // A text with its own click or touch listeners gets the event, as the other views do; a
        // text without them leaves the touch to its parent.
        gestureDispatcher?.takeIf { d -> listOf("click", "longpress", "touchstart", "touchmove", "touchend", "touchcancel").any { d.component.containsGesture(it) } }
            ?.let { handled = it.onTouchEvent(this, event) || handled }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressedSpan = null
        }
        // `super.onTouchEvent` always runs, so View click and long-click handling, including the
        // copy menu, still sees each event. The result is true if the view, the span or the
        // dispatcher handled it.
        return super.onTouchEvent(event) or handled
    }

    override fun registerGesture(gesture: GestureDispatcher?) {
        gestureDispatcher = gesture
    }

    override fun getGestureDispatcher(): GestureDispatcher? {
        return gestureDispatcher
    }

    /**
     * This is another accessor for the same dispatcher that `registerGesture` and
     * `getGestureDispatcher` use.
     */
    var mGestureDispatcher: GestureDispatcher?
        get() = gestureDispatcher
        set(dispatcher) {
            gestureDispatcher = dispatcher
        }

    /**
     * 设置 aria-label 属性，统一使用 contentDescription
     *
     * @param label aria-label 属性值
     */
    fun setAriaLabel(label: String?) {
        // An empty or null label clears the flag and puts the layout text back as the description.
        // If there is no layout, the old description stays.
        if (!TextUtils.isEmpty(label)) {
            hasAriaLabel = true
            contentDescription = label
        } else {
            hasAriaLabel = false
            // 恢复默认的 contentDescription
            if (textLayout != null) {
                contentDescription = textLayout!!.text
            }
        }
    }

    fun setTextColor(color: Int) {
        textLayout?.paint?.color = color
    }

    fun setTypeface(typeface: Typeface) {
        textLayout?.paint?.typeface = typeface
    }

    /**
     * Sets the clip path for this view so border radius take effects.
     *
     * @param radii The corner radii values in the order: top-left, top-right, bottom-right,
     * bottom-left.
     */
    open fun setClipPath(radii: FloatArray?, mWidth: Int = 0, mHeight: Int = 0) {
        // The rounded rectangle spans from (0,0) to (mWidth, mHeight), and with the default values
        // of 0 it covers nothing. Android's `addRoundRect` reads `radii` as 8 values, an x,y pair
        // for each corner. A single Path is reused and reset on each call, and passing null
        // removes clipping.
        if (radii != null) {
            if (clipPath == null) {
                clipPath = Path()
            }
            clipPath!!.reset()
            clipPath!!.addRoundRect(0f, 0f, mWidth.toFloat(), mHeight.toFloat(), radii, Path.Direction.CW)
        } else {
            clipPath = null
        }
        invalidate()
    }

    /**
     * Maps a touch point to the TouchableSpan under it, or returns null when there is no layout,
     * the text has no spans, or the point is beside the line.
     */
    fun hitTestSpan(event: MotionEvent): TouchableSpan? {
        val layout = textLayout ?: return null
        val x = event.x
        val y = event.y
        // Converts from view coordinates to layout coordinates by removing padding and adding
        // scroll. For example, x=30 with paddingLeft=10 and scrollX=0 gives 20.
        val dx = x - paddingLeft
        val dy = y - paddingTop
        val scrollX = dx + this.scrollX
        val scrollY = dy + this.scrollY
        val textStr = layout.text
        if (textStr !is Spanned) {
            return null
        }
        // `getLineForVertical` clamps to the first or last line, so a touch above or below the
        // text still tests the nearest line.
        val line = layout.getLineForVertical(scrollY.toInt())
        val lineLeft = layout.getLineLeft(line)
        val lineRight = layout.getLineRight(line)
        val spans: Array<TouchableSpan>
        // The horizontal bounds check keeps touches in the empty space before or after a short
        // line from matching the span at the line's edge.
        if (scrollX <= lineRight && lineLeft <= scrollX) {
            val hori = layout.getOffsetForHorizontal(line, scrollX)
            spans = textStr.getSpans(hori, hori, TouchableSpan::class.java)
        } else {
            spans = emptyArray<TouchableSpan>()
        }
        // Return the last matching span, if any
        return if (spans.isEmpty()) {
            null
        } else spans[spans.size - 1]
    }

    /**
     * Enables or disables the copy menu shown on long press.
     *
     * @param enable if true, long pressing on this view will display a copy menu.
     */
    fun enableCopyOnLongPress(enable: Boolean) {
        if (enable) {
            // Show copy menu and copy by click 'Copy' menu item
            setOnLongClickListener { showCopyMenu(this) }
        } else {
            // Remove the long-press copy menu
            setOnLongClickListener(null)
        }
    }

    companion object {
        /**
         * The item title comes from the platform's `android.R.string.copy`, with "Copy" kept if
         * the lookup throws. The same string is captured for the click handler to compare against.
         * Returning true consumes the long click.
         */
        private fun showCopyMenu(view: UniTextView): Boolean {
            val context = view.context
            val menu = PopupMenu(context, view)
            var title = "Copy"
            try {
                title = context.resources.getString(android.R.string.copy)
            } catch (e: Throwable) {
                // fall back to the default title
            }
            val copyMenuItemTitle = title
            menu.menu.add(copyMenuItemTitle)
            menu.setOnMenuItemClickListener { item -> copyTextOnMenuClick(copyMenuItemTitle, view, item) }
            menu.show()
            return true
        }

        private fun copyTextOnMenuClick(copyMenuItemTitle: String, view: UniTextView, item: MenuItem): Boolean {
            // Only the item whose title equals the captured string copies. Any other item returns
            // false, so the menu does not treat it as handled.
            if (copyMenuItemTitle == item.title) {
                val copyText = view.text.toString()
                val context = view.context
                val clip = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The copied text is used both as the clip's label and as its content.
                clip.setPrimaryClip(ClipData.newPlainText(copyText, copyText))
                return true
            }
            return false
        }
    }
}
