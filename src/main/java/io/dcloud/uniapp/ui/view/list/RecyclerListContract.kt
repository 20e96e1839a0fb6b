package io.dcloud.uniapp.ui.view.list

import androidx.recyclerview.widget.RecyclerView

/**
 * The host view of list-view and waterflow as the scroll containers see it.
 */
interface RecyclerListContract {
    /**
     * RecyclerView.VERTICAL or HORIZONTAL.
     */
    var orientation: Int

    /**
     * Whether this list takes part in custom nested scrolling (nested-scroll-view).
     */
    var customNestedScroll: Boolean

    fun getNodeId(): String

    /** Scroll range (px) across. */
    fun getScrollWidth(): Int

    /** Scroll range (px) down. */
    fun getScrollHeight(): Int

    fun scrollToTop(top: Float, animated: Boolean, callback: (() -> Unit)?)

    /** The list itself, whose padding offsets the reported scroll position. */
    val innerView: RecyclerView

    var isScrollEnabled: Boolean

    /** Scroll offset (px) along each axis; 0 across the list's own axis. */
    fun getContentOffsetX(): Int

    fun getContentOffsetY(): Int

    /** Scrolls so that the item at the index of the list's axis starts at its leading edge. */
    fun scrollToIndex(xIndex: Int, yIndex: Int, animated: Boolean, duration: Int)

    fun scrollToLeft(left: Float, animated: Boolean, callback: (() -> Unit)?)

    /** Scrolls to an absolute content offset (px). */
    fun scrollToOffset(scaleLeft: Float, scaleTop: Float, animated: Boolean, callback: (() -> Unit)? = null)

    /** Scrolls back to the start of the list. */
    fun scrollToOrigin()

    /** The list's items changed at these positions: shows the items as they are now. */
    fun onItemsChanged(insertedPositionList: List<*>, removePositionList: List<*>, rangeChangedPositionArray: List<*>)

    fun scrollToWithAnimation(top: Float, animated: Boolean, callback: (() -> Unit)?) {
        scrollToTop(top, animated, callback)
    }
}
