/*
 * Hosts a waterflow list. setupGridLayout prepares the recycler base, installs the adapter and
 * then calls setGridLayout, which may be called again later to swap in a new staggered layout
 * manager and reconfigure the single spacing decoration. Scroll requests become relative scrolls
 * from computeVerticalScrollOffset, while requests across complete at once. The scroll-enabled
 * flag is kept here and handed to each layout manager, so it survives a layout change.
 */
package io.dcloud.uniapp.ui.view.waterflow

import android.content.Context
import androidx.recyclerview.widget.CustomStaggeredGridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.UniRecyclerBase
import io.dcloud.uniapp.ui.component.waterflow.WaterFlowComponent
import io.dcloud.uniapp.ui.view.list.RecyclerListContract
import io.dcloud.uniapp.util.UniUtil

/**
 * The waterflow host view: a recycler list whose items (flow-items) are placed in columns by a
 * staggered grid, spaced by the grid's gaps and padding. Its scroll range is the tallest column
 * its element computed.
 */
class UniWaterFlowView(context: Context, componentId: String) : UniRecyclerBase(context, componentId), RecyclerListContract {
    /**
     * Null until setupGridLayout runs, so before that setGridLayout skips the layout type and
     * getItemSize returns null.
     */
    private var flowAdapter: UniWaterFlowAdapter? = null
    /**
     * One decoration for the view's lifetime. It is created on the first setGridLayout and only
     * reconfigured after that, so the gaps are never added twice.
     */
    private var decoration: SpacesItemDecoration? = null
    private var waterFlowVerticalScrollRange = 0

    override var orientation: Int = RecyclerView.VERTICAL
    override var customNestedScroll: Boolean = false
    override val innerView: RecyclerView
        get() = this

    override var isScrollEnabled: Boolean = true
        set(value) {
            // The stored value is what setGridLayout passes to the next layout manager it creates.
            field = value
            (layoutManager as? UniWaterFlowStaggeredLayoutManager)?.setScrollEnabled(value)
        }

    fun setupGridLayout(component: WaterFlowComponent, orientation: Int, gridViewType: String, crossAxisCount: Int,
                        mainAxisGap: Float, crossAxisGap: Float, padding: FloatArray) {
        // The recycler base is initialised before any adapter or layout manager is attached.
        initRecyclerViewBase(component.proxy.pageId, component.id, null)
        // With no item animator, inserts, removals and changes show up without item animations.
        itemAnimator = null
        val adapter = UniWaterFlowAdapter(component, gridViewType)
        flowAdapter = adapter
        setAdapter(adapter)
        // The adapter is set first so that setLayoutType inside setGridLayout reaches it.
        setGridLayout(orientation, gridViewType, crossAxisCount, mainAxisGap, crossAxisGap, padding)
    }

    fun setGridLayout(orientation: Int, gridViewType: String, crossAxisCount: Int, mainAxisGap: Float,
                      crossAxisGap: Float, padding: FloatArray) {
        this.orientation = orientation
        flowAdapter?.setLayoutType(gridViewType)
        // Each call builds a fresh manager and carries the current isScrollEnabled over to it.
        layoutManager = UniWaterFlowStaggeredLayoutManager(this, crossAxisCount, orientation, isScrollEnabled)
        val spaces = decoration
        if (spaces == null) {
            decoration = SpacesItemDecoration(mainAxisGap, crossAxisGap, crossAxisCount, padding).also { addItemDecoration(it) }
        } else {
            spaces.setConfig(mainAxisGap, crossAxisGap, crossAxisCount, padding)
            // Makes the recycler ask the decoration for item offsets again, so the new gaps and
            // padding take effect.
            invalidateItemDecorations()
        }
    }

    fun getWaterFlowVerticalScrollRange(): Int = waterFlowVerticalScrollRange

    fun setWaterFlowVerticalScrollRange(range: Int) {
        waterFlowVerticalScrollRange = range
    }

    /** The laid-out size of the flow-item at an adapter position. */
    fun getItemSize(position: Int): CustomStaggeredGridLayoutManager.GridItemSize? {
        // Null when there is no adapter yet, no element at that position, or the element has no
        // component.
        val component = flowAdapter?.getChildNodeByAdapterPosition(position)?.getComponent() ?: return null
        return CustomStaggeredGridLayoutManager.GridItemSize(component.layoutWidth, component.layoutHeight)
    }

    override fun getNodeId(): String = getRecyclerId()

    override fun getScrollWidth(): Int = width

    override fun getScrollHeight(): Int = computeVerticalScrollRange()

    override fun getContentOffsetX(): Int = 0

    override fun getContentOffsetY(): Int = computeVerticalScrollOffset()

    override fun scrollToIndex(xIndex: Int, yIndex: Int, animated: Boolean, duration: Int) {
        // Only yIndex is used; xIndex and duration do not affect the scroll.
        if (animated) smoothScrollToPosition(yIndex) else scrollToPosition(yIndex)
    }

    /** A waterflow scrolls down only: there is no offset across to go to. */
    override fun scrollToLeft(left: Float, animated: Boolean, callback: (() -> Unit)?) {
        callback?.invoke()
    }

    override fun scrollToTop(top: Float, animated: Boolean, callback: (() -> Unit)?) {
        scrollToOffset(0f, top, animated, callback)
    }

    override fun scrollToOffset(scaleLeft: Float, scaleTop: Float, animated: Boolean, callback: (() -> Unit)?) {
        // Stops any running scroll first, so the offset read next does not change before the
        // scroll starts.
        stopScroll()
        // The target is turned into a relative move: at offset 300 with top 100, dy is -200.
        val dy = scaleTop.toInt() - getContentOffsetY()
        if (animated) {
            val time = UniUtil.calculateAnimationTime(Math.abs(dy).toFloat(), 200).toInt()
            smoothScrollBy(0, dy, time)
            // The callback fires after the computed time has passed, not when the scroll actually
            // ends.
            callback?.also { postDelayed({ it.invoke() }, time.toLong()) }
        } else {
            scrollBy(0, dy)
            callback?.invoke()
        }
    }

    override fun scrollToOrigin() {
        // Scrolling by minus the current offset brings the list back to offset 0.
        smoothScrollBy(0, -getContentOffsetY())
    }

    override fun onItemsChanged(insertedPositionList: List<*>, removePositionList: List<*>, rangeChangedPositionArray: List<*>) {
        // The position lists are ignored: every item is rebound, then a layout pass runs at once.
        flowAdapter?.notifyDataSetChanged()
        dispatchLayout()
    }
}
