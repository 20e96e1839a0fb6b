/*
 * Turns RecyclerView scroll callbacks into edge events for a weakly held UniComponentHost.
 * onScrolled reads content offsets from a RecyclerListContract view. For CustomLinearLayoutManager
 * or StaggeredGridLayoutManager it checks them against thresholds, fires onScrollToUpper or
 * onScrollToLower once per crossing, then reports onScrollChanged. onScrollStateChanged reports
 * onScrollStopped when the list goes idle. The latches upperTriggered and lowerTriggered and
 * lastScrollRange are shared by the horizontal and vertical branches, and a latch rearms only when
 * the offset passes back over a threshold or the scroll range changes.
 */
package io.dcloud.uniapp.ui.view.list

import androidx.recyclerview.widget.CustomLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import io.dcloud.apicompat.UniComponentHost
import io.dcloud.uniapp.util.UniUtil
import java.lang.ref.WeakReference

class UniRecyclerViewOnScrollListener(listener: UniComponentHost) : RecyclerView.OnScrollListener() {
    /**
     * Starts false, so no upper event can fire until a forward scroll has passed upperThreshold
     * (set at 84/120); cleared again when the event fires.
     */
    var upperTriggered = false
    var contentOffsetX = 0
    var contentOffsetY = 0
    /**
     * Stays 0 until the first forward vertical scroll computes it, so until then the rearm check
     * at 109 passes only for a negative offset.
     */
    var verticalLowerThreshold = 0f
    var horizontalLowerThreshold = 0f
    var lastScrollRange = 0

    /**
     * Held weakly so this listener does not keep the host alive; every callback does nothing once
     * the reference is cleared.
     */
    val listenerRef = WeakReference(listener)

    /**
     * Distance from the start, converted to pixels by UniUtil.value2px, within which a backward
     * scroll counts as reaching the upper edge.
     */
    var upperThreshold = UniUtil.value2px(50)

    var lowerOffset = UniUtil.value2px(50)

    /**
     * Starts true so the first approach to the end fires onScrollToLower.
     */
    var lowerTriggered = true

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Only the transition to idle is reported, with the offsets read at that moment.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val listener = listenerRef.get()
            if (listener != null && recyclerView is RecyclerListContract) {
                listener.onScrollStopped(
                    recyclerView,
                    recyclerView.getContentOffsetX(),
                    recyclerView.getContentOffsetY()
                )
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Returns before the offsets are updated, so contentOffsetX/Y keep their last values while
        // scrolling is disabled.
        if (recyclerView !is RecyclerListContract || !recyclerView.isScrollEnabled) {
            return
        }

        contentOffsetX = recyclerView.getContentOffsetX()
        contentOffsetY = recyclerView.getContentOffsetY()
        // Skips calls with no movement at the origin, such as a layout pass on an unscrolled list.
        if (contentOffsetY == 0 && contentOffsetX == 0 && dx == 0 && dy == 0) {
            return
        }

        val isHorizontal = recyclerView.orientation == RecyclerView.HORIZONTAL
        val listener = listenerRef.get()
        if (listener == null) {
            return
        }
        // Any other layout manager gets no callbacks at all, not even onScrollChanged.
        when (val layoutManager = recyclerView.layoutManager) {
            is CustomLinearLayoutManager, is StaggeredGridLayoutManager -> {
                if (isHorizontal) {
                    if (dx < 0) {
                        // Example: upperThreshold 150 px; scrolling right to 400 sets the latch,
                        // scrolling back to 140 fires "left" once and clears it.
                        if (upperTriggered && contentOffsetX <= upperThreshold) {
                            upperTriggered = false
                            listener.onScrollToUpper(
                                recyclerView,
                                contentOffsetX,
                                contentOffsetY,
                                "left"
                            )
                        }
                        if (contentOffsetX < horizontalLowerThreshold) {
                            lowerTriggered = true
                        }
                    } else if (dx > 0) {
                        val scrollRange: Int =
                            recyclerView.computeHorizontalScrollRange() // 滚动的范围
                        // A changed range, such as items added, rearms the lower event even if the
                        // user never scrolled back.
                        if (lastScrollRange != scrollRange) {
                            lastScrollRange = scrollRange
                            lowerTriggered = true
                        }
                        if (contentOffsetX > upperThreshold) {
                            upperTriggered = true
                        }
                        // Example: range 3000, width 1000, lowerOffset 150 gives 1850; offset 1900
                        // while latched fires "right" once.
                        horizontalLowerThreshold =
                            (scrollRange - recyclerView.getWidth() - lowerOffset)
                        // The > 0 test means content not longer than the viewport plus lowerOffset
                        // never fires a lower event.
                        if (horizontalLowerThreshold > 0 && contentOffsetX > horizontalLowerThreshold && lowerTriggered) {
                            lowerTriggered = false
                            listener.onScrollToLower(
                                recyclerView,
                                contentOffsetX,
                                contentOffsetY,
                                "right"
                            )
                        }
                    }
                } else { // isVertical
                    // Mirrors the horizontal branch using the Y offset, the height and
                    // "top"/"bottom".
                    if (dy < 0) { // scroll top
                        if (upperTriggered && contentOffsetY <= upperThreshold) {
                            upperTriggered = false
                            listener.onScrollToUpper(
                                recyclerView,
                                contentOffsetX,
                                contentOffsetY,
                                "top"
                            )
                        }
                        if (contentOffsetY < verticalLowerThreshold) {
                            lowerTriggered = true
                        }
                    } else if (dy > 0) { // scroll bottom
                        val scrollRange: Int =
                            recyclerView.computeVerticalScrollRange() // 滚动的范围
                        if (lastScrollRange != scrollRange) { // 滚动范围变化，可能是 item 增加了、内容高度变化了
                            lastScrollRange = scrollRange
                            lowerTriggered = true // 即使用户一直滑到底部，也会触发
                        }
                        if (contentOffsetY > upperThreshold) {
                            upperTriggered = true
                        }
                        // Example: range 5000, height 1800, lowerOffset 150 gives 3050; offset
                        // 3100 fires "bottom" once until rearmed.
                        verticalLowerThreshold =
                            (scrollRange - recyclerView.getHeight() - lowerOffset)
                        if (verticalLowerThreshold > 0 && contentOffsetY > verticalLowerThreshold && lowerTriggered) {
                            lowerTriggered = false
                            listener.onScrollToLower(
                                recyclerView,
                                contentOffsetX,
                                contentOffsetY,
                                "bottom"
                            )
                        }
                    }
                }
                // Sent after any edge event, for every move that passed the early returns.
                listener.onScrollChanged(
                    recyclerView,
                    contentOffsetX,
                    contentOffsetY,
                    dx,
                    dy
                )
            }
        }
    }
}
