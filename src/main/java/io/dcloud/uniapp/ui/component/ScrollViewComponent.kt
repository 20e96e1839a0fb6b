/*
 * Backs the scroll-view element with a scroller view. A vertical scroll-view that has a
 * refresherEnabled attribute is also wrapped in a BounceSmartScrollerView refresh layout.
 * initComponentView must run first: it sets horizontal, content and scroller, which the attribute
 * setters, child insertion and scroll methods read later, and which are null or false before then.
 * The component registers itself as the scroller's scroll listener, turns pixel positions into dp
 * scroll events and mirrors them into the element's attributes. destroy unregisters the listener
 * and drops both views.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.runtime.UniScrollEvent
import io.dcloud.uniapp.runtime.UniScrollEventDetail
import io.dcloud.uniapp.runtime.UniScrollToLowerEvent
import io.dcloud.uniapp.runtime.UniScrollToLowerEventDetail
import io.dcloud.uniapp.runtime.UniScrollToUpperEvent
import io.dcloud.uniapp.runtime.UniScrollToUpperEventDetail
import io.dcloud.uniapp.runtime.UniScrollViewElementImpl
import io.dcloud.uniapp.ui.view.UniView
import io.dcloud.uniapp.ui.component.refresh.CustomRefreshHeader
import io.dcloud.uniapp.ui.component.refresh.DefaultRefreshHeader
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartRefreshHeader
import io.dcloud.uniapp.ui.view.refresh.wrapper.BounceSmartScrollerView
import io.dcloud.uniapp.ui.view.scroller.ScrollContainer
import io.dcloud.uniapp.ui.view.scroller.UniHorizontalScrollerView
import io.dcloud.uniapp.ui.view.scroller.UniScrollerView
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.utsMapOf

/**
 * The `scroll-view` tag: a vertical ([UniScrollerView]) or horizontal
 * ([UniHorizontalScrollerView]) scroller, chosen from the element's scroll direction when the
 * view is created ("none" gives a vertical one that does not scroll). The children are placed in
 * a [UniView] inside the scroller, which grows to their extent.
 *
 * Scrolling updates the element's scrollTop/scrollLeft (dp) and sends "scroll",
 * "scrolltoupper", "scrolltolower" and "scrollend" to listeners.
 */
open class ScrollViewComponent(proxy: PageProxy, componentData: IComponentData) :
    BasicScrollContainerComponent<ViewGroup>(proxy, componentData), Scrollable, ScrollContainer.ScrollListener {

    /**
     * The type attribute; "nested" makes this scroll-view the parent of nested scrolling.
     */
    var scrollViewType: String = ""
        private set

    /**
     * The scroller as a ScrollContainer; the view handed back as host view may be the refresh
     * layout around it, so hostView and scroller can differ.
     */
    private var scroller: ScrollContainer? = null
    /**
     * The scroller's single child, which holds every child component view.
     */
    private var content: UniView? = null
    /**
     * Fixed when the view is created; later direction changes only toggle scrolling and never
     * switch the axis.
     */
    private var horizontal = false

    override val innerView: View?
        get() = scroller as? View

    private fun direction(): String {
        // Prefers the element's scrollDirection, then the direction attribute, then "vertical";
        // the last ?: covers getString returning null.
        val element = (componentData as? BasicComponentData)?.node as? UniScrollViewElementImpl
        return element?.scrollDirection ?: UniUtil.getString(componentData.attrsMap["direction"], "vertical") ?: "vertical"
    }

    override fun initComponentView(context: Context): ViewGroup {
        // type is read here as well as in setAttrProperty, so scrollViewType holds a value before
        // any attribute update arrives.
        scrollViewType = UniUtil.getString(componentData.attrsMap["type"], "") ?: ""
        val direction = direction()
        horizontal = direction == "horizontal"
        val inner = UniView(context)
        content = inner
        val view: ViewGroup = if (horizontal) {
            UniHorizontalScrollerView(context, id).also {
                it.isFillViewport = true
                it.parentNestedScrollListener = this
            }
        } else {
            UniScrollerView(context, id).also {
                it.isFillViewport = true
                it.setParentNestedScrollListener(this)
                it.setScrollableView(this)
            }
        }
        // The content matches the scroller across its axis and wraps along it, so its extent along
        // the axis sets the scroll range; isFillViewport stretches it to at least the viewport.
        view.addView(inner, ViewGroup.LayoutParams(
            if (horizontal) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
            if (horizontal) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT))
        val container = view as ScrollContainer
        container.addScrollListener(this)
        // A "none" direction still builds a scroller, one with scrolling turned off.
        container.setScrollable(direction != "none")
        scroller = container
        // A vertical scroll-view with a refresher sits in the refresh layout, which pulls it down.
        if (horizontal || !attrs.containsKey("refresherEnabled")) return view
        // Only in this case is hostView a BounceSmartScrollerView, which isRefreshing and the
        // refresh header methods test for.
        return BounceSmartScrollerView(context, view).apply { setEnableRefresh(refresherEnabled) }
    }

    /**
     * Children go into the content view, a scroller holds only that one child.
     */
    override fun addSubView(child: View, index: Int) {
        // Before the view exists there is no content, so the base class takes the child.
        val inner = content ?: return super.addSubView(child, index)
        (child.parent as? ViewGroup)?.removeView(child)
        // An out-of-range index, including a negative one, appends at the end.
        if (index < 0 || index >= inner.childCount) {
            inner.addView(child)
        } else {
            inner.addView(child, index)
        }
    }

    override fun removeSubView(child: View) {
        // The base removal runs only when content is null, because removeView returns Unit, which
        // is not null.
        content?.removeView(child) ?: super.removeSubView(child)
    }

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        when (key) {
            "scrollTop" -> {
                // scrollTop on a horizontal scroller is ignored but still reported as handled, so
                // the base class never sees it.
                if (!horizontal) {
                    scroller?.scrollToWithAnimation(UniUtil.value2px(value), isScrollWithAnimation, null)
                }
                return true
            }
            "scrollLeft" -> {
                if (horizontal) {
                    scroller?.scrollToLeft(UniUtil.value2px(value), isScrollWithAnimation, null)
                }
                return true
            }
            "upperThreshold" -> {
                // 50 is the default passed to getFloat for both thresholds.
                scroller?.setUpperLength(UniUtil.getFloat(value, 50f))
                return true
            }
            "lowerThreshold" -> {
                scroller?.setLowwerLength(UniUtil.getFloat(value, 50f))
                return true
            }
            "direction", "scrollX", "scrollY" -> {
                // Re-reads the direction from the element and attrs, not from value, so they must
                // already carry the new direction.
                scroller?.setScrollable(direction() != "none")
                return true
            }
            "showScrollbar" -> {
                val show = UniUtil.getBoolean(value, true)
                (scroller as? View)?.let {
                    // At most the bar along the scroll axis is shown.
                    it.isVerticalScrollBarEnabled = show && !horizontal
                    it.isHorizontalScrollBarEnabled = show && horizontal
                }
                return true
            }
            "bounces", "rebound" -> {
                setRebound(UniUtil.getBoolean(value, true))
                return true
            }
            "type" -> {
                scrollViewType = UniUtil.getString(value, "") ?: ""
                return true
            }
        }
        return super.setAttrProperty(key, value)
    }

    override fun onScroll(view: View, x: Int, y: Int, dx: Int, dy: Int) {
        // The element's scrollTop/scrollLeft follow the view without another render.
        componentData.updateAttrsWithoutRender(utsMapOf(
            "scrollTop" to UniUtil.value2dip(y), "scrollLeft" to UniUtil.value2dip(x)))
        // The event and its detail are only built when a listener for "scroll" exists.
        if (containsEvent("scroll")) {
            // Deltas are negated before sending, e.g. a dx of 10 px is passed as -10 px and then
            // converted to dp in scrollDetail.
            sendEvent("scroll", UniScrollEvent("scroll", scrollDetail(x, y, -dx, -dy)))
        }
    }

    override fun onScrollToUpper(view: View, x: Int, y: Int, direction: String) {
        if (containsEvent("scrolltoupper")) {
            sendEvent("scrolltoupper", UniScrollToUpperEvent("scrolltoupper", UniScrollToUpperEventDetail(direction)))
        }
    }

    override fun onScrollToLower(view: View, x: Int, y: Int, direction: String) {
        if (containsEvent("scrolltolower")) {
            sendEvent("scrolltolower", UniScrollToLowerEvent("scrolltolower", UniScrollToLowerEventDetail(direction)))
        }
    }

    override fun onScrollEnd(view: View, x: Int, y: Int) {
        if (containsEvent("scrollend")) {
            // scrollend always reports zero deltas.
            sendEvent("scrollend", UniScrollEvent("scrollend", scrollDetail(x, y, 0, 0)))
        }
    }

    /**
     * All values in dp; deltas are new minus old.
     */
    private fun scrollDetail(x: Int, y: Int, deltaX: Int, deltaY: Int): UniScrollEventDetail {
        val detail = UniScrollEventDetail()
        detail.scrollLeft = UniUtil.value2dip(x)
        detail.scrollTop = UniUtil.value2dip(y)
        // Sizes fall back to 0 once the scroller has been dropped.
        detail.scrollWidth = UniUtil.value2dip(scroller?.scrollWidth ?: 0)
        detail.scrollHeight = UniUtil.value2dip(scroller?.scrollHeight ?: 0)
        detail.deltaX = UniUtil.value2dip(deltaX)
        detail.deltaY = UniUtil.value2dip(deltaY)
        return detail
    }

    override fun isRefreshing(): Boolean = (hostView as? BounceSmartScrollerView)?.isRefreshing ?: false

    /**
     * Sets [refreshHeader] on the refresh layout once it is laid out: a refresher slot child at its
     * own height, the default header at 80; the threshold and furthest pull become rates of that height.
     */
    override fun attachRefreshHeader(refreshHeader: BaseSmartRefreshHeader, rebound: Boolean): Boolean {
        // Only the refresh-wrapped form accepts a header; a horizontal scroll-view, or one without
        // refresherEnabled, returns false.
        val host = hostView as? BounceSmartScrollerView ?: return false
        setRebound(rebound)
        refreshHeader.setAttach(true)
        host.setOnRefreshListener(refreshHeader)
        // Posted so the height is read after the refresh layout has been laid out.
        host.post {
            val height = if (refreshHeader is CustomRefreshHeader) {
                val child = refreshHeader.childComponent
                // A lazy or viewless slot child gets its host views created first, so
                // attachHostView has a view to attach and a height to read.
                if (!child.hasHostView() || child.componentData.lazy) {
                    child.componentData.lazy = false
                    proxy.createHostViewRecursive(id, child.id, true)
                }
                refreshHeader.attachHostView()
                child.layoutHeight
            } else {
                (refreshHeader as DefaultRefreshHeader).refreshHeight
            }
            // Guards the divisions. For example, a threshold of 45 over a height of 90 gives a
            // trigger rate of 0.5, and a max drag distance of 0 or less falls back to 2.5 times
            // the header height.
            if (height > 1) {
                host.setHeaderTriggerRate(refresherThreshold / height)
                host.setHeaderMaxDragRate(if (refresherMaxDragDistance > 0) refresherMaxDragDistance / height else 2.5f)
            }
            host.setRefreshHeader(refreshHeader, ViewGroup.LayoutParams.MATCH_PARENT, height, ResourceUtils.getColor(refresherBackground))
            // A refresher already marked triggered starts refreshing here, but only once the page
            // has finished showing.
            if (refresherTriggered && pageShowFinish) host.autoRefresh()
        }
        return true
    }

    override fun detachRefreshHeader(refreshHeader: BaseSmartRefreshHeader?) {
        // There is nothing to detach when the host is not a refresh layout.
        val host = hostView as? BounceSmartScrollerView ?: return
        refreshHeader?.setAttach(false)
        host.removeRefreshHeader(refreshHeader)
    }

    override fun setCustomNestedScroll(isNested: Boolean) {
        // Other scroller types ignore the nested-scroll setting.
        when (val view = scroller) {
            is UniScrollerView -> view.customNestedScroll = isNested
            is UniHorizontalScrollerView -> view.customNestedScroll = isNested
        }
    }

    override fun scrollTo(x: Int, y: Int) {
        val view = scroller as? View ?: return
        // With animation, only the scroller's own axis is used: x when horizontal, y otherwise.
        // Without animation, View.scrollTo takes both.
        if (isScrollWithAnimation) {
            if (horizontal) scroller?.scrollToLeft(x.toFloat(), true, null) else scroller?.scrollToWithAnimation(y.toFloat(), true, null)
        } else {
            view.scrollTo(x, y)
        }
    }

    override fun scrollBy(dx: Int, dy: Int) {
        // Horizontal scrollers use smoothScroll and vertical ones scrollByOffset, both passing the
        // animation flag.
        if (horizontal) {
            scroller?.smoothScroll(dx, dy, isScrollWithAnimation)
        } else {
            scroller?.scrollByOffset(dx, dy, isScrollWithAnimation)
        }
    }

    override fun scrollToTop() {
        scrollTo(0, 0)
    }

    override fun destroy() {
        // Unregisters before dropping the reference, so the scroller stops calling back into this
        // component.
        scroller?.removeScrollListener(this)
        scroller = null
        content = null
        super.destroy()
    }
}
