/*
 * Implements a vertical NestedScrollView that acts as a scroll container with edge and scroll-end
 * notifications, nested scroll delegation, gesture dispatch and overflow clipping. Each
 * onScrollChanged compares the last child's bottom and scrollY against the lower and upper
 * thresholds, fires each reach event once on entering the zone, and forwards the deltas to
 * registered listeners. It also arms a main-looper poll that reports scroll end once scrollY stops
 * changing and no finger is down. Nested scroll and fling calls go first to an optional parent
 * listener, which can claim them before NestedScrollView handles them. Programmatic scrolls and
 * layout callbacks wait for the first global layout, tracked by layoutReady.
 */
package io.dcloud.uniapp.ui.view.scroller

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import io.dcloud.apicompat.BorderDrawable
import io.dcloud.uniapp.interfaces.ICallBack
import io.dcloud.uniapp.ui.component.IParentNestedScrollListener
import io.dcloud.uniapp.ui.component.Scrollable
import io.dcloud.uniapp.ui.gesture.GestureDispatcher
import io.dcloud.uniapp.ui.gesture.GestureObservable
import io.dcloud.uniapp.ui.view.OverflowContainer
import io.dcloud.uniapp.ui.view.OverflowContainer.OverflowChildrenUpdateResult
import io.dcloud.uniapp.ui.view.scroller.ScrollContainer.ScrollListener
import io.dcloud.uniapp.util.UniUtil
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

class UniScrollerView(context: Context, val componentId: String) :
    NestedScrollView(context), GestureObservable, ScrollContainer, OverflowContainer,
    Handler.Callback
{
    // Set through registerGesture; while null, touch events go straight to NestedScrollView.
    private var gestureDispatcher: GestureDispatcher? = null
    override fun getGestureDispatcher(): GestureDispatcher? = gestureDispatcher
    // Becomes true only inside the one-shot global layout listeners of scrollToWithAnimation and
    // addLayoutCallback; until then both defer their work to the next layout pass.
    private val layoutReady = AtomicBoolean(false)

    // Kept free of duplicates by addScrollListener and notified in insertion order.
    private val scrollListeners: MutableList<ScrollListener> = mutableListOf()
    private var scrollableEnabled = true
    private var isTouching = false
    private var scrollableView: Scrollable? = null
    // scrollY captured when a scroll-end check is armed or re-armed; handleMessage compares
    // against it to detect that scrolling stopped.
    private var lastScrollY = 0
    var customNestedScroll = false
    // True while a delayed scroll-end message is outstanding, so repeated onScrollChanged calls do
    // not stack messages.
    private var scrollEndPending = false
    private val scrollEndDelay = 100L
    private var scrollHandler: Handler? = null
    private var bottomReached = false
    // Starts true so the initial top position does not fire onScrollToUpper; the event fires only
    // after scrolling beyond upperLength and coming back.
    private var topReached = true
    // Edge thresholds in pixels, converted by UniUtil.value2px; defaults come from "50" and are
    // replaced by setUpperLength and setLowwerLength.
    private var upperLength = 0f
    private var lowerLength = 0f
    private var parentScrollListener: IParentNestedScrollListener? = null

    // Assigning the current value is a no-op; otherwise the new value is stored before
    // updateOverflow reads it back.
    override var overflow: String = "hidden"
        set(value) {
            if (isOverflowUnchanged(value)) return
            field = value
            updateOverflow(overflow)
        }

    override var overflowPath: Path? = null
    override var overflowRect: RectF? = null
    override var canOverflowVisible: Boolean = false
    override var overflowPathCachedWidth: Float = -1f
    override var overflowPathCachedHeight: Float = -1f
    override var weakOverflowChildren: MutableList<WeakReference<ViewGroup>>? = null

    init {
        initScrollbars()
        configureView()

        upperLength = UniUtil.value2px("50")
        lowerLength = UniUtil.value2px("50")
    }

    // Uses the outside-overlay style, then reflectively calls View's non-public
    // initializeScrollbars with a null TypedArray. Any exception is only printed, and construction
    // continues.
    private fun initScrollbars() {
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        try {
            val separate = View::class.java.getDeclaredMethod(
                "initializeScrollbars",
                TypedArray::class.java
            )
            separate.isAccessible = true
            separate.invoke(this, null as? TypedArray)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configureView() {
        // setWillNotDraw(false) keeps drawing active, which the overflow clip in dispatchDraw
        // needs; overscroll effects and the vertical bar are turned off.
        setWillNotDraw(false)
        overScrollMode = OVER_SCROLL_NEVER
        isNestedScrollingEnabled = true
        isVerticalScrollBarEnabled = false
    }

    // Arms a single scroll-end poll: it records scrollY and posts message 0 after scrollEndDelay
    // (100 ms) to a main-looper handler, created lazily with this view as its callback.
    private fun scheduleScrollEnd() {
        if (scrollEndPending) return
        scrollEndPending = true
        if (this.scrollHandler == null) {
            this.scrollHandler = Handler(Looper.getMainLooper(), this)
        }
        lastScrollY = scrollY

        this.scrollHandler!!.sendEmptyMessageDelayed(0, scrollEndDelay)
    }

    // Also toggles nested scrolling, so a disabled scroller drops out of nested scroll chains as
    // well as its own touch, fling and nested-scroll consumption.
    override fun setScrollable(scrollable: Boolean) {
        this.scrollableEnabled = scrollable
        this.isNestedScrollingEnabled = scrollable
    }

    fun setScrollableView(scrollableView: Scrollable) {
        this.scrollableView = scrollableView
    }

    fun setParentNestedScrollListener(nestedScrollListener: IParentNestedScrollListener?) {
        this.parentScrollListener = nestedScrollListener
    }

    // A parent listener that returns true accepts the nested scroll outright; otherwise
    // NestedScrollView decides.
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        if (this.parentScrollListener != null &&
            this.parentScrollListener!!.onStartNestedScroll(child, target, type, axes)
        ) {
            return true
        }
        return super.onStartNestedScroll(child, target, axes, type)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        // A parent listener returning true claims the pre-scroll, and the ancestors are not asked.
        if (this.parentScrollListener != null &&
            this.parentScrollListener!!.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
        ) {
            return true
        }
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun onNestedPreScroll(
        target: View,
        dx: Int, dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // A listener returning true has handled the pre-scroll, so NestedScrollView's own
        // pre-scroll handling is skipped.
        if (this.parentScrollListener != null) {
            val isProcess =
                this.parentScrollListener!!.onNestedPreScroll(target, dx, dy, consumed, type)
            if (isProcess) {
                return
            }
        }

        super.onNestedPreScroll(target, dx, dy, consumed, type)
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        // While scrolling is disabled, unconsumed distance is neither scrolled here nor passed up,
        // and consumed stays untouched.
        if (!scrollableEnabled) return

        super.onNestedScroll(
            target,
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            type,
            consumed
        )
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        // The listener is told first; then NestedScrollView ends its own nested scroll.
        this.parentScrollListener?.onStopNestedScroll(target, type)
        super.onStopNestedScroll(target, type)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The clip is set before the children draw, so content outside the overflow path is cut.
        applyOverflowClip(canvas)
        super.dispatchDraw(canvas)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 优先手势分发；若已消费，返回 false
        val gestureHandled = gestureDispatcher?.dispatchPointerEvent(ev) == true
        // When the gesture dispatcher consumes the event, neither NestedScrollView nor the
        // children see it, and false is returned. Otherwise normal dispatch runs and hover classes
        // are updated afterwards.
        if (gestureHandled) {
            return false
        }

        val handled = super.dispatchTouchEvent(ev)
        gestureDispatcher?.dispatchHoverClass(ev)
        return handled
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Tracks whether a finger is down for stopFling and the scroll-end poll. Lifting or
        // cancelling also clears scrollEndPending, so the next scroll change can arm a fresh
        // check.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouching = true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isTouching = false
                scrollEndPending = false
            }
        }
        // 优先处理手势
        val gestureHandled = gestureDispatcher?.onTouchEvent(this, ev) == true
        // Disabled scrolling bypasses NestedScrollView's drag handling, so the result reflects
        // only the gesture dispatcher.
        return if (scrollableEnabled) {
            super.onTouchEvent(ev) || gestureHandled
        } else {
            gestureHandled
        }
    }

    override fun fling(velocityY: Int) {
        if (!scrollableEnabled) return

        // A parent listener returning true takes over the fling entirely; no fling or scroll-end
        // check happens here.
        val isProcess = this.parentScrollListener?.onNestedFling(velocityY) ?: false
        if (isProcess) {
            return
        }

        super.fling(velocityY)
        // Any pending check is dropped and a new one is armed, so lastScrollY is taken at the
        // fling's start; the poll then re-arms every 100 ms until the fling settles.
        this.scrollHandler?.removeMessages(0)
        scrollEndPending = false
        scheduleScrollEnd()
    }

    override fun stopFling() {
        // Flings are not stopped while a finger is down, so scrollToWithAnimation during a touch
        // leaves a running fling alone.
        if (this.isTouching) {
            return
        }

        super.stopFling()
    }

    private fun notifyScrolled(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        for (i in 0 until scrollListeners.size) {
            // Deltas are old minus new: scrolling from top 100 to 140 reports dy = -40.
            scrollListeners[i].onScroll(this, left, top, oldLeft - left, oldTop - top)
        }
    }

    fun scrollToTop() {
        smoothScrollTo(0, 0)
    }

    private fun notifyBottomReached(left: Int, top: Int) {
        for (i in 0 until scrollListeners.size) {
            scrollListeners[i].onScrollToLower(this, left, top, "bottom")
        }
    }

    private fun notifyTopReached(left: Int, top: Int) {
        for (i in 0 until scrollListeners.size) {
            scrollListeners[i].onScrollToUpper(this, left, top, "top")
        }
    }

    private fun notifyScrollStopped(left: Int, top: Int) {
        for (i in 0 until scrollListeners.size) {
            scrollListeners[i].onScrollEnd(this, left, top)
        }
    }

    override fun getScrollerView(): ViewGroup {
        return this
    }


    // Runs for every scroll offset change, including those caused by fling, animation and
    // scrollTo, so each change arms the scroll-end poll.
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        scheduleScrollEnd()

        // 检查是否到达底部
        val childView = this.getChildAt(childCount - 1) ?: return
        // Distance left below the viewport. Example: last child bottom 2000, height 800 and
        // scrollY 1170 give diff 30. With lowerLength 50 this fires onScrollToLower once, and
        // bottomReached blocks repeats until diff exceeds 50 again.
        val diff: Int = (childView.bottom - (height + scrollY))
        val lowerLength = this.lowerLength
        if (diff <= lowerLength && !bottomReached) {
            bottomReached = true
            notifyBottomReached(scrollX, scrollY)
        } else if (diff > lowerLength) {
            bottomReached = false
        }

        // The same latch for the top: with upperLength 50, reaching scrollY 200 clears topReached,
        // and returning to 40 fires onScrollToUpper once.
        if (scrollY <= upperLength && !topReached) {
            topReached = true
            notifyTopReached(scrollX, scrollY)
        } else if (scrollY > upperLength) {
            topReached = false
        }

        // Listeners get onScroll after any edge events caused by this change.
        notifyScrolled(l, t, oldl, oldt)
    }

    override fun scrollToWithAnimation(top: Float, animated: Boolean, callback: (() -> Unit)?) {
        stopFling()
        // Before the first layout, the target is applied in the next global layout pass with a
        // plain scrollTo, even if animation was requested, and then the callback runs.
        if (!layoutReady.get()) {
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    scrollTo(0, top.toInt())
                    layoutReady.set(true)
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    callback?.invoke()
                }
            })
            return
        }

        if (animated) {
            // Animates the scrollY property from the current offset. The duration comes from
            // UniUtil.calculateAnimationTime using the distance and 200, and the callback runs
            // through AnimationEndListener.
            val objectAnimator = ObjectAnimator.ofInt(this, "scrollY", scrollY, top.toInt())
            val duration = UniUtil.calculateAnimationTime(abs(scrollY - top), 200)
            objectAnimator.addListener(AnimationEndListener(callback))
            objectAnimator.setDuration(duration).start()
        } else {
            // Posted so that the jump and the callback run later on the view's message queue.
            post {
                scrollTo(0, top.toInt())
                callback?.invoke()
            }
        }
    }

    override fun scrollByOffset(x: Int, y: Int, smooth: Boolean) {
        // 只处理纵向偏移
        postDelayed({
            if (smooth) {
                smoothScrollBy(0, y)
            } else {
                scrollBy(0, y)
            }
            invalidate()
        }, 16L)
    }

    override fun addScrollListener(listener: ScrollListener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener)
        }
    }

    override fun removeScrollListener(listener: ScrollListener) {
        scrollListeners.remove(listener)
    }

    override fun handleMessage(msg: Message): Boolean {
        // Scroll end is reported only when scrollY did not move during the last 100 ms and no
        // finger is down. Example: armed at 300, the next tick sees 340 and re-arms with 340; the
        // following tick sees 340 and reports onScrollEnd.
        if (msg.what == 0) {
            this.scrollHandler?.removeMessages(0)
            if (lastScrollY - this.scrollY == 0 && !this.isTouching) {
                scrollEndPending = false
                notifyScrollStopped(this.scrollX, this.scrollY)
            } else {
                lastScrollY = this.scrollY
                this.scrollHandler?.sendEmptyMessageDelayed(0, scrollEndDelay)
            }
        }
        // Returning true claims every message, so the Handler does not fall back to its own
        // handleMessage.
        return true
    }

    override val implView: ViewGroup get() = this

    //实现 ScrollContainer 接口方法
    override fun isScrollable(): Boolean = scrollableEnabled

    // Both ranges come from NestedScrollView's scroll range computations.
    override fun getScrollWidth(): Int = this.computeHorizontalScrollRange()
    override fun getScrollHeight(): Int = this.computeVerticalScrollRange()

    // This and the following overflow overrides call the OverflowContainer default
    // implementations, qualified with super<OverflowContainer>.
    override fun updateOverflow(
        overflow: String,
        hasMaskLayer: Boolean,
        view: ViewGroup?
    ) {
        super<OverflowContainer>.updateOverflow(overflow, hasMaskLayer, view)
    }

    override fun updateOverflowChildren(
        view: ViewGroup,
        shouldPropagate: Boolean
    ): OverflowChildrenUpdateResult {
        return super<OverflowContainer>.updateOverflowChildren(view, shouldPropagate)
    }

    override fun cleanupOverflowChildren(): Boolean =
        super<OverflowContainer>.cleanupOverflowChildren()

    override fun isOverflowUnchanged(newOverflow: String): Boolean =
        super<OverflowContainer>.isOverflowUnchanged(newOverflow)

    override fun computeAndClipOverflowPath(
        child: Canvas,
        border: BorderDrawable,
        width: Float,
        height: Float
    ) {
        super<OverflowContainer>.computeAndClipOverflowPath(child, border, width, height)
    }

    override fun invalidateOverflowPath() {
        super<OverflowContainer>.invalidateOverflowPath()
    }

    override fun consumeTouchEvent(event: MotionEvent): Boolean =
        super<OverflowContainer>.consumeTouchEvent(event)

    // left and animated are not used; the callback runs at once.
    override fun scrollToPosition(left: Float, animated: Boolean, callback: (() -> Unit)?) {
        callback?.invoke()
    }

    // Callback code 0 means it waited for the first global layout; code 1 means layout was already
    // done and it ran immediately. Each call made before layout registers its own one-shot
    // listener.
    override fun addLayoutCallback(callback: ICallBack, animated: Boolean) {
        if (!layoutReady.get()) {
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    callback.onCallBack(0, animated);
                    layoutReady.set(true)
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            callback.onCallBack(1, animated);
        }
    }

    override var isExplicitOverflowHidden = false

    // Both thresholds go through UniUtil.value2px before onScrollChanged compares them with pixel
    // offsets.
    override fun setUpperLength(length: Float) {
        this.upperLength = UniUtil.value2px(length)
    }

    override fun setLowwerLength(length: Float) {
        this.lowerLength = UniUtil.value2px(length)
    }

    // Replaces any previous dispatcher; null turns off gesture handling in dispatchTouchEvent and
    // onTouchEvent.
    override fun registerGesture(gestureDispatcher: GestureDispatcher?) {
        this.gestureDispatcher = gestureDispatcher
    }

}
