/*
 * Builds and maintains the native list for a list component: a UniRecyclerView, wrapped in a
 * BounceSmartRecyclerView when refresh or sticky headers are needed. When wrapped, hostView is the
 * wrapper and realView is the inner list. initComponentView creates the views from the scroller
 * component data, and setAttrProperty re-applies direction and orientation when direction
 * attributes change. Render start and finish bracket a batch of item changes, then send the
 * inserted, removed and range-changed position arrays to the list. postNotifyDataSetChanged merges
 * repeated requests into one delayed flush, and destroy resets sticky headers before dropping the
 * view references.
 */
package io.dcloud.uniapp.ui.component.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import io.dcloud.apicompat.ScrollerComponentData
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.component.BasicRecyclerViewComponent
import io.dcloud.uniapp.ui.component.IComponentData
import io.dcloud.uniapp.ui.view.list.RecyclerListContract
import io.dcloud.uniapp.ui.view.list.UniRecyclerView
import io.dcloud.uniapp.ui.view.list.UniRecyclerViewOnScrollListener
import io.dcloud.uniapp.ui.view.refresh.wrapper.BounceSmartRecyclerView
import io.dcloud.uniapp.util.UniUtil

internal class ListViewComponent constructor(proxy: PageProxy, componentData: IComponentData) :
    BasicRecyclerViewComponent(proxy, componentData) {
    override var realView: UniRecyclerView? = null
    /**
     * Direction string from the component data or the direction attribute: "horizontal", "none",
     * or anything else, which setListOrientation treats as vertical.
     */
    private var scrollDirection: String? = null
    override var scrollListener: UniRecyclerViewOnScrollListener? = null
    /**
     * True while a delayed flush is pending, so further postNotifyDataSetChanged calls in that
     * window are dropped.
     */
    private var isPostNotifyDataSetChanged: Boolean = false

    /**
     * Used when sticky becomes true after the view was created without a wrapper. It detaches the
     * list, wraps it, and re-adds the wrapper at the list's old index with the list's old layout
     * params, so sibling order and size are kept; with no parent, origIndex stays -1 and nothing
     * is re-added here.
     */
    private fun refactorBounceSmartRecyclerView(
        context: Context, recyclerView: UniRecyclerView, shouldSticky: Boolean
    ) {
        val origLayoutParams = recyclerView.layoutParams
        val origParentView: ViewGroup? = recyclerView.parent as? ViewGroup
        val origIndex = origParentView?.indexOfChild(recyclerView) ?: -1
        origParentView?.apply {
            removeView(recyclerView)
        }

        // Same wrapper settings as in initComponentView: over-scroll drag and bounce only when
        // refresh is enabled, drag rate 1, and a 550 ms rebound eased by
        // DecelerateInterpolator(1.3).
        val bounceSmartRecyclerView = BounceSmartRecyclerView(context, id, recyclerView, orientation).apply {
            setShouldSticky(shouldSticky)
            setEnableRefresh(refresherEnabled)
            if (refresherEnabled) {
                setEnableOverScrollDrag(true)
                setEnableOverScrollBounce(true)
            }
            setDragRate(1f)
            setReboundDuration(550)
            setReboundInterpolator(DecelerateInterpolator(1.3f))
        }
        realView = recyclerView
        // From here hostView reports the wrapper, so the next onRenderFinish takes the
        // already-wrapped branch.
        mHostView = bounceSmartRecyclerView
        recyclerView.setStickyHeaderEnabled(shouldSticky, bounceSmartRecyclerView)

        origParentView?.addView(mHostView, origIndex, origLayoutParams)
    }

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        when (key) {
            "scrollX", "scrollY" -> {
                // Both scroll flags collapse into a single direction string taken from the
                // component data, not from the passed value.
                scrollDirection = (componentData as ScrollerComponentData).getScrollDirection()
                setListOrientation()
                return true
            }

            "direction" -> {
                scrollDirection = UniUtil.getString(value)
                setListOrientation()
                return true
            }

            else -> {}
        }
        return super.setAttrProperty(key, value)
    }

    override fun destroy() {
        super.destroy()
        realView?.apply {
            resetStickyHeader()
        }
        realView = null
        scrollListener = null
    }

    /**
     * The first call schedules one flush 16 ms later (about one frame at 60 Hz); calls made before
     * it runs return at once, and the callback clears the flag.
     */
    override fun postNotifyDataSetChanged() {
        if (isPostNotifyDataSetChanged) {
            return
        }

        isPostNotifyDataSetChanged = true

        realView?.apply {
            postDelayed({
                // Reads the recyclerView getter when the callback runs, so if the component was
                // destroyed meanwhile the null-safe call does nothing.
                this@ListViewComponent.recyclerView?.onItemsChanged(
                    insertedPositionArray, removePositionArray, rangeChangedPositionArray
                )
                isPostNotifyDataSetChanged = false
            }, 16)
        }
    }

    override fun onRenderStart() {
        super.onRenderStart()
        // Opens a batch that onBatchComplete in onRenderFinish closes.
        realView?.apply {
            onBatchStart()
        }
    }

    override fun onRenderFinish() {
        super.onRenderFinish()
        realView?.apply {
            // Re-checked on every render finish; if the data is not a ScrollerComponentData the
            // safe cast gives null and no wrapping happens.
            val shouldSticky = (componentData as? ScrollerComponentData)?.isSticky()
            if (shouldSticky == true) {
                // Without a wrapper, the list is wrapped now; with one whose list still has sticky
                // headers off, stickiness is switched on in place.
                if (hostView !is BounceSmartRecyclerView) {
                    refactorBounceSmartRecyclerView(context, this, shouldSticky)
                } else if (hostView is BounceSmartRecyclerView) {
                    if (realView?.stickyEnable == false) {
                        val bounceSmartRecyclerView = hostView as BounceSmartRecyclerView
                        bounceSmartRecyclerView.setShouldSticky(shouldSticky)
                        realView?.setStickyHeaderEnabled(
                            shouldSticky, bounceSmartRecyclerView
                        )
                    }
                }
            }

            // The batch is closed first, then the pending position arrays are pushed to the list
            // as item changes.
            onBatchComplete()
            notifyItemsChanged(
                insertedPositionArray, removePositionArray, rangeChangedPositionArray
            )
        }
    }

    override val recyclerView: RecyclerListContract?
        get() = realView

    override fun initComponentView(context: Context): ViewGroup {
        scrollDirection = (componentData as ScrollerComponentData).getScrollDirection()
        orientation = (componentData as ScrollerComponentData).getOrientation(scrollDirection)

        val shouldSticky = (componentData as ScrollerComponentData).isSticky()

        // A wrapper is created when the refresherEnabled attribute is present at all (even false)
        // or sticky is on; whether refresh actually works then depends on the refresherEnabled
        // value.
        var hasRefreshView =
            attrs.containsKey("refresherEnabled") || shouldSticky

        // Created before either branch, because both branches attach it to the list.
        scrollListener = UniRecyclerViewOnScrollListener(this@ListViewComponent)
        val recyclerView = getRecyclerView(context)
        var viewGroup: ViewGroup = recyclerView
        if (hasRefreshView) {
            val bounceSmartRecyclerView = BounceSmartRecyclerView(context, id, recyclerView, orientation)
            bounceSmartRecyclerView.setShouldSticky(shouldSticky)
            recyclerView.initialize(this@ListViewComponent, orientation)
            recyclerView.addOnScrollListener(scrollListener!!)
            bounceSmartRecyclerView.apply {
                setEnableRefresh(refresherEnabled)
                if (refresherEnabled) {
                    setEnableOverScrollDrag(true)
                    setEnableOverScrollBounce(true)
                }
                setDragRate(1f)
                setReboundDuration(550)
                setReboundInterpolator(DecelerateInterpolator(1.3f))
            }
            realView = recyclerView
            realView!!.setStickyHeaderEnabled(
                shouldSticky, bounceSmartRecyclerView
            )
            viewGroup = bounceSmartRecyclerView
        } else {
            recyclerView.initialize(this@ListViewComponent, orientation)
            recyclerView.addOnScrollListener(scrollListener!!)
            realView = recyclerView
        }

        // "none" only disables scrolling; orientation still comes from getOrientation above.
        if (scrollDirection == "none") {
            realView?.isScrollEnabled = false
        }

        realView?.apply {
            setChildDrawingOrderCallback(this@ListViewComponent)
        }

        // The caller receives the wrapper or the bare list; either way realView is the inner
        // UniRecyclerView.
        return viewGroup
    }

    /**
     * Enables the scrollbar only along the list's orientation axis, and always allows over-scroll.
     */
    private fun getRecyclerView(context: Context): UniRecyclerView {
        val recyclerView = UniRecyclerView(context, id)
        if (orientation == RecyclerView.VERTICAL) {
            recyclerView.setVerticalScrollBarEnabled(true)
        } else {
            recyclerView.setHorizontalScrollBarEnabled(true)
        }
        recyclerView.overScrollMode = View.OVER_SCROLL_ALWAYS

        return recyclerView
    }

    /**
     * Applies scrollDirection to an existing list and does nothing before initComponentView sets
     * realView. Orientation changes on both the component and the list only when it differs.
     * "none" keeps the current orientation, and the scrollbar is re-initialised in every case.
     */
    private fun setListOrientation() {
        realView?.apply {
            when (scrollDirection) {
                "horizontal" -> {
                    isScrollEnabled = true
                    if (this@ListViewComponent.orientation != RecyclerView.HORIZONTAL) {
                        this@ListViewComponent.orientation = RecyclerView.HORIZONTAL
                        // Inside apply, a bare orientation means the list's property, so the
                        // component's value is qualified explicitly to copy it across.
                        this.orientation = this@ListViewComponent.orientation
                    }
                    this@ListViewComponent.setRebound(this@ListViewComponent.rebound)
                }

                "none" -> {
                    isScrollEnabled = false
                }

                // vertical is the default for any other direction
                else -> {
                    isScrollEnabled = true
                    if (this@ListViewComponent.orientation != RecyclerView.VERTICAL) {
                        this@ListViewComponent.orientation = RecyclerView.VERTICAL
                        this.orientation = this@ListViewComponent.orientation
                    }
                    this@ListViewComponent.setRebound(this@ListViewComponent.rebound)
                }
            }
            this@ListViewComponent.initScrollBar()
        }
    }
}
