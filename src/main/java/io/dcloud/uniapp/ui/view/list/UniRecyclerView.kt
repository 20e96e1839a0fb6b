/*
 * Hosts a list as a RecyclerView whose layout manager, adapter and sticky-header manager are built
 * and linked in initialize. Scroll requests are turned into pixel deltas from summed item sizes or
 * the current content offset, then run through smoothScrollBy plus a posted layout pass. Item
 * changes refresh nodeCount, rebind everything, lay out at once and then apply any offset kept
 * from an orientation switch. Children are drawn in order of their components' zIndex, and touch
 * handling decides, together with a nearby SwiperScrollFrame ancestor, which of the two views
 * keeps a gesture.
 */
package io.dcloud.uniapp.ui.view.list

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout

import androidx.recyclerview.widget.ICustomItemViewHolder
import androidx.recyclerview.widget.IViewAboundListener
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.UniRecyclerBase

import io.dcloud.apicompat.FocusDispatcher
import io.dcloud.apicompat.ListLayoutHelper
import io.dcloud.apicompat.StickyHeaderHost
import io.dcloud.uniapp.ui.component.BasicContainerComponent
import io.dcloud.uniapp.ui.gesture.GestureDispatcher
import io.dcloud.uniapp.ui.view.OverflowContainer
import io.dcloud.uniapp.ui.view.list.sticky.StickyHeaderManager
import io.dcloud.uniapp.ui.view.sticky.UniStickyProxyView
import io.dcloud.uniapp.ui.view.swiper2.SwiperScrollFrame
import io.dcloud.uniapp.util.UniUtil

import java.lang.ref.WeakReference
import java.lang.reflect.Method

import kotlin.math.abs

class UniRecyclerView(context: Context, componentId: String) :
    UniRecyclerBase(context, componentId), IViewAboundListener, IListView, OverflowContainer {


    override val innerView: RecyclerView
        get() = this

    override val implView: ViewGroup
        get() = this

    val TAG = "UniRecyclerView"

    /**
     * Backing value for isScrollEnabled; it is kept here so the flag survives the layout manager
     * being replaced.
     */
    private var scrollEnabledInternal = true

    override var isScrollEnabled: Boolean
        get() = scrollEnabledInternal
        set(value) {
            // Only a UniLinearLayoutManager is told about the change; any other layout manager
            // keeps its own setting.
            scrollEnabledInternal = value
            val lm = layoutManager
            if (lm is UniLinearLayoutManager) {
                lm.isScrollEnabled = value
            }
        }

    init {
        // Calls initializeScrollbars through reflection so that scrollbars exist without styled
        // attributes; if the call fails, the stack trace is printed and the view carries on
        // without them.
        initScrollbars()
        // Without this flag, getChildDrawingOrder is not consulted and the zIndex ordering has no
        // effect.
        isChildrenDrawingOrderEnabled = true
    }

    private var currentOrientation = RecyclerView.VERTICAL

    override var orientation: Int
        get() = currentOrientation
        set(value) {
            // A new UniLinearLayoutManager is built only on a real change. The offset along the
            // old axis is read while the old manager is still attached and kept in
            // pendingScrollOffset, so the next item update can restore it along the new axis.
            if (value != currentOrientation) {
                currentOrientation = value
                val lm = UniLinearLayoutManager(context, isScrollEnabled)
                if (value == RecyclerView.HORIZONTAL) {
                    lm.orientation = RecyclerView.HORIZONTAL
                    pendingScrollOffset = getContentOffsetY()
                } else {
                    lm.orientation = RecyclerView.VERTICAL
                    pendingScrollOffset = getContentOffsetX()
                }
                layoutManager = lm
                // Rebinds all items so they are measured for the new axis.
                adapter?.notifyDataSetChanged()
            }
        }

    override var overflow: String = "hidden"
        set(value) {
            // Repeated assignments of the current value return early, so updateOverflow only runs
            // on a change.
            if (isOverflowUnchanged(value)) {
                return
            }
            field = value
            updateOverflow(value)
        }

    override var overflowPathCachedWidth: Float = -1f
    override var overflowPathCachedHeight: Float = -1f

    override var customNestedScroll: Boolean = false
    private val focusDispatchEnabled: Boolean = false
    private var focusDispatcher: FocusDispatcher? = null
    override var weakOverflowChildren: MutableList<WeakReference<ViewGroup>>? = null

    override var overflowPath: Path? = null
    override var overflowRect: RectF? = null
    override var canOverflowVisible: Boolean = false
    override var isExplicitOverflowHidden: Boolean = false

    private var listAdapter: RecyclerListAdapter<*>? = null
    private var stickyHeaderManager: StickyHeaderManager? = null
    var nodeCount: Int = 0

    /**
     * Child indices in the order they are drawn, filled by sortDrawingOrder. The array is reused
     * between passes and only replaced when there are more children than its size.
     */
    private var drawingOrder: IntArray? = null
    /**
     * zIndex of each child, indexed by child index rather than by drawing position.
     */
    private var zIndices: IntArray? = null
    private var hasZIndex = false

    /**
     * Scroll offset kept across an orientation change; it is applied and reset by
     * applyPendingScroll.
     */
    private var pendingScrollOffset: Int = 0

    var mGestureDispatcher: GestureDispatcher? = null

    var parentSwiperScrollFrame: ViewGroup? = null
    var startX = 0
    var startY = 0

    var stickyEnable = false

    fun initScrollbars() {
        scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        try {
            val initMethod: Method =
                View::class.java.getDeclaredMethod("initializeScrollbars", TypedArray::class.java)
            initMethod.isAccessible = true
            initMethod.invoke(this, null as TypedArray?)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must run before the methods that dereference listAdapter with !! (getOffsetForPosition,
     * setStickyHeaderEnabled). Clearing itemAnimator means item changes are not animated.
     */
    fun initialize(container: BasicContainerComponent<*>, orientation: Int) {
        initRecyclerViewBase(container.proxy.pageId, container.id, this)

        val lm = UniLinearLayoutManager(context, isScrollEnabled)
        if (orientation == RecyclerView.HORIZONTAL) {
            lm.orientation = RecyclerView.HORIZONTAL
        }
        layoutManager = lm
        itemAnimator = null
        currentOrientation = orientation

        val adapter = RecyclerListAdapter<UniRecyclerView>(this, container)
        setAdapter(adapter)
        setItemViewCacheSize(8)

        if (focusDispatchEnabled) {
            focusDispatcher = FocusDispatcher(this)
            isFocusableInTouchMode = true
        }
    }

    override fun getAdapter(): RecyclerListAdapter<*>? {
        return listAdapter
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // The cast makes any adapter that is not a RecyclerListAdapter fail with
        // ClassCastException before the superclass sees it.
        listAdapter = adapter as RecyclerListAdapter<*>?
        super.setAdapter(adapter)
    }

    override fun getGestureDispatcher(): GestureDispatcher? {
        return mGestureDispatcher
    }

    override fun registerGesture(gesture: GestureDispatcher?) {
        mGestureDispatcher = gesture
    }

    fun resetStickyHeader() {
        stickyHeaderManager?.clearStickyHeaders()
    }

    /**
     * Maps an item index to its adapter position.
     */
    fun mapPosition(position: Int): Int = position

    /**
     * Sort children by zindex for z-order rendering.
     */
    fun sortDrawingOrder(childCount: Int) {
        // Both arrays grow together, so zIndices is never shorter than drawingOrder.
        if (drawingOrder == null || drawingOrder!!.size < childCount) {
            drawingOrder = IntArray(childCount)
            zIndices = IntArray(childCount)
        }

        val order = drawingOrder!!
        val zi = zIndices!!
        var hasAnyZIndex = false

        for (i in 0 until childCount) {
            order[i] = i
            zi[i] = getChildZIndex(i)
            if (zi[i] != 0) hasAnyZIndex = true
        }

        hasZIndex = hasAnyZIndex
        // When every child has zIndex 0, the default drawing order is left in place.
        if (!hasAnyZIndex) return

        // Insertion sort by zIndex (stable, efficient for nearly-sorted lists)
        for (i in 1 until childCount) {
            val currentOrder = order[i]
            val currentZIndex = zi[currentOrder]
            var j = i - 1
            while (j >= 0 && zi[order[j]] > currentZIndex) {
                order[j + 1] = order[j]
                j--
            }
            order[j + 1] = currentOrder
        }
    }

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        if (focusDispatchEnabled) {
            val dispatcher = focusDispatcher
            if (dispatcher != null) {
                return dispatcher.getChildDrawingOrder(childCount, drawingPosition)
            }
            return super.getChildDrawingOrder(childCount, drawingPosition)
        }
        // The sort runs once per draw pass, on the first drawing position, and the later positions
        // read its result.
        if (drawingPosition == 0) {
            sortDrawingOrder(childCount)
        }
        if (hasZIndex) {
            val order = drawingOrder
            // The size check covers a pass in which the requested position falls outside the
            // cached array.
            if (order != null && drawingPosition < order.size) {
                return order[drawingPosition]
            }
        }
        return super.getChildDrawingOrder(childCount, drawingPosition)
    }

    /**
     * Scrolls so that the item at the given index starts at the list's leading edge.
     */
    override fun scrollToIndex(xIndex: Int, yIndex: Int, animated: Boolean, duration: Int) {
        val isHorizontal = ListLayoutHelper.isHorizontal(this)
        // Only the index on the list's scroll axis is used; the other one is ignored.
        val rawPosition = if (isHorizontal) xIndex else yIndex
        val adapterPosition = mapPosition(rawPosition)
        var toLeft = 0
        var toTop: Int
        if (isHorizontal) {
            // The target is the sum of the sizes of all earlier items. With heights 100, 50 and
            // 80, index 2 gives 150; at a current offset of 40, the list scrolls by 110.
            val targetOffset = getOffsetForPosition(adapterPosition)
            val startOffset = computeHorizontalScrollOffset()
            toLeft = targetOffset - startOffset
            toTop = 0
        } else {
            val targetOffset = getOffsetForPosition(adapterPosition)
            val startOffset = computeVerticalScrollOffset()
            toTop = targetOffset - startOffset
        }
        if (animated) {
            smoothScrollAndLayout(toLeft, toTop, duration)
        } else {
            // A non-animated jump still goes through smoothScrollAndLayout, with a duration of 1
            // ms.
            smoothScrollAndLayout(toLeft, toTop, 1)
        }
        postLayout()
    }

    override fun scrollToLeft(left: Float, animated: Boolean, callback: (() -> Unit)?) {
        val scaleTop = getContentOffsetY().toFloat()
        val scaleLeft = left
        scrollToOffset(scaleLeft, scaleTop, animated, callback)
    }

    override fun scrollToTop(top: Float, animated: Boolean, callback: (() -> Unit)?) {
        val scaleTop = top
        val scaleLeft = getContentOffsetX().toFloat()
        scrollToOffset(scaleLeft, scaleTop, animated, callback)
    }

    override fun scrollToOrigin() {
        if (ListLayoutHelper.isHorizontal(this)) {
            smoothScrollBy(-getContentOffsetX(), 0)
        } else {
            smoothScrollBy(0, -getContentOffsetY())
        }
        postLayout()
    }

    override fun getContentOffsetX(): Int {
        // Returns 0 on the cross axis, so offsets read from scrollToLeft or scrollToTop on that
        // axis produce no scroll there.
        return if (ListLayoutHelper.isHorizontal(this)) computeHorizontalScrollOffset() else 0
    }

    override fun getContentOffsetY(): Int {
        return if (ListLayoutHelper.isVertical(this)) computeVerticalScrollOffset() else 0
    }

    override fun scrollToOffset(
        scaleLeft: Float, scaleTop: Float, animated: Boolean,
        callback: (() -> Unit)?
    ) {
        // Requests made while nodeCount differs from the adapter's data count are dropped, and the
        // callback is not called.
        if (!isDataSynced()) {
            return
        }
        stopScroll()
        // Targets are absolute offsets, so they are turned into deltas from the current content
        // offset.
        val left = scaleLeft.toInt() - getContentOffsetX()
        val top = scaleTop.toInt() - getContentOffsetY()
        if (animated) {
            // The animation length comes from the larger of the two deltas, and the callback is
            // posted after that many milliseconds rather than when the scroll actually ends.
            val time = UniUtil.calculateAnimationTime(
                Math.max(abs(left), abs(top)).toFloat(),
                200
            ).toInt()
            smoothScrollAndLayout(left, top, time)
            callback?.also { postDelayed({ it.invoke() }, time.toLong()) }
        } else {
            scrollBy(left, top)
            callback?.invoke()
        }
    }

    fun getOffsetForPosition(position: Int): Int {
        val isVertical = ListLayoutHelper.isVertical(this)
        var offset = 0
        // Walks every earlier item, so the cost grows with position. Position 0 or below gives 0.
        for (start in 0 until position) {
            if (isVertical) {
                offset += listAdapter!!.getItemHeight(start)
            } else {
                offset += listAdapter!!.getItemWidth(start)
            }
        }
        return offset
    }

    fun isDataSynced(): Boolean {
        // nodeCount is only updated in notifyItemsChanged, so scrolls before the first item update
        // are blocked unless the counts already match.
        return nodeCount == adapter!!.getDataCount()
    }

    fun isSameNode(aboundHeader: UniRecyclerViewHolder, viewHolder: UniRecyclerViewHolder): Boolean {
        return (viewHolder.node != null && aboundHeader.node != null)
                && viewHolder.node!!.__id === aboundHeader.node!!.__id
    }

    fun smoothScrollAndLayout(dx: Int, dy: Int, duration: Int) {
        // A zero delta returns before any scroll or layout is posted.
        if (dx == 0 && dy == 0) return
        if (duration == 0) {
            // A duration of 0 uses smoothScrollBy's default timing instead of a fixed one.
            smoothScrollBy(dx, dy)
            postLayout()
            return
        }
        // When didStructureChange reports true, a timed scroll is skipped entirely, with no posted
        // layout.
        if (didStructureChange()) {
            return
        }
        smoothScrollBy(dx, dy, duration)
        postLayout()
    }

    fun postLayout() {
        // The layout runs on a later frame, after the scroll has started.
        post { dispatchLayout() }
    }

    /**
     * Looks up to three ancestors for an enclosing [SwiperScrollFrame].
     */
    fun findSwiperScrollFrame(parent: ViewParent, level: Int): ViewGroup? {
        // Each ancestor is tested before the level limit, so a call starting at level 1 examines
        // up to four ancestors before giving up.
        if (parent is SwiperScrollFrame) {
            return parent as ViewGroup
        }
        if (level > 3) {
            return null
        }
        return findSwiperScrollFrame(parent.parent, level + 1)
    }

    fun setStickyHeaderEnabled(enable: Boolean, headerHost: StickyHeaderHost) {
        stickyEnable = enable
        if (enable) {
            // The manager is created only once and built from listAdapter, so initialize must have
            // run. Later enables remove and re-add it, so it is never registered twice as a scroll
            // listener.
            if (stickyHeaderManager == null) {
                val manager = StickyHeaderManager(this, listAdapter!!, headerHost)
                stickyHeaderManager = manager
                addOnScrollListener(manager)
            } else {
                stickyHeaderManager?.also {
                    removeOnScrollListener(it)
                    addOnScrollListener(it)
                }
            }
        } else {
            // Disabling only unregisters the listener; the manager and its headers are kept.
            stickyHeaderManager?.also {
                removeOnScrollListener(it)
            }
        }
    }

    fun createStickyProxy(context: Context, renderView: View?): ViewGroup {
        return UniStickyProxyView(context).apply {
            attachContent(renderView, createLayoutParams())
        }
    }

    fun createLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    }

    fun applyPendingScroll() {
        // The offset waits until there are nodes and laid-out children to scroll; otherwise it
        // stays pending.
        if (nodeCount <= 0 || childCount <= 0) return
        // Only a positive offset is applied, and it is cleared afterwards, so it runs at most
        // once.
        if (pendingScrollOffset > 0) {
            if (orientation == RecyclerView.HORIZONTAL) {
                scrollToOffset(pendingScrollOffset.toFloat(), 0f, false)
            } else {
                scrollToOffset(0f, pendingScrollOffset.toFloat(), false)
            }
            pendingScrollOffset = 0
        }
    }

    fun getChildZIndex(index: Int): Int {
        val child = getChildAt(index) ?: return 0
        val position = getChildAdapterPosition(child)
        // A child without an adapter position, such as one being removed, counts as zIndex 0.
        if (position == RecyclerView.NO_POSITION) return 0
        return listAdapter?.getComponentAt(position)?.zIndex ?: 0
    }

    override fun getNodeId(): String = getRecyclerId()

    override fun toString(): String {
        return "UniRecyclerView{nodeCount:$nodeCount,state:${getStateInfo()}}"
    }

    override fun onViewAbound(viewHolder: ICustomItemViewHolder) {
        viewHolder.node?.also {
            // Item host views are recycled only for nodes that are not destroyed.
            if (!it.isDestroy()) {
                (adapter!! as RecyclerListAdapter<*>).recycleItemHostView(it)
            }
        }
    }

    override fun getScrollWidth(): Int {
        // Along the scroll axis this is the full scroll range; across it, it is the view's own
        // size.
        return if (orientation == RecyclerView.HORIZONTAL) {
            computeHorizontalScrollRange()
        } else {
            width
        }
    }

    override fun getScrollHeight(): Int {
        return if (orientation == RecyclerView.VERTICAL) {
            computeVerticalScrollRange()
        } else {
            height
        }
    }

    override fun onItemsChanged(
        insertedPositionList: List<*>,
        removePositionList: List<*>,
        rangeChangedPositionArray: List<*>
    ) {
        notifyItemsChanged(insertedPositionList, removePositionList, rangeChangedPositionArray)
    }

    fun notifyItemsChanged(
        insertedPositionList: List<*>,
        removePositionList: List<*>,
        rangeChangedPositionArray: List<*>
    ) {
        // The three position lists are not used: the count is refreshed and all items are rebound.
        // The count is updated first so that isDataSynced passes inside applyPendingScroll.
        nodeCount = adapter!!.getDataCount()
        listAdapter?.notifyDataSetChanged()
        if (focusDispatchEnabled) {
            focusDispatcher?.onDataChanged()
        }
        // A synchronous layout creates the children before the pending scroll and the
        // sticky-header update read them.
        dispatchLayout()
        applyPendingScroll()
        stickyHeaderManager?.onScrolled(this, this.scrollX, this.scrollY)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The overflow clip is applied to the canvas before any child is drawn.
        applyOverflowClip(canvas)
        super.dispatchDraw(canvas)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN && focusDispatchEnabled) {
            focusDispatcher!!.onKeyDown(event.keyCode)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        parentSwiperScrollFrame?.also { parentSwiper ->
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = ev.x.toInt()
                    startY = ev.y.toInt()
                    // On press, the enclosing swiper is kept from stealing the gesture until the
                    // direction is known.
                    parentSwiper.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    val endX = ev.x.toInt()
                    val endY = ev.y.toInt()
                    val disX = abs((endX - startX))
                    val disY = abs((endY - startY))
                    // The swiper keeps out only while the move runs mostly along the list's axis.
                    // In a horizontal list, a move of 5 px across and 20 px down gives false, so
                    // the swiper may take over.
                    if (orientation == RecyclerView.HORIZONTAL) {
                        parentSwiper.requestDisallowInterceptTouchEvent(disX > disY)
                    } else {
                        parentSwiper.requestDisallowInterceptTouchEvent(disY > disX)
                    }
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    parentSwiper.requestDisallowInterceptTouchEvent(false)
                }
            }
        } ?: Unit
        // When the gesture dispatcher takes the event, the list does not get it and false is
        // returned.
        if (mGestureDispatcher?.dispatchPointerEvent(ev) == true) {
            return false
        }
        val result = super.dispatchTouchEvent(ev)
        mGestureDispatcher?.dispatchHoverClass(ev)
        return result
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // With scrolling off, the RecyclerView's own touch handling is bypassed, and only the
        // gesture dispatcher decides.
        if (!isScrollEnabled) {
            val disconsume = mGestureDispatcher?.onTouchEvent(this, ev) ?: false
            return disconsume;
        }
        val consumed = super.onTouchEvent(ev)
        val disconsume = mGestureDispatcher?.onTouchEvent(this, ev) ?: false
        val consumed2 = consumed || disconsume;
        // 不允许直接父级拦截
        if (consumed2 && (ev.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            this.requestDisallowInterceptTouchEvent(true)
            this.parent.requestDisallowInterceptTouchEvent(true);
        }
        return consumed2
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resolved again on each attach, because the view's ancestors may have changed.
        parentSwiperScrollFrame = findSwiperScrollFrame(parent, 1)
    }

    override fun focusSearch(focused: View, direction: Int): View? {
        if (focusDispatchEnabled) {
            val dispatcher = focusDispatcher
            if (dispatcher != null) {
                // A null result from the dispatcher falls back to the default search.
                val result = dispatcher.focusSearch(focused, direction)
                if (result != null) return result
            }
        }
        return super.focusSearch(focused, direction)
    }

    override fun requestChildFocus(child: View, focused: View) {
        super.requestChildFocus(child, focused)
        if (focusDispatchEnabled) {
            focusDispatcher?.requestChildFocus(child, focused)
        }
    }

    override fun requestChildRectangleOnScreen(child: View, rect: Rect, immediate: Boolean): Boolean {
        if (focusDispatchEnabled) {
            val dispatcher = focusDispatcher
            if (dispatcher != null) {
                return dispatcher.requestChildRectangleOnScreen(child, rect, immediate)
            }
        }
        return super.requestChildRectangleOnScreen(child, rect, immediate)
    }

    companion object
}
