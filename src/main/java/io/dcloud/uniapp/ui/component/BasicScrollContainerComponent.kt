/*
 * Adds pull-to-refresh control and nested-scroll forwarding to scroll containers built on
 * BasicContainerComponent. Attribute updates arrive through setAttrProperty, which routes
 * refresher keys to private setters that store the value and, when the host view is a
 * BaseSmartSwipeLayout, push it to that layout. The refresh header is either a
 * DefaultRefreshHeader styled "black", "white" or "none", or a CustomRefreshHeader built from a
 * child marked with slot "refresher". Subclasses attach and detach the header through the abstract
 * hooks. Nested-scroll callbacks are passed to componentData only when the target view has custom
 * nested scrolling on, and a triggered refresh waits until the page frame is shown.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.custom.smart.refresh.layout.SmartRefreshLayout
import com.custom.smart.refresh.layout.constant.RefreshState

import io.dcloud.apicompat.ActivityTracker
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.component.refresh.CustomRefreshHeader
import io.dcloud.uniapp.ui.component.refresh.DefaultRefreshHeader
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartRefreshHeader
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartSwipeLayout
import io.dcloud.uniapp.ui.view.scroller.ScrollContainer
import io.dcloud.uniapp.ui.view.scroller.UniHorizontalScrollerView
import io.dcloud.uniapp.ui.view.scroller.UniScrollerView
import io.dcloud.uniapp.ui.view.list.RecyclerListContract
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil

abstract class BasicScrollContainerComponent<T : ViewGroup>(proxy: PageProxy, componentData: IComponentData) :
    BasicContainerComponent<T>(proxy, componentData),
    IParentNestedScrollListener {
    var isScrollWithAnimation: Boolean = false
    /**
     * The header currently in use, or null before one is created; it is replaced whenever the
     * style switches between default and custom headers.
     */
    private var refreshHeader: BaseSmartRefreshHeader? = null
    /**
     * Gates the style, threshold and max-drag setters, which return early while this is false.
     */
    internal var refresherEnabled: Boolean = false
    /**
     * Kept even before the page is shown, so the init listener can start the refresh later.
     */
    internal var refresherTriggered: Boolean = false
    /**
     * Passed to attachRefreshHeader on each attach; changing it does not re-attach a header that
     * is already attached.
     */
    var rebound: Boolean = true
        private set

    /**
     * "black" and "white" select the default header; "none" selects the last custom header if one
     * exists.
     */
    private var refresherDefaultStyle = "black"
    internal var refresherThreshold = UniUtil.value2px(45)
    /**
     * Stays -1f until setRefresherMaxDragDistance runs with refresher enabled.
     */
    internal var refresherMaxDragDistance = -1f
    internal var refresherBackground = "transparent"
    /**
     * Every child with slot "refresher", in insertion order; nothing is removed from this list
     * here, and "none" always uses the last entry.
     */
    private val customRefreshHeaders: MutableList<IComponent> = ArrayList()

    val NESTED_SCROLL_VIEW = "nested-scroll-view"
    /**
     * Guards setRefresherTriggered, which starts no refresh until this is true.
     */
    var pageShowFinish = false

    init {
        // If the frame is not shown yet, a one-shot listener sets the flag and starts any refresh
        // that was requested in the meantime.
        if (!proxy.isFrameViewShow()) {
            proxy.addFrameViewEventListener(object : PageProxy.FrameViewEventListener {
                override fun onFrameViewShow() {
                    pageShowFinish = true
                    if (refresherTriggered && refreshHeader != null) {
                        (hostView as? ViewGroup)?.let {
                            if (it is BaseSmartSwipeLayout) {
                                it.autoRefresh()
                            }
                        }
                    }
                    // Removing itself makes the listener run only once.
                    proxy.removeFrameViewEventListener(this)
                }
            })
        } else {
            pageShowFinish = true
        }
    }

    /**
     * Callers clear any CustomRefreshHeader before this point, because the cast below expects null
     * or a DefaultRefreshHeader.
     */
    private fun attachDefaultRefreshHeader(context: Context, style: String) {
        if (refreshHeader == null) {
            refreshHeader = DefaultRefreshHeader(context, style, this)
        }
        (refreshHeader as DefaultRefreshHeader).applyStyle(style)
        refreshHeader?.let {
            // An already attached header is only restyled, not attached a second time.
            if (!it.isAttached()) {
                attachRefreshHeader(it, rebound)
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun createCustomRefreshHeader(child: IComponent): CustomRefreshHeader {
        return CustomRefreshHeader(proxy.context, child, this)

    }

    /**
     * Runs when associativeContainer becomes "nested-scroll-view"; inner views of other types are
     * left unchanged.
     */
    private fun initNestedScrollView() {
        val view = innerView ?: return
        when (view) {
            is RecyclerListContract -> {
                (view as RecyclerListContract).customNestedScroll = true
            }
            is UniScrollerView -> {
                (view as UniScrollerView).customNestedScroll = true
            }
            else -> {

            }
        }
    }

    /**
     * The color is stored even with no header, but it is pushed to the layout only when a header
     * exists and the host is a BaseSmartSwipeLayout.
     */
    private fun setRefresherBackground(background: String) {
        refresherBackground = background
        (hostView as? ViewGroup)?.let {
            if (refreshHeader != null && it is BaseSmartSwipeLayout) {
                it.setHeaderBackgroundColor(ResourceUtils.getColor(refresherBackground))
            }
        }
    }

    /**
     * While a refresh runs, the call retries every 500 ms with the latest stored style, so the
     * header is never swapped mid-refresh and a newer call made in between wins. Unknown style
     * values are stored but change no header.
     */
    private fun setRefresherDefaultStyle(style: String) {
        if (!refresherEnabled) {
            return
        }
        refresherDefaultStyle = style
        if (isRefreshing()) {
            (hostView as? ViewGroup)?.postDelayed({
                setRefresherDefaultStyle(refresherDefaultStyle)
            }, 500)
            return
        }
        when (style) {
            "black", "white" -> {
                // A custom header must be detached and cleared before attachDefaultRefreshHeader,
                // which casts the field to DefaultRefreshHeader.
                if (refreshHeader != null && refreshHeader is CustomRefreshHeader) {
                    detachRefreshHeader(refreshHeader)
                    refreshHeader = null
                }
                attachDefaultRefreshHeader(proxy.context, style)
            }
            "none" -> {
                if (customRefreshHeaders.isNotEmpty()) {
                    detachRefreshHeader(refreshHeader)
                    refreshHeader = createCustomRefreshHeader(customRefreshHeaders.last()).also {
                        attachRefreshHeader(it, rebound)
                    }
                } else {
                    // With no refresher-slot children, "none" falls back to the default header
                    // styled "none".
                    attachDefaultRefreshHeader(proxy.context, style)
                }
            }
            else -> {

            }
        }
    }

    /**
     * The header is updated first; the layout's refresh is switched on at once but switched off
     * only while idle.
     */
    private fun setRefresherEnabled(enabled: Boolean) {
        refresherEnabled = enabled
        (hostView as? ViewGroup)?.let { view ->
            if (view is BaseSmartSwipeLayout) {
                refreshHeader?.setEnableRefresh(enabled)
                // Refresh is only switched off while the layout is idle
                if (enabled || (view as SmartRefreshLayout).state == RefreshState.None) {
                    (view as SmartRefreshLayout).setEnableRefresh(refresherEnabled)
                }
            }
        }
        if (refresherEnabled && (refresherDefaultStyle == "black" || refresherDefaultStyle == "white")) {
            (hostView as? ViewGroup)?.post {
                if (refresherEnabled && refreshHeader !is CustomRefreshHeader &&
                    (refresherDefaultStyle == "black" || refresherDefaultStyle == "white")) {
                    attachDefaultRefreshHeader(proxy.context, refresherDefaultStyle)
                }
            }
        }
    }

    /**
     * An unreadable attribute value reaches this setter as 0f.
     */
    private fun setRefresherMaxDragDistance(maxDistance: Float) {
        if (!refresherEnabled) {
            return
        }
        refresherMaxDragDistance = UniUtil.value2px(maxDistance)
        (hostView as? ViewGroup)?.let {
            if (it is BaseSmartSwipeLayout) {
                it.setRefresherMaxDragDistance(refresherMaxDragDistance)
            }
        }
    }

    /**
     * An unreadable attribute value reaches this setter as 45f, the same value the field starts
     * from.
     */
    private fun setRefresherThreshold(threshold: Float) {
        if (!refresherEnabled) {
            return
        }
        refresherThreshold = UniUtil.value2px(threshold)
        (hostView as? ViewGroup)?.let {
            if (it is BaseSmartSwipeLayout) {
                it.setRefresherThreshold(refresherThreshold)
            }
        }
    }

    /**
     * A true value is ignored while refresher is disabled, but false is always stored. The layout
     * is touched only when the header's flag differs, so repeating the same value does nothing.
     * Example: triggered is true, no refresh is running and the inner view is scrolled down, so
     * scrollToTop runs and then autoRefresh.
     */
    private fun setRefresherTriggered(triggered: Boolean) {
        if (!refresherEnabled && triggered) {
            return
        }
        refresherTriggered = triggered
        refreshHeader?.let { header ->
            if (header.refresherTriggered != triggered) {
                header.refresherTriggered = triggered
                (hostView as? ViewGroup)?.let { view ->
                    if (pageShowFinish) {
                        if (view is BaseSmartSwipeLayout) {
                            val refreshLayout = view as SmartRefreshLayout
                            if (refreshLayout.isRefreshing) {
                                if (!triggered) {
                                    refreshLayout.finishRefresh()
                                }
                            } else {
                                if (triggered) {
                                    innerView?.let {
                                        // canScrollVertically(-1) is true when the content is not
                                        // at its top.
                                        if (it.canScrollVertically(-1)) {
                                            scrollToTop()
                                        }
                                        // With no innerView, no refresh is started even though the
                                        // flags were set.
                                        view.autoRefresh()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    open fun setRebound(open: Boolean) {
        rebound = open
    }

    abstract fun isRefreshing(): Boolean

    /**
     * The Boolean result is ignored by every caller in this class.
     */
    abstract fun attachRefreshHeader(refreshHeader: BaseSmartRefreshHeader, rebound: Boolean): Boolean
    abstract fun detachRefreshHeader(refreshHeader: BaseSmartRefreshHeader?)

    abstract fun setCustomNestedScroll(isNested: Boolean)

    abstract val innerView: View?

    override fun addChildComponent(child: IComponent, anchor: IComponent?) {
        // Refresher-slot children are kept out of super, so they are not added as ordinary
        // children; they are stored whatever the current style is, so a later switch to "none" can
        // use them.
        val slot = UniUtil.getString(child.componentData.attrsMap["slot"]);
        if (slot != null && slot == "refresher") {
            customRefreshHeaders.add(child)
            if (refresherDefaultStyle == "none") {
                refreshHeader?.let {
                    detachRefreshHeader(it)
                }
                refreshHeader = createCustomRefreshHeader(child).also { header ->
                    attachRefreshHeader(header, rebound)
                }
            }
            return
        }

        super.addChildComponent(child, anchor)
    }

    /**
     * Assigns the fields directly before super.bindData instead of calling the setters, so no
     * header is attached here.
     */
    override fun bindData(replace: Boolean) {
        UniUtil.getBoolean(componentData.attrsMap["refresherEnabled"], false).let {
            refresherEnabled = it
        }
        UniUtil.getString(componentData.attrsMap["refresherDefaultStyle"], "black")?.let {
            refresherDefaultStyle = it
        }
        super.bindData(replace)
    }

    /**
     * Walks up the parent chain and returns the nearest ScrollViewComponent whose scrollViewType
     * is "nested", or null at the root.
     */
    fun getNestedScrollParentComponent(target: IComponent): ScrollViewComponent?{
        val parent = target.parent;
        if(parent != null){
            if(parent is ScrollViewComponent && parent.scrollViewType == "nested"){
                return parent;
            }
            return getNestedScrollParentComponent(parent as IComponent);
        }
        return null;
    }

    /**
     * Only a UniScrollerView or a vertical RecyclerListContract with customNestedScroll set can
     * start a nested scroll; horizontal scrollers and all other views return false.
     */
    override fun onStartNestedScroll(child: View, target: View, type: Int, nestedScrollAxes: Int): Boolean {
        var customNestedScroll = false
        var componentId = ""
        if (target is UniScrollerView) {
            customNestedScroll = (target as UniScrollerView).customNestedScroll
            componentId = (target as UniScrollerView).componentId
        } else if (target is UniHorizontalScrollerView) {

        } else if (target is RecyclerListContract && (target as RecyclerListContract).orientation == RecyclerView.VERTICAL) {
            customNestedScroll = (target as RecyclerListContract).customNestedScroll
            componentId = (target as RecyclerListContract).getNodeId()
        }
        if (customNestedScroll) {
            // The last argument is true only for touch-driven scrolls, not for fling scrolls.
            return componentData.startNestedScroll(componentId, type == ViewCompat.TYPE_TOUCH)
        }
        return false
    }

    override fun onNestedFling(velocityY: Int): Boolean {
        return false
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return false
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int): Boolean {
        // Forwards only while proxy.refreshMovingOffset is 0. The result is true only when a
        // consumed entry is positive, so consumed [0, -5] returns false.
        if (proxy.refreshMovingOffset == 0) {
            componentData.nestedPreScroll(dx, dy, consumed, type == ViewCompat.TYPE_TOUCH)
        }
        return consumed[0] > 0 || consumed[1] > 0
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        componentData.stopNestedScroll(type == ViewCompat.TYPE_TOUCH)
    }

    /**
     * Handled keys return true without reaching super, and a null key goes straight to super.
     */
    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        key?.let {
            when (it) {
                "refresherEnabled" -> {
                    setRefresherEnabled(UniUtil.getBoolean(value, refresherEnabled))
                    return true
                }
                "refresherDefaultStyle" -> {
                    // A value that yields no string keeps the current style but still runs the
                    // setter, which re-applies it.
                    setRefresherDefaultStyle(UniUtil.getString(value) ?: refresherDefaultStyle)
                    return true
                }
                "refresherMaxDragDistance" -> {
                    setRefresherMaxDragDistance(UniUtil.getFloat(value, 0f))
                    return true
                }
                "refresherThreshold" -> {
                    setRefresherThreshold(UniUtil.getFloat(value, 45f))
                    return true
                }
                "refresherBackground" -> {
                    setRefresherBackground(UniUtil.getString(value) ?: refresherBackground)
                    return true
                }
                "refresherTriggered" -> {
                    setRefresherTriggered(UniUtil.getBoolean(value, refresherTriggered))
                    return true
                }
                "scrollWithAnimation" -> {
                    isScrollWithAnimation = UniUtil.getBoolean(value, false)
                    return true
                }
                "customNestedScroll" -> {
                    setCustomNestedScroll(UniUtil.getBoolean(value, false))
                    return true
                }
                "associativeContainer" -> {
                    // Only the exact "nested-scroll-view" value is stored, but any value is
                    // reported as handled.
                    if (NESTED_SCROLL_VIEW == value) {
                        associativeContainer = value as String
                        initNestedScrollView()
                    }
                    return true
                }
            }
        }
        return super.setAttrProperty(key, value)
    }

    var associativeContainer: String = ""



    /**
     * ScrollContainer is checked before RecyclerListContract, and other inner view types are
     * ignored along with their callback.
     */
    fun setInnerViewScrollTop(top : Float, animated : Boolean = false,  callback: (() -> Unit)? = null) {
        val view = innerView ?: return
        when (view) {
            is ScrollContainer -> {
                (view as ScrollContainer).scrollToWithAnimation(top, animated, callback)
            }
            is RecyclerListContract -> {
                (view as RecyclerListContract).scrollToWithAnimation(top, animated, callback)
            }
            else -> {

            }
        }
    }

    override fun setStyleProperty(key: String?, value: Any?): Boolean {
        // The "overflow" style is accepted and dropped, so super never sees it.
        if (key == "overflow") return true
        return super.setStyleProperty(key, value)
    }

    override fun setHostLayoutParams(host: T, left: Int, top: Int, width: Int, height: Int ) {
        // Height is judged only through layoutCheck().fits. A call whose position and width are
        // unchanged is skipped when the host is already laid out and fits that height.
        val needSetLayout = !ActivityTracker.tracker.layoutCheck().isLaidOut(host) || !ActivityTracker.tracker.layoutCheck().fits(host, height)
        if (host.left != left || host.top != top || host.width != width || needSetLayout) {
            super.setHostLayoutParams(host, left, top, width, height)
        }
    }

    abstract fun scrollTo(x: Int, y: Int)
    abstract fun scrollBy(dx: Int, dy: Int)
    abstract fun scrollToTop()
}
