/*
 * Pins list items that a StickyAdapter marks as sticky onto a StickyHeaderHost while a vertical
 * UniRecyclerView scrolls, and puts them back into their item container when they scroll back.
 * onScrolled walks adapter positions and calls updateStickyHeader. That method works out an offset
 * below the headers already pinned, then either attachStickyAt moves the item's view into the host
 * or removeStickyHeader returns it through attachToContainer. stickyHeaders is the ordered stack
 * of pinned NativeHostViews, and its last entry sets where the next header starts. When a pinned
 * header of another section allows pushPinnedHeader, updatePushUpHeader and pushSectionHeaders
 * shift that section's pinned headers up by translationY, and resetSectionTranslation restores
 * them. headerHost gets onManagerAttached on each attach and onManagerReleased when the stack
 * empties.
 */
package io.dcloud.uniapp.ui.view.list.sticky

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import io.dcloud.apicompat.NativeHostView
import io.dcloud.apicompat.StickyAdapter
import io.dcloud.apicompat.StickyHeaderCallback
import io.dcloud.apicompat.StickyHeaderHost
import io.dcloud.apicompat.ViewHolderFinder
import io.dcloud.uniapp.ui.view.list.UniRecyclerView
import kotlin.math.roundToInt

/**
 * 吸顶管理
 */
class StickyHeaderManager(
    val recyclerView: UniRecyclerView,
    val stickyItemsProvider: StickyAdapter,
    val headerHost: StickyHeaderHost
) : RecyclerView.OnScrollListener(), ViewTreeObserver.OnGlobalLayoutListener, StickyHeaderCallback {

    //找到ViewHolder的查找器
    val viewHolderFinder = ViewHolderFinder(recyclerView)

    val tag = "StickyHeaderManager"

    /**
     * Last view moved by attachStickyAt or removeStickyHeader; attachStickyAt leaves it INVISIBLE
     * and onGlobalLayout shows it again.
     */
    var currentStickyView: View? = null

    //最后一个childView的位置
    var lastChildPosition = 0

    //存储的吸顶View，一个Section中可能有多个
    var stickyHeaders = mutableListOf<NativeHostView>()

    /**
     * Top of the stack, the most recently pinned header; null when nothing is pinned.
     */
    val lastStickyHeader: NativeHostView?
        get() {
            return if (stickyHeaders.isNotEmpty()) stickyHeaders.last() else null
        }

    /**
     * Uses the recyclerView field rather than the parameter, and acts only for vertical
     * orientation; horizontal scrolls change nothing here.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val firstChildPosition: Int = this.recyclerView.firstChildPosition
        val lashChildPosition: Int = this.recyclerView.lashChildPosition
        //滚动的位置差
        val diff = lastChildPosition - lashChildPosition
        // diff is positive when the last visible position moved back since the previous call, e.g.
        // 20 then 17 gives 3.
        lastChildPosition = lashChildPosition
        if (this.recyclerView.orientation == RecyclerView.VERTICAL) {
            if (dy > 0) {
                // On a forward scroll every position from 0 up to, but not including, the last
                // visible one is checked, so the cost grows with the scroll position.
                for (position in 0..<lashChildPosition) {
                    updateStickyHeader(position, firstChildPosition, dx, dy)
                }
            } else {
                // Positions that just left the bottom, e.g. 20 down to 17, have any translated
                // header restored and unpinned before the normal walk below.
                if (diff > 0) {
                    for (position in (lashChildPosition + diff) downTo lashChildPosition) {
                        if (stickyItemsProvider.isStickyPosition(position)) {
                            val stickyHeaderView =
                                stickyItemsProvider.getStickyItem(position)
                            if (stickyHeaderView != null && stickyHeaderView.isTranslation) {
                                if (stickyHeaderView.pushUpStickyHeader != null) {
                                    val lastStickyHeader = stickyHeaderView.pushUpStickyHeader!!
                                    resetSectionTranslation(lastStickyHeader)
                                    stickyHeaderView.pushUpStickyHeader = null
                                }
                                removeStickyHeader(stickyHeaderView)
                            }
                        }
                    }
                }
                // Walks from the last visible position back to 0, so lower headers are handled
                // before the ones above them.
                for (position in lashChildPosition downTo 0) {
                    updateStickyHeader(position, firstChildPosition, dx, dy)
                }
            }
        }
    }

    /**
     * Decides for one position whether its sticky item should be pinned, pushed or released, based
     * on its container's top and the bottom of the headers already pinned.
     */
    fun updateStickyHeader(position: Int, firstChildPosition: Int, dx: Int, dy: Int) {
        if (stickyItemsProvider.isStickyPosition(position)) {
            //当前列表中的item是否是吸顶View
            val stickyItem = stickyItemsProvider.getStickyItem(position)
            val stickyContainer = stickyItem?.parentContainer
            if (stickyItem == null || stickyContainer == null) {
                return
            }
            // Fractional top of the container in its parent; rounded to an Int when passed to
            // updatePushUpHeader.
            val stickyOffsetTop = stickyContainer.topForParent
            val lastStickyOffsetTop: Int
            // A container that still has children is treated as not yet pinned; only then, on a
            // forward scroll, does the new header start below the last pinned one.
            if (stickyContainer.hasChildren() && dy >= 0) {
                val lastStickyHeader: NativeHostView? = lastStickyHeader
                if (lastStickyHeader != null && stickyItem != lastStickyHeader) {
                    //当前View上方如果有其它吸顶View，需要让新的View的位置从上面的View下方开始
                    if (lastStickyHeader.stickySection == stickyItem.stickySection
                    ) {
                        // Same section: stack directly under the previous header, e.g.
                        // translationY 0 and height 48 give 48.
                        lastStickyOffsetTop =
                            lastStickyHeader.stickyView.translationY.roundToInt() + lastStickyHeader.stickyView.height
                    } else {
                        lastStickyOffsetTop =
                            if (lastStickyHeader.stickySection?.pushPinnedHeader == true && lastStickyHeader.canPushUp()) {
                                stickyItem.expectPushUpStickyHeader = lastStickyHeader
                                val same = findSameSectionHeader(stickyItem)
                                if (same != null) {
                                    same.stickyView.translationY.roundToInt() + same.stickyView.height
                                } else {
                                    0
                                }
                            } else {
                                lastStickyHeader.stickyView.translationY.roundToInt() + lastStickyHeader.stickyView.height
                            }
                    }
                } else {
                    lastStickyOffsetTop = 0
                }
            } else if (!stickyContainer.hasChildren() && dy < 0) {
                // Already pinned and scrolling back: the header's own current translationY is the
                // reference.
                lastStickyOffsetTop = stickyItem.stickyView.translationY.roundToInt()
            } else {
                lastStickyOffsetTop = 0
            }
            //检查Stick上推效果
            updatePushUpHeader(stickyItem, stickyOffsetTop.roundToInt(), dx, dy)
            // Items above the first visible position are pinned outright; on a forward scroll an
            // item is pinned once its container top reaches the offset; on a backward scroll it is
            // released once its container is below the offset, not flagged isAttachSticky and
            // still attached.
            if (position < firstChildPosition && stickyContainer.hasChildren()) {
                attachStickyAt(position, lastStickyOffsetTop)
            } else if (dy >= 0 && stickyOffsetTop <= lastStickyOffsetTop && stickyContainer.hasChildren()
            ) {
                attachStickyAt(position, lastStickyOffsetTop)
            } else if (dy < 0 && !stickyItem.isAttachSticky && stickyOffsetTop > lastStickyOffsetTop && !stickyContainer.hasChildren() && stickyContainer.parent != null) {
                removeStickyHeader(stickyItem)
            }
        }
    }

    //查找同组的上一个吸顶Header
    fun findSameSectionHeader(header: NativeHostView): NativeHostView? {
        // Searches from the top of the stack down, so the most recently pinned match is returned.
        for (i in stickyHeaders.size - 1 downTo 0) {
            val nativeHostView = stickyHeaders[i]
            if (header != nativeHostView && header.stickySection == nativeHostView.stickySection) {
                return nativeHostView
            }
        }
        return null
    }

    /**
     * 重置一个区间的吸顶Header
     * @param stickyHeader 吸顶Header
     */
    fun resetSectionTranslation(stickyHeader: NativeHostView) {
        // If the header is not tracked, indexOf gives -1 and the downTo loop runs no iterations.
        val startIndex = stickyHeaders.indexOf(stickyHeader)
        for (i in startIndex downTo 0) {
            val header = stickyHeaders[i]
            // Restores the stored translation and visibility of this header and every same-section
            // header pinned before it, and clears the push lock.
            if (header == stickyHeader || header.stickySection == stickyHeader.stickySection) {
                header.isTranslation = false
                header.stickyView.translationY = header.stickyTranslationY
                header.stickyView.translationX = header.stickyTranslationX
                if (header.stickyView.visibility != View.VISIBLE) {
                    header.stickyView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Does nothing when the item has no parentContainer; otherwise the view goes back with layout
     * params created by the list.
     */
    fun attachToContainer(item: NativeHostView) {
        val container = item.parentContainer
        container?.attachContent(item.stickyView, recyclerView.createLayoutParams())
    }

    override fun onGlobalLayout() {
        if (currentStickyView != null && currentStickyView != null) {
            currentStickyView?.visibility = View.VISIBLE
        }
    }

    /**
     * 直接放到HeaderContainer中被移除，再重新开始管理
     * @param newStickyPosition 吸顶View在List中的位置
     * @param lastStickyOffsetTop 吸顶View偏移
     */
    fun attachStickyAt(newStickyPosition: Int, lastStickyOffsetTop: Int) {
        // Negative positions are ignored, and nothing happens when no ViewHolder is found for the
        // position.
        if (newStickyPosition < 0) {
            return
        }
        val stickyViewHolder =
            viewHolderFinder.findViewHolder(newStickyPosition)
        if (stickyViewHolder != null) {
            //需要显示的吸顶View
            currentStickyView = (stickyViewHolder.itemView as ViewGroup).getChildAt(0)
            // The item's first child is detached from the item and kept hidden until the next
            // global layout, so it does not show before the host has laid it out.
            removeViewFromParent(currentStickyView)
            if (currentStickyView != null) {
                currentStickyView?.visibility = View.INVISIBLE
            }
            // Width and height are copied from the item's own layout params so the pinned view
            // keeps the item's size.
            val layoutParams = stickyViewHolder.itemView.layoutParams
            val width = layoutParams.width
            val height = layoutParams.height
            val marginLeft: Int
            val marginTop: Int
            // The offset becomes the top margin in vertical lists and the left margin otherwise;
            // the other margin is taken from the item when it has margins.
            if (recyclerView.orientation == RecyclerView.VERTICAL) {
                marginTop = lastStickyOffsetTop
                marginLeft = if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.leftMargin
                } else {
                    0
                }
            } else {
                marginLeft = lastStickyOffsetTop
                marginTop = if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin
                } else {
                    0
                }
            }
            // Called on every successful attach, not only for the first header.
            headerHost.onManagerAttached(this)
            val layoutPosition: Int
            // A view that is not a NativeHostView is added at index 0 and never tracked, so
            // removeStickyHeader cannot return it later.
            val nativeHostView = (currentStickyView as? NativeHostView)
            if (nativeHostView != null) {
                nativeHostView.headerManager = this
                stickyHeaders.add(nativeHostView)
                // Host index equals stack index, e.g. the third pinned header goes to position 2.
                layoutPosition = stickyHeaders.size - 1
                nativeHostView.stickyTop = marginTop
            } else {
                layoutPosition = 0
            }
            headerHost.addStickyView(
                currentStickyView,
                layoutPosition,
                width,
                height,
                marginLeft,
                marginTop
            )
        }
    }

    /**
     * Only tracked headers are handled; the view leaves the host, has its sticky state and
     * translations reset, and returns to its container.
     */
    override fun removeStickyHeader(stickyHeader: NativeHostView) {
        if (stickyHeaders.isEmpty() || !stickyHeaders.contains(stickyHeader)) {
            return
        }
        stickyHeaders.remove(stickyHeader)
        stickyHeader.headerManager = null
        currentStickyView = stickyHeader.stickyView
        stickyHeader.stickyTop = 0
        stickyHeader.isTranslation = false
        stickyHeader.isAttachSticky = false
        removeViewFromParent(currentStickyView)
        if (currentStickyView != null) {
            currentStickyView!!.translationY = 0f
        }
        if (currentStickyView != null) {
            currentStickyView!!.translationX = 0f
        }
        attachToContainer(stickyHeader)
        // The host is released only when the last pinned header is gone.
        if (stickyHeaders.isEmpty()) {
            headerHost.onManagerReleased(this)
        }
    }

    /**
     * Views whose parent is not a ViewGroup, or that have no parent, are left alone.
     */
    fun removeViewFromParent(view: View?) {
        val parent = view?.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    /**
     * 清空所有吸顶的View
     */
    fun clearStickyHeaders() {
        // Views are only detached from their parent here; they are not put back into their
        // containers.
        for (stickyHeader in stickyHeaders) {
            stickyHeader.isAttachSticky = false
            removeViewFromParent(stickyHeader.stickyView)
        }
        stickyHeaders.clear()
    }

    /**
     * 检查Stick上推效果
     *
     * @param stickyItem      吸顶条目
     * @param stickyOffsetTop 推动到的位置
     */
    fun updatePushUpHeader(stickyItem: NativeHostView, stickyOffsetTop: Int, dx: Int, dy: Int) {
        // Without a header recorded by updateStickyHeader there is nothing to push.
        val expectHeader = stickyItem.expectPushUpStickyHeader ?: return
        // Bottom edge of the pinned header, e.g. stickyTop 0 and height 48 give 48.
        val lastItemBottomOffset = expectHeader.stickyTop + expectHeader.stickyView.height
        // dy > 0 向下滚动，View向上滚动,直到Header->lastHeader被推向顶部，lastHeader处在sticky状态
        if (dy > 0 && stickyOffsetTop < lastItemBottomOffset) {
            // 暂时叫：Translation向上滚动阶段
            if (!stickyItem.isTranslation) { //已经到达指定位置,在顶部叠加
                // Example: stickyOffsetTop 30 gives a target of 0 + 30 - 48 = -18, so the pinned
                // header is moved up to overlap by 18 px.
                stickyItem.pushUpStickyHeader = expectHeader
                pushSectionHeaders(
                    expectHeader,
                    dx,
                    (expectHeader.stickyTop + stickyOffsetTop - lastItemBottomOffset).toFloat(),
                    true
                )
                return
            }
            // Once translating, the push continues only while this item is pushing that same
            // header.
            if (stickyItem.pushUpStickyHeader == expectHeader) {
                pushSectionHeaders(
                    expectHeader,
                    dx,
                    (expectHeader.stickyTop + stickyOffsetTop - lastItemBottomOffset).toFloat(),
                    true
                )
                return
            }
        } else {
            // Otherwise the header is pushed while the item's top is within the band from its own
            // stickyTop up to the pinned header's bottom.
            if (stickyOffsetTop < lastItemBottomOffset && stickyOffsetTop >= stickyItem.stickyTop) {
                stickyItem.pushUpStickyHeader = expectHeader
                pushSectionHeaders(
                    expectHeader,
                    dx,
                    (expectHeader.stickyTop + stickyOffsetTop - lastItemBottomOffset).toFloat(),
                    false
                )
                return
            } else if (dy < 0 && stickyOffsetTop > lastItemBottomOffset && expectHeader.stickyView.translationY != expectHeader.stickyTranslationY && expectHeader.isAttachSticky && stickyItem.pushUpStickyHeader == expectHeader) {
                resetSectionTranslation(expectHeader)
                stickyItem.pushUpStickyHeader = null
            }
        }
    }

    /**
     * push吸顶栏的Item
     * @param header 要上推的吸顶View
     * @param dx 横向滚动距离
     * @param translationY 上推位移
     * @param isPushUp 是上推效果，true为Translation状态，false为上推状态
     */
    fun pushSectionHeaders(
        header: NativeHostView,
        dx: Int,
        translationY: Float,
        isPushUp: Boolean
    ) {
        // Does nothing unless header is tracked in stickyHeaders.
        if (!stickyHeaders.contains(header)) return

        val startIndex = stickyHeaders.indexOf(header)

        //所有Sticky Header向上滚动的位置
        val currentTranslation = header.stickyView.translationY
        // Difference between current and target translation; subtracting it moves the whole
        // section together, e.g. current -10 and target -18 give 8, so each header moves up 8 px.
        val scrollOffset = currentTranslation - translationY
        // Horizontal lists are never shifted.
        if (recyclerView.orientation == RecyclerView.VERTICAL) {
            for (i in startIndex downTo 0) {
                val stickyHeader = stickyHeaders[i]
                // Only the given header and same-section headers pinned before it move; other
                // sections keep their place.
                if (stickyHeader != header && stickyHeader.stickySection != header.stickySection) {
                    continue
                }

                //上推锁定
                stickyHeader.isTranslation = true

                val headerView = stickyHeader.stickyView
                headerView.translationY = headerView.translationY - scrollOffset
            }
        }
    }
}
