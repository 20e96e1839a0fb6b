/*
 * Builds a vertically scrolling water-flow list view for a page component and, when the refresher
 * attribute is present, wraps it in a bounce pull-to-refresh layout. initComponentView reads the
 * starting layout values from the component data, creates the view and applies the grid layout
 * once. Later layout attribute changes go through setAttrProperty, which records them and raises a
 * reset flag; updateComponentAttrs then applies the new layout in one call. Item changes reach the
 * view through notifyItemSetChanged, which runs after rendering or from a debounced post. It
 * refreshes the scroll range, passes on the accumulated insert, remove and change positions, and
 * then clears them.
 */
package io.dcloud.uniapp.ui.component.waterflow

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.custom.smart.refresh.layout.SmartRefreshLayout
import io.dcloud.apicompat.WaterFlowComponentData
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.component.BasicRecyclerViewComponent
import io.dcloud.uniapp.ui.component.IComponentData
import io.dcloud.uniapp.ui.view.list.RecyclerListContract
import io.dcloud.uniapp.ui.view.list.UniRecyclerViewOnScrollListener
import io.dcloud.uniapp.ui.view.refresh.wrapper.BounceSmartRecyclerView
import io.dcloud.uniapp.ui.view.waterflow.UniWaterFlowView
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.Map

class WaterFlowComponent : BasicRecyclerViewComponent {
    override var realView: UniWaterFlowView? = null

    /**
     * Starts as four zeros until initComponentView replaces it with the component data's padding.
     */
    private var padding: FloatArray
    /**
     * Any layout attribute change sets this flag, and updateComponentAttrs clears it, so several
     * changes in one update cause a single setGridLayout call.
     */
    private var waterFlowReset: Boolean = false
    private var mainAxisGap: Float = 0f
    private var crossAxisGap: Float = 0f
    private var crossAxisCount: Int = 2
    /**
     * Nothing in this class changes this value, so every layout call passes "masonry".
     */
    private var gridViewType: String = "masonry"
    /**
     * Only the value "none" has an effect here: it turns scrolling off in initComponentView.
     */
    private var scrollDirection: String? = null
    /**
     * True while a delayed notification is pending, so repeated posts within the delay schedule
     * only one.
     */
    private var isPostNotifyDataSetChanged: Boolean = false
    override var scrollListener: UniRecyclerViewOnScrollListener? = null
    private var waterFlowComponentData: WaterFlowComponentData

    constructor(proxy: PageProxy, componentData: IComponentData) : super(proxy, componentData) {
        this.waterFlowComponentData = componentData as WaterFlowComponentData
        this.padding = floatArrayOf(
            0.0f,
            0.0f,
            0.0f,
            0.0f
        )
    }

    /**
     * Orientation 1 enables the vertical scroll bar and any other value the horizontal one;
     * over-scroll effects are off either way. initComponentView sets orientation to 1 before
     * calling this.
     */
    private fun geWaterFlowView(context: Context): UniWaterFlowView {
        val waterFlowView = UniWaterFlowView(context, id)
        if (orientation == 1) {
            waterFlowView.setVerticalScrollBarEnabled(true)
        } else {
            waterFlowView.setHorizontalScrollBarEnabled(true)
        }
        waterFlowView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        return waterFlowView
    }

    /**
     * The scroll range is updated before the item changes are passed on, and the position arrays
     * are cleared afterwards so the same changes are not reported twice.
     */
    private fun notifyItemSetChanged() {
        updateWaterFlowVerticalScrollRange()
        recyclerView?.onItemsChanged(
            insertedPositionArray,
            removePositionArray,
            rangeChangedPositionArray
        )
        clearModifyPositionArray()
    }

    override val recyclerView: RecyclerListContract?
        get() = this.realView

    override fun onRenderFinish() {
        super.onRenderFinish()
        notifyItemSetChanged()
    }

    /**
     * The first call sets the flag and posts a task to run after 16 ms, and later calls return
     * until that task clears the flag. For example, calls at 0, 5 and 10 ms give one
     * notifyItemSetChanged at about 16 ms.
     */
    override fun postNotifyDataSetChanged() {
        if (this.isPostNotifyDataSetChanged == false) {
            this.isPostNotifyDataSetChanged = true
            realView?.postDelayed({
                notifyItemSetChanged()
                isPostNotifyDataSetChanged = false
            }, 16L)
        }
    }

    override fun scrollToTop() {
        realView?.scrollToOrigin()
    }

    /**
     * Each layout key returns true as handled, even when the value is unchanged or rejected. Other
     * keys go to the superclass.
     */
    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        when (key) {
            "padding" -> {
                // A value that is not a FloatArray is ignored. The new array only replaces the old
                // one if its contents differ.
                val padding = if (value is FloatArray) value else null
                if (padding != null && this.padding.contentEquals(padding) == false) {
                    this.padding = padding
                    this.waterFlowReset = true
                }
                return true
            }

            "crossAxisCount" -> {
                // The current count is the fallback, and zero or negative results are dropped, so
                // a value of 0 keeps a count of 2.
                val crossAxisCount = UniUtil.getInt(
                    value,
                    this.crossAxisCount
                )
                if (crossAxisCount > 0 && crossAxisCount != this.crossAxisCount) {
                    this.crossAxisCount = crossAxisCount
                    this.waterFlowReset = true
                }
                return true
            }

            "mainAxisGap" -> {
                // Unlike crossAxisCount, the gaps have no range check, so any differing float is
                // accepted.
                val mainAxisGap = UniUtil.getFloat(
                    value,
                    this.mainAxisGap
                )
                if (mainAxisGap != this.mainAxisGap) {
                    this.mainAxisGap = mainAxisGap
                    this.waterFlowReset = true
                }
                return true
            }

            "crossAxisGap" -> {
                val crossAxisGap = UniUtil.getFloat(
                    value,
                    this.crossAxisGap
                )
                if (crossAxisGap != this.crossAxisGap) {
                    this.crossAxisGap = crossAxisGap
                    waterFlowReset = true
                }
                return true
            }

            else -> return super.setAttrProperty(key, value)
        }
    }

    override fun setCustomNestedScroll(isNested: Boolean) {
        realView?.customNestedScroll = isNested
    }

    override fun updateComponentAttrs(attrs: Map<String, Any?>) {
        super.updateComponentAttrs(attrs)
        // The grid layout is reapplied only when a layout attribute changed since the last reset.
        if (this.waterFlowReset) {
            this.realView?.setGridLayout(
                this.orientation,
                this.gridViewType,
                this.crossAxisCount,
                this.mainAxisGap,
                this.crossAxisGap,
                this.padding
            )
            this.waterFlowReset = false
        }
    }

    fun updateWaterFlowVerticalScrollRange() {
        this.realView?.setWaterFlowVerticalScrollRange(this.waterFlowComponentData.getVerticalScrollRange())
    }

    override fun initComponentView(context: Context): ViewGroup {
        this.scrollDirection = this.waterFlowComponentData.getScrollDirection()
        this.orientation = 1
        // The current field values act as fallbacks for the count and the gaps.
        this.crossAxisCount =
            this.waterFlowComponentData.getCrossAxisCount(this.crossAxisCount)
        this.mainAxisGap = this.waterFlowComponentData.getMainAxisGap(this.mainAxisGap)
        this.crossAxisGap =
            this.waterFlowComponentData.getCrossAxisGap(this.crossAxisGap)
        this.padding = this.waterFlowComponentData.getPadding()
        // Only the key's presence decides whether the view is wrapped. If refresherEnabled is
        // false, the wrapper is still built, but with refresh disabled.
        val refreshEnable: Boolean = this.attrs.containsKey("refresherEnabled")
        // Must run before the scrollListener!! uses below, which would throw on a null
        // listener.
        this.scrollListener = UniRecyclerViewOnScrollListener(this)
        val waterFlowView: UniWaterFlowView = this.geWaterFlowView(context)
        var contentView: ViewGroup = waterFlowView
        if (refreshEnable) {
            // The wrapper becomes the returned content view, while realView still refers to the
            // inner water-flow view, so layout, scrolling and notifications target the list
            // itself.
            val smartRefreshLayout: SmartRefreshLayout =
                BounceSmartRecyclerView(
                    context,
                    this.id,
                    waterFlowView,
                    this.orientation
                )
            waterFlowView.setupGridLayout(
                this,
                this.orientation,
                this.gridViewType,
                this.crossAxisCount,
                this.mainAxisGap,
                this.crossAxisGap,
                this.padding
            )
            waterFlowView.addOnScrollListener(this.scrollListener!!)
            smartRefreshLayout.setEnableRefresh(this.refresherEnabled)
            if (this.refresherEnabled) {
                // Over-scroll drag and bounce are turned on only when refresh is enabled.
                smartRefreshLayout.setEnableOverScrollDrag(true)
                smartRefreshLayout.setEnableOverScrollBounce(true)
            }
            // Dragging follows the finger one to one, and the rebound lasts 550 ms with a
            // decelerating curve.
            smartRefreshLayout.setDragRate(1.0f)
            smartRefreshLayout.setReboundDuration(550)
            smartRefreshLayout.setReboundInterpolator(
                DecelerateInterpolator(
                    1.3f
                )
            )
            contentView = smartRefreshLayout
            this.realView = waterFlowView
        } else {
            waterFlowView.setupGridLayout(
                this,
                this.orientation,
                this.gridViewType,
                this.crossAxisCount,
                this.mainAxisGap,
                this.crossAxisGap,
                this.padding
            )
            waterFlowView.addOnScrollListener(this.scrollListener!!)
            this.realView = waterFlowView
        }
        // This runs after realView is assigned in both branches, so the setting reaches the list
        // view.
        if ("none" == this.scrollDirection) {
            this.realView?.isScrollEnabled = false
        }
        // The component itself supplies the child drawing order to the list.
        this.realView?.setChildDrawingOrderCallback(this)
        return contentView
    }
}
