/*
 * Tracks which adapter position holds key focus in a RecyclerView and supplies the list's hooks
 * for D-pad keys, focus search, scroll-into-view and drawing order. onKeyDown and
 * requestChildFocus set focusedPosition, and onDataChanged resets it when the list shrinks past
 * it. The next key press reads it. getChildDrawingOrder instead reads the live focused child.
 */
package io.dcloud.apicompat

import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Key focus in a list: the arrow keys move focus to the item before or after the focused one,
 * scrolling it into view, and the focused item is drawn last.
 */
class FocusDispatcher(private val recyclerView: RecyclerView) {
    private var focusedPosition = RecyclerView.NO_POSITION

    fun onDataChanged() {
        // If the remembered position no longer exists after a change, focus resets; a list without
        // an adapter counts as empty.
        if (focusedPosition >= (recyclerView.adapter?.itemCount ?: 0)) {
            focusedPosition = RecyclerView.NO_POSITION
        }
    }

    fun onKeyDown(keyCode: Int) {
        val step = when (keyCode) {
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT -> 1
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT -> -1
            else -> return
        }
        val count = recyclerView.adapter?.itemCount?.takeIf { it > 0 } ?: return
        // With no focus yet, the first arrow key lands on item 0 whatever its direction. Otherwise
        // the step is clamped: with 5 items, Down at position 4 stays at 4.
        val target = (if (focusedPosition == RecyclerView.NO_POSITION) 0 else focusedPosition + step).coerceIn(0, count - 1)
        focusedPosition = target
        recyclerView.scrollToPosition(target)
        // Right after scrollToPosition an off-screen target may not be laid out yet, so the holder
        // can be null and no focus is requested then.
        recyclerView.findViewHolderForAdapterPosition(target)?.itemView?.requestFocus()
    }

    fun focusSearch(focused: View, direction: Int): View? {
        val position = recyclerView.findContainingViewHolder(focused)?.bindingAdapterPosition ?: return null
        // FOCUS_UP, FOCUS_LEFT, FOCUS_BACKWARD and any other direction step back by one; a
        // neighbour that is not laid out gives null.
        val step = if (direction == View.FOCUS_DOWN || direction == View.FOCUS_RIGHT || direction == View.FOCUS_FORWARD) 1 else -1
        return recyclerView.findViewHolderForAdapterPosition(position + step)?.itemView
    }

    fun requestChildFocus(child: View, focused: View) {
        focusedPosition = recyclerView.getChildAdapterPosition(child)
        recyclerView.invalidate()
    }

    fun requestChildRectangleOnScreen(child: View, rect: Rect, immediate: Boolean): Boolean {
        // dy is how far the rectangle's top lies above the padded top (negative when hidden), and
        // bottom is how far it passes the padded bottom; the top wins, e.g. dy -30 scrolls up 30
        // px.
        val dy = child.top + rect.top - recyclerView.paddingTop
        val bottom = child.top + rect.bottom - (recyclerView.height - recyclerView.paddingBottom)
        val scroll = if (dy < 0) dy else if (bottom > 0) bottom else 0
        if (scroll == 0) {
            return false
        }
        if (immediate) recyclerView.scrollBy(0, scroll) else recyclerView.smoothScrollBy(0, scroll)
        return true
    }

    fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        val focused = recyclerView.focusedChild ?: return drawingPosition
        val index = recyclerView.indexOfChild(focused)
        return when {
            index < 0 -> drawingPosition
            // Moves the focused child to the last slot: with 4 children and focus at index 1,
            // drawing positions 0,1,2,3 draw children 0,2,3,1.
            drawingPosition == childCount - 1 -> index
            drawingPosition >= index -> drawingPosition + 1
            else -> drawingPosition
        }
    }
}
