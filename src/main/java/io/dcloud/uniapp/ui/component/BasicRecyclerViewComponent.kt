/*
 * Serves as the base for list-style scroll containers whose list view, list contract and scroll
 * listener are supplied by subclasses through realView, recyclerView and scrollListener. Attribute
 * changes such as thresholds, scroll offsets, scroll-into-view, scrollbar and bounce settings are
 * turned into calls on those objects. Scroll callbacks come back as scroll, scrollend,
 * scrolltoupper and scrolltolower events, with pixel values converted to dip. Adding or removing a
 * child records its index in position lists and then calls postNotifyDataSetChanged; these lists
 * are cleared at render start and on destroy. When the host view is a BounceSmartRecyclerView, it
 * also attaches pull-to-refresh headers and reorders child drawing so sticky headers are drawn
 * last.
 */
package io.dcloud.uniapp.ui.component

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.recyclerview.widget.RecyclerView

import io.dcloud.apicompat.UniComponentHost
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniScrollEvent
import io.dcloud.uniapp.runtime.UniScrollEventDetail
import io.dcloud.uniapp.runtime.UniScrollToLowerEvent
import io.dcloud.uniapp.runtime.UniScrollToLowerEventDetail
import io.dcloud.uniapp.runtime.UniScrollToUpperEvent
import io.dcloud.uniapp.runtime.UniScrollToUpperEventDetail
import io.dcloud.uniapp.ui.component.refresh.CustomRefreshHeader
import io.dcloud.uniapp.ui.component.refresh.DefaultRefreshHeader
import io.dcloud.uniapp.ui.view.list.RecyclerListContract
import io.dcloud.uniapp.ui.view.list.UniRecyclerViewOnScrollListener
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartRefreshHeader
import io.dcloud.uniapp.ui.view.refresh.wrapper.BounceSmartRecyclerView
import io.dcloud.uniapp.ui.view.sticky.UniStickyHeaderView
import io.dcloud.uniapp.ui.view.sticky.UniStickyProxyView
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.utsMapOf

abstract class BasicRecyclerViewComponent(proxy: PageProxy, componentData: IComponentData) :
    BasicScrollContainerComponent<ViewGroup>(proxy, componentData),
    UniComponentHost,
    RecyclerView.ChildDrawingOrderCallback {

    /**
     * These are timestamps of the last scrolltoupper and scrolltolower events; 0 means none has
     * been sent yet. They throttle each event so that it fires at most once per 50 ms window.
     */
    private var sendTopTime: Long = 0
    private var sendBottomTime: Long = 0

    /**
     * This is a depth-first, pre-order search that matches either the component's id or its "id"
     * attribute. The first match wins, and null is returned when no component in the subtree
     * matches.
     */
    private fun findComponentById(component: IComponent, id: String): IComponent? {
        if ((component.id == id) || (component.componentData.attrsMap.has("id") && component.componentData.attrsMap.getString("id") == id)) {
            return component
        }
        if (component is IContainerComponent) {
            for (item in component.children) {
                val result = findComponentById(item, id)
                if (result != null) {
                    return result
                }
            }
        }
        return null
    }

    /**
     * Builds a scroll event whose position on the active axis is read live from recyclerView: the
     * content offset plus the inner view's leading padding. The passed-in value is used only for
     * the other axis, or for both axes when recyclerView is null, in which case the scroll ranges
     * stay 0.
     */
    private fun getScrollEvent(
        oldScrollX: Int,
        oldScrollY: Int,
        deltaX: Int,
        deltaY: Int,
        type: String
    ): UniScrollEvent {
        val detail = UniScrollEventDetail()
        var scrollRangeY: Int = 0
        var scrollRangeX: Int = 0
        var currentScrollX = oldScrollX
        var currentScrollY = oldScrollY
        recyclerView?.let { rv ->
            scrollRangeY = rv.getScrollHeight()
            scrollRangeX = rv.getScrollWidth()
            // orientation 1 is treated as vertical throughout this class, so only the Y offset is
            // refreshed; any other value refreshes the X offset.
            if (orientation == 1) {
                currentScrollY =
                    rv.getContentOffsetY() + rv.innerView.paddingTop
            } else {
                currentScrollX =
                    rv.getContentOffsetX() + rv.innerView.paddingLeft
            }
        }
        // Every value is converted with value2dip, so listeners and the written-back attributes
        // receive dip rather than raw pixels.
        detail.scrollTop = UniUtil.value2dip(currentScrollY)
        detail.scrollLeft = UniUtil.value2dip(currentScrollX)
        detail.scrollHeight = UniUtil.value2dip(scrollRangeY)
        detail.scrollWidth = UniUtil.value2dip(scrollRangeX)
        detail.deltaY = UniUtil.value2dip(deltaY)
        detail.deltaX = UniUtil.value2dip(deltaX)
        return UniScrollEvent(type, detail)
    }

    private fun setLowerThreshold(value: Float) {
        scrollListener?.lowerOffset = value
    }

    /**
     * Resolves the id to a descendant and walks up to the direct child that holds it. It then
     * scrolls to that child's index: as the second argument when vertical, or the first when
     * horizontal. An empty id does nothing.
     */
    private fun setScrollIntoView(targetId: String, recursive: Boolean = true) {
        val container = realView ?: return
        if (TextUtils.isEmpty(targetId)) {
            return
        }
        val itemComponent = this.getItemComponentById(targetId)
        var targetComponent: IComponent? = null
        if (itemComponent != null) {
            targetComponent = getRecyclerItemComponent(itemComponent)
        }
        (children.indexOf(targetComponent)).let {
            if (it >= 0) {
                //找到直接滚动过去
                if (orientation == 1) {
                    recyclerView?.scrollToIndex(
                        0,
                        it,
                        isScrollWithAnimation,
                        200
                    )
                } else {
                    recyclerView?.scrollToIndex(
                        it,
                        0,
                        isScrollWithAnimation,
                        200
                    )
                }
                return
            }
        }
        val component = this
        // When the target is not a child yet, for example because its subtree has not been added,
        // one retry is posted to the view's queue. The retry passes recursive = false, so there
        // are at most two attempts in total.
        container.post() {
            if (recursive) {
                component.setScrollIntoView(targetId, false)
            }
        }
    }


    /**
     * Climbs the parent chain from the given component, which itself counts, and returns the first
     * ancestor that is a direct child of this list. It returns null when the chain ends without
     * reaching one.
     */
    private fun getRecyclerItemComponent(targetComponent: IComponent?): IComponent? {
        var temp = targetComponent
        while (temp != null) {
            if (children.contains(temp)) {
                return temp
            }
            temp = temp.parent
        }
        return null
    }



    /**
     * This is ignored for vertical lists (orientation 1); setScrollTop likewise ignores horizontal
     * lists (orientation 0).
     */
    private fun setScrollLeft(value: Float) {
        if (orientation != 1) {
            recyclerView?.scrollToLeft(
                value,
                isScrollWithAnimation, null
            )
        }
    }

    private fun setScrollTop(value: Float) {
        if (orientation != 0) {
            recyclerView?.scrollToTop(
                value,
                isScrollWithAnimation, null
            )
        }
    }


    private fun setUpperThreshold(value: Float) {
        scrollListener?.let {
            it.upperThreshold = value
        }
    }

    /**
     * The flag is stored so that initScrollBar can reapply it later. Only the scrollbar for the
     * current orientation's axis is toggled.
     */
    private fun showScrollBar(value: Boolean) {
        showScrollBar = value
        if (orientation == 1) {
            realView?.isVerticalScrollBarEnabled = value
        } else {
            realView?.isHorizontalScrollBarEnabled = value
        }

    }


    /**
     * 数据源是否需要发生变化的角标
     */
    var removePositionArray: MutableList<Int> = mutableListOf()
    var insertedPositionArray: MutableList<Int> = mutableListOf()
    var rangeChangedPositionArray: MutableList<Int> = mutableListOf()

    /**
     * hostView and realView can differ: when hostView is a BounceSmartRecyclerView, padding and
     * refresh behaviour go to the wrapper, while overscroll mode and scrollbars are always set on
     * realView.
     */
    abstract val realView: ViewGroup?

    abstract val recyclerView: RecyclerListContract?

    abstract var scrollListener: UniRecyclerViewOnScrollListener?

    var orientation: Int = 1


    private var showScrollBar = true

    override val innerView: ViewGroup?
        get() = realView


    /**
     * The index is read after super has inserted the component, so it is the component's new
     * position in children.
     */
    override fun addChildComponent(component: IComponent, refComponent: IComponent?) {
        super.addChildComponent(component, refComponent)
        this.insertedPositionArray.add(this.children.indexOf(component))
        postNotifyDataSetChanged()
    }

    /**
     * The view is not attached here. Sticky header views are only given realView as their original
     * scroll view.
     */
    override fun addSubView(child: View, index: Int) {
        if (child is UniStickyHeaderView) {
            child.originalScrollView = realView
        }
    }

    /**
     * Returns false when there is no host view or the host is not a BounceSmartRecyclerView. Only
     * the CustomRefreshHeader branch returns true. Both header branches apply the header after a
     * 100 ms delay.
     */
    override fun attachRefreshHeader(header: BaseSmartRefreshHeader, rebound: Boolean): Boolean {
        val hostView = this.hostView ?: return false
        setRebound(rebound)
        if (hostView is BounceSmartRecyclerView) {
            if (header is CustomRefreshHeader) {
                header.setAttach(true)
                hostView.setOnRefreshListener(header as CustomRefreshHeader)
                val component = this
                hostView.postDelayed(
                    Runnable {
                        val headerView = header as CustomRefreshHeader
                        // The header's child component must have a laid-out host view before its
                        // layoutHeight can be used. A lazy or missing view is therefore un-lazied
                        // and created recursively under this component first.
                        if (!headerView.childComponent.hasHostView() || headerView.childComponent.componentData.lazy) {
                            headerView.childComponent.componentData.lazy = false
                            component.proxy.createHostViewRecursive(
                                component.id,
                                headerView.childComponent.id,
                                true
                            )
                        }
                        headerView.attachHostView()
                        val headerHeight = headerView.childComponent.layoutHeight
                        var headerTriggerRate = 1f
                        var headerMaskRate = 2.5f
                        // Rates are expressed relative to the header height. For example, a height
                        // of 100 with refresherThreshold 45 gives a trigger rate of 0.45, and
                        // refresherMaxDragDistance 250 gives a max drag rate of 2.5. Heights of 1
                        // or less keep the defaults 1 and 2.5, which avoids dividing by zero.
                        if (headerHeight > 1) {
                            headerTriggerRate =
                                component.refresherThreshold / headerHeight.toFloat()
                            if (component.refresherMaxDragDistance > 0) {
                                headerMaskRate =
                                    component.refresherMaxDragDistance / headerHeight.toFloat()
                            }
                        }
                        hostView.setHeaderTriggerRate(headerTriggerRate)
                        hostView.setHeaderMaxDragRate(headerMaskRate)
                        hostView.setRefreshHeader(
                            header,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            headerHeight,
                            ResourceUtils.getColor(component.refresherBackground)
                        )
                        // An auto refresh starts only if refresherTriggered was already set and
                        // the page has finished showing.
                        if (component.refresherTriggered && component.pageShowFinish) {
                            hostView.autoRefresh()
                        }
                    }, 100L
                )
                return true
            } else if (header is DefaultRefreshHeader) {
                header.setAttach(true)
                hostView.setOnRefreshListener(header as DefaultRefreshHeader)
                val component = this
                hostView.postDelayed(
                    Runnable {
                        val hostView = hostView as BounceSmartRecyclerView
                        // The default header's height comes from its own refreshHeight rather than
                        // from a component layout.
                        hostView.setRefreshHeader(
                            header,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (header as DefaultRefreshHeader).refreshHeight,
                            ResourceUtils.getColor(component.refresherBackground)
                        )
                        if (component.refresherTriggered && component.pageShowFinish) {
                            hostView.autoRefresh()
                        }
                    }, 100L
                )
            }
        }
        return false
    }

    /**
     * The three position lists only describe changes since the last render, so they are emptied
     * before each render and on destroy.
     */
    fun clearModifyPositionArray() {
        this.removePositionArray.clear()
        this.insertedPositionArray.clear()
        this.rangeChangedPositionArray.clear()
    }

    override fun destroy() {
        super.destroy()
        clearModifyPositionArray()
    }

    override fun detachRefreshHeader(header: BaseSmartRefreshHeader?) {
        val hostView = this.hostView
        if (hostView is BounceSmartRecyclerView) {
            header?.setAttach(false)
            hostView.removeRefreshHeader(header)
        }
    }

    /**
     * Reuses the item view's existing params and creates RecyclerView.LayoutParams only when there
     * are none. Width and height are always overwritten; left and top are not used.
     */
    override fun getChildLayoutParams(
        child: IComponent,
        itemView: View, left: Int, top: Int, width: Int, height: Int
    ): ViewGroup.LayoutParams? {
        var layoutParams = itemView.layoutParams
        layoutParams =
            if (layoutParams == null) RecyclerView.LayoutParams(
                width,
                height
            ) else layoutParams
        layoutParams.width = width
        layoutParams.height = height
        return layoutParams
    }

    /**
     * Searches each direct child's subtree in order and returns the first match, or null.
     */
    fun getItemComponentById(id: String): IComponent? {
        for (item in this.children) {
            val result = findComponentById(item, id)
            if (result != null) {
                return result
            }
        }
        return null
    }

    fun initScrollBar() {
        showScrollBar(showScrollBar)
    }

    override fun isRefreshing(): Boolean {
        val hostView = this.hostView
        if (hostView is BounceSmartRecyclerView) {
            return hostView.isRefreshing()
        }
        return false
    }

    /**
     * The first sticky child, at index temp, is drawn last, and the children after it are drawn in
     * reverse order before it. For example, with childCount 5 and temp 2, draw positions 2, 3 and
     * 4 map to children 4, 3 and 2. Positions before temp are unchanged, as is every position when
     * no sticky child exists.
     */
    override fun onGetChildDrawingOrder(childCount: Int, i: Int): Int {
        val recyclerView = realView
        if (recyclerView != null) {
            val temp = (0 until recyclerView.childCount).indexOfFirst {
                recyclerView.getChildAt(it).let { child -> child is UniStickyHeaderView || child is UniStickyProxyView }
            }
            if (temp != -1 && i >= temp) {
                if (i < (childCount - 1)) {
                    return temp + (childCount - 1) - i
                }
                return temp;
            }
        }
        return i
    }

    override fun onRenderStart() {
        clearModifyPositionArray()
        super.onRenderStart()
    }

    /**
     * Deltas are negated before the event is built. scrollTop and scrollLeft are written back into
     * the attributes without a re-render, so they stay current even when no scroll listener is
     * registered.
     */
    override fun onScrollChanged(recyclerView: RecyclerView, x: Int, y: Int, deltaX: Int, deltaY: Int) {
        if (realView != null) {
            val scrollEvent = this.getScrollEvent(x, y, -deltaX, -deltaY, "scroll")
            componentData.updateAttrsWithoutRender(
                utsMapOf(
                    "scrollTop" to scrollEvent.detail.scrollTop,
                    "scrollLeft" to scrollEvent.detail.scrollLeft
                )
            )
            if (this.containsEvent("scroll")) {
                this.sendEvent(
                    scrollEvent.type,
                    scrollEvent
                )
            }
        }
    }

    override fun onScrollStopped(recyclerView: RecyclerView, x: Int, y: Int) {
        if (realView != null) {
            if (this.containsEvent("scrollend")) {
                // scrollend reports the live position with zero deltas.
                this.sendEvent(
                    "scrollend",
                    getScrollEvent(x, y, 0, 0, "scrollend")
                )
            }
        }
    }


    override fun onScrollToLower(recyclerView: RecyclerView, x: Int, y: Int, direction: String) {
        if (realView != null) {
            val timeMillis = System.currentTimeMillis()
            // This is the 50 ms throttle. Callbacks at 1000, 1030 and 1060 ms send events at 1000
            // and 1060 only. The timestamp is updated even when no listener is registered.
            if (sendBottomTime == 0L || timeMillis - sendBottomTime > 50) {
                sendBottomTime = timeMillis
                if (containsEvent("scrolltolower")) {
                    val event: UniEvent = UniScrollToLowerEvent(
                        "scrolltolower",
                        UniScrollToLowerEventDetail(
                            direction
                        )
                    )
                    this.dispatchEvent(event.type, event)
                }
            }
        }
    }

    override fun onScrollToUpper(recyclerView: RecyclerView, x: Int, y: Int, direction: String) {
        if (realView != null) {
            val timeMillis = System.currentTimeMillis()
            if (sendTopTime == 0L || timeMillis - sendTopTime > 50) {
                sendTopTime = timeMillis
                if (this.containsEvent("scrolltoupper")) {
                    this.sendEvent(
                        "scrolltoupper",
                        UniScrollToUpperEvent(
                            "scrolltoupper",
                            UniScrollToUpperEventDetail(
                                direction
                            )
                        )
                    )
                }
            }
        }
    }

    override fun removeChildComponent(component: IComponent) {
        // The index must be captured before super removes the component, because afterwards
        // indexOf would return -1.
        removePositionArray.add(children.indexOf(component))
        super.removeChildComponent(component)
        postNotifyDataSetChanged()
    }

    override fun scrollBy(x: Int, y: Int) {
        realView?.let { it.scrollBy(x, y) };
    }

    override fun scrollTo(x: Int, y: Int) {
        // false is passed in the position where the setters above pass isScrollWithAnimation.
        this.recyclerView?.scrollToOffset(
            x.toFloat(),
            y.toFloat(),
            false
        )
    }

    abstract fun postNotifyDataSetChanged();

    override fun scrollToTop() {
        this.recyclerView?.scrollToOrigin()
    }

    /**
     * Handled keys return true without calling super. Thresholds are converted to px with a
     * default of 50, and scroll offsets with a default of 0. A null key falls through to the super
     * call at the end, and unknown keys are delegated directly.
     */
    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        val attrs = key;
        when (attrs) {
            "upperThreshold" -> {
                setUpperThreshold(
                    UniUtil.value2px(
                        value,
                        50f
                    )
                )
                return true
            }
            "lowerThreshold" -> {
                setLowerThreshold(
                    UniUtil.value2px(
                        value,
                        50f
                    )
                )
                return true
            }
            "showScrollbar" -> {
                showScrollBar(UniUtil.getBoolean(value, true))
                return true
            }
            "scrollLeft" -> {
                setScrollLeft(UniUtil.value2px(value, 0f))
                return true
            }
            "scrollTop" -> {
                setScrollTop(UniUtil.value2px(value, 0f))
                return true
            }

            "scrollIntoView" -> {
                setScrollIntoView(UniUtil.getString(value) ?: "")
                return true
            }

            "scrollable" -> {
                recyclerView?.isScrollEnabled = UniUtil.getBoolean(value, true)
                return true
            }
            "bounces" -> {
                setRebound(UniUtil.getBoolean(value, true))
                return true
            }
            "rebound" -> {
                // "rebound" is applied only when "bounces" is absent from the attributes, so
                // "bounces" takes precedence whenever both are set.
                if (!componentData.attrsMap.containsKey("bounces")) {
                    setRebound(UniUtil.getBoolean(value, true))
                }
                return true
            }

            null -> run {}
            else -> return super.setAttrProperty(key, value)
        }
        return super.setAttrProperty(key, value)
    }

    override fun setCustomNestedScroll(enable: Boolean) {
        this.recyclerView?.customNestedScroll = enable
    }

    override fun setHostPadding(
        nx: Int, ny: Int,
        nr: Int, nb: Int, px: Int, py: Int, pr: Int, pb: Int
    ) {
        // The bounce wrapper receives only the first four values, as content padding. Otherwise
        // realView gets the pairwise sums: for example, nx 10 with px 4 gives a left padding of
        // 14.
        if (hostView is BounceSmartRecyclerView) {
            (hostView as BounceSmartRecyclerView).setContentPadding(
                nx,
                ny,
                nr,
                nb
            )
        } else {
            realView?.setPadding(nx + px, ny + py, nr + pr, nb + pb)
        }
    }

    /**
     * Records the child's current index in children, which is -1 if it is not a direct child, for
     * the next data-set update.
     */
    fun setRangeChangedPosition(component: IComponent) {
        this.rangeChangedPositionArray.add(this.children.indexOf(component))
    }

    /**
     * Drag-based bounce on the wrapper is used only for vertical lists with the refresher enabled.
     * In that case the native overscroll effect on realView is switched off. In every other case,
     * the wrapper's overscroll drag is turned off if it is on, and native overscroll follows
     * rebound.
     */
    override fun setRebound(rebound: Boolean) {
        super.setRebound(rebound)
        val hostView = this.hostView ?: return
        if (hostView is BounceSmartRecyclerView) {
            if (orientation == 1
                && refresherEnabled
            ) {
                hostView.setEnableOverScrollDrag(rebound)
                hostView.setEnableOverScrollBounce(rebound)
                hostView.setDragRate(1.0f)
                hostView.setReboundDuration(550)
                hostView.setReboundInterpolator(DecelerateInterpolator(1.3f))
                realView?.let { it.overScrollMode = View.OVER_SCROLL_NEVER };
            } else {
                if (hostView.isEnableOverScrollDrag()) {
                    hostView.setEnableOverScrollDrag(false)
                    hostView.setEnableOverScrollBounce(false)
                }
                realView?.let {
                    it.overScrollMode = if (rebound) View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER
                };
            }
        } else {
            realView?.let {
                it.overScrollMode = if (rebound) View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER
            };
        }
    }

}
