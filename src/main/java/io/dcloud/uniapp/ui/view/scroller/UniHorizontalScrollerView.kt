/*
 * Scrolls a single row horizontally for a component and reports scroll deltas, arrival near the
 * left or right edge, and scroll end to registered listeners. Each scroll change starts a check on
 * the main looper every 100 ms, and scroll end is reported once scrollX stops changing while no
 * finger is down. Programmatic scrolls wait for the first global layout, tracked by layoutReady.
 * stopScroll cancels a fling by reaching the base class's private scroller through reflection, and
 * drawing is clipped through the overflow container before children draw.
 */
package io.dcloud.uniapp.ui.view.scroller

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import io.dcloud.uniapp.interfaces.ICallBack
import io.dcloud.uniapp.ui.component.IParentNestedScrollListener
import io.dcloud.uniapp.ui.gesture.GestureDispatcher
import io.dcloud.uniapp.ui.gesture.GestureObservable
import io.dcloud.uniapp.ui.view.OverflowContainer
import io.dcloud.uniapp.ui.view.scroller.ScrollContainer.ScrollListener
import io.dcloud.uniapp.util.UniUtil
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * Acts as its own Handler.Callback, so the scroll-end checks arrive in handleMessage.
 */
@SuppressLint("ViewConstructor", "MissingSuperCall")
internal class UniHorizontalScrollerView constructor(context: Context, val componentId: String) : HorizontalScrollView(context,null),
	ScrollContainer, GestureObservable, OverflowContainer, Handler.Callback {

	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; while true, stopScroll does
	 * nothing and scroll end is not reported.
	 */
	private var touching = false
	/**
	 * Stays null if the lookup fails, which makes stopScroll a no-op.
	 */
	private var scrollerField: Field? = null
	/**
	 * Both edge latches start true, so an edge event fires only after the view has moved past the
	 * threshold and comes back within it.
	 */
	private var leftEdgeReached = true
	private var rightEdgeReached = true
	/**
	 * lowerLength is the right-edge threshold and upperLength the left-edge one, both in pixels.
	 */
	private var lowerLength: Float = 0.0f
	private var upperLength: Float = 0.0f
	private var handler: Handler? = null
	private var lastScrollX = 0
	/**
	 * Keeps a single check chain running, however many scroll changes arrive.
	 */
	private var scrollCheckPending = false
	private val scrollCheckDelay = 100
	private var gestureDispatcher: GestureDispatcher? = null
	var customNestedScroll = false
	private var scrollable = true
	private val scrollListeners: MutableList<ScrollListener> = mutableListOf()
	private val layoutReady = AtomicBoolean(false)
	var parentNestedScrollListener: IParentNestedScrollListener? = null

	init {
		initScroller()
		upperLength = UniUtil.value2px("50")
		lowerLength = UniUtil.value2px("50")
	}

	private fun initScroller() {
		this.isHorizontalScrollBarEnabled = true
		this.scrollBarSize = io.dcloud.uniapp.util.UniUtil.value2px(4).toInt()
		this.setWillNotDraw(false)
		this.setNestedScrollingEnabled(true)
		this.overScrollMode = View.OVER_SCROLL_NEVER
		this.isHorizontalScrollBarEnabled = false
		try {
			// The private field lookup can fail on some platforms, and the failure is ignored.
			scrollerField = HorizontalScrollView::class.java.getDeclaredField("mScroller")
			scrollerField?.isAccessible = true
		} catch (e: Exception) {
		}
	}

	override fun getScrollerView(): ViewGroup {
		return this
	}

	/**
	 * There is no vertical scroll here, so the callback runs at once.
	 */
	override fun scrollToTop(top: Float, animated: Boolean, callback: (() -> Unit)?) {
		callback?.invoke()
	}

	override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
		super.onScrollChanged(x, y, oldX, oldY)
		scheduleScrollCheck()
		// With a 150px threshold, scrolling from 400 down to 120 fires onScrollToUpper once, and
		// it fires again only after scrollX goes back above 150.
		if (scrollX <= this.upperLength && !leftEdgeReached) {
			notifyLeftEdge(scrollX, scrollY)
			leftEdgeReached = true
		} else if (scrollX > this.upperLength) {
			leftEdgeReached = false
		}

		val childView = this.getChildAt(this.childCount - 1) ?: return
		// Gap between the viewport's right edge and the last child's right edge: with child.right
		// 2000, width 1080 and scrollX 800 it is 120.
		val difference = childView.right - (this.width + this.scrollX)
		if (difference <= this.lowerLength && !rightEdgeReached) {
			notifyRightEdge(scrollX, scrollY)
			rightEdgeReached = true
		} else if (difference > this.lowerLength) {
			rightEdgeReached = false
		}
		notifyScrollChanged(x, y, oldX, oldY)
	}

	override fun scrollToLeft(left: Float, animated: Boolean, callback: (() -> Unit)?) {
		stopScroll()
		if (this.layoutReady.get()) {
			if (animated) {
				val horizontalAnimator = ObjectAnimator.ofInt(this,"scrollX",this.scrollX,left.toInt())
				val scrollDuration = UniUtil.calculateAnimationTime(abs(this.scrollX - left), 200)
				horizontalAnimator.addListener(object : Animator.AnimatorListener {
					override fun onAnimationRepeat(animation: Animator) {}
					override fun onAnimationStart(animation: Animator) {}
					override fun onAnimationCancel(animation: Animator) {}
					override fun onAnimationEnd(animation: Animator) {
						callback?.invoke()
					}
				})
				horizontalAnimator.setDuration(scrollDuration).start()
			} else {
				scrollTo(left.toInt(), 0)
				callback?.invoke()
			}
			this.layoutReady.set(true)
		} else {
			// Before the first layout, the scroll is deferred to one global-layout callback and
			// posted so it runs after that layout pass. The animated flag is not applied on this
			// path.
			this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
				override fun onGlobalLayout() {
					this@UniHorizontalScrollerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
					this@UniHorizontalScrollerView.layoutReady.set(true)
					this@UniHorizontalScrollerView.post {
						this@UniHorizontalScrollerView.scrollTo(left.toInt(), 0)
						callback?.invoke()
					}
				}
			})
		}
	}

	override fun whenLayoutReady(callback: ICallBack, animated: Boolean) {
		if (this.layoutReady.get()) {
			// Passes 1 when layout was already done and 0 when the call waited for the first
			// global layout.
			callback.onCallBack(1, animated)
		} else {
			this.viewTreeObserver.addOnGlobalLayoutListener(object :
				ViewTreeObserver.OnGlobalLayoutListener {
				override fun onGlobalLayout() {
					callback.onCallBack(0, animated)
					this@UniHorizontalScrollerView.layoutReady.set(true)
					this@UniHorizontalScrollerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
				}
			})
		}
	}

	override fun stopScroll() {
		val field = this.scrollerField ?: return
		if (this.touching) {
			return
		}
		try {
			// abortAnimation is looked up on the field's declared type and called on this view's
			// scroller instance.
			val method = field.type.getMethod("abortAnimation")
			method.isAccessible = true
			method.invoke(field[this])
		} catch (e: Exception) { }
	}

	override fun dispatchDraw(canvas: Canvas) {
		// The clip is applied before the children are drawn so that it affects their drawing.
		applyOverflowClip(canvas)
		super.dispatchDraw(canvas)
	}

	override var weakOverflowChildren: MutableList<WeakReference<ViewGroup>>? = null
	override var overflowRect: RectF? = null
	override var overflowPath: Path? = null
	override var canOverflowVisible: Boolean = false
	override var overflowPathCachedHeight = -1f
	override var overflowPathCachedWidth = -1f
	override var isExplicitOverflowHidden: Boolean = false

	override fun getGestureDispatcher(): GestureDispatcher? {
		return gestureDispatcher
	}

	override fun registerGesture(gesture: GestureDispatcher?) {
		gestureDispatcher = gesture
	}

	override fun fling(velocityX: Int) {
		super.fling(velocityX)
		// A fling drops any pending check and starts a new one from the current scrollX, so a fast
		// fling is not reported as ended too early.
		handler?.removeMessages(0)
		scrollCheckPending = false
		scheduleScrollCheck()
	}

	override fun getScrollHeight(): Int {
		return this.computeVerticalScrollRange()
	}

	override fun getScrollWidth(): Int {
		return this.computeHorizontalScrollRange()
	}

	override fun setUpperLength(upperLength: Float) {
		this.upperLength = UniUtil.value2px(upperLength)
	}

	override fun setLowwerLength(lowwerLength: Float) {
		this.lowerLength = UniUtil.value2px(lowwerLength)
	}

	fun getContentFrame(): Rect {
		val rect = Rect(0, 0, this.computeHorizontalScrollRange(), this.computeVerticalScrollRange())
		return rect
	}

	override fun dispatchTouchEvent(event: MotionEvent): Boolean {
		// When the dispatcher claims the event, children never see it.
		if(gestureDispatcher?.dispatchPointerEvent(event) == true) return false
		val ret = super.dispatchTouchEvent(event)
		gestureDispatcher?.dispatchHoverClass(event)
		return ret
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		when (event.action) {
			MotionEvent.ACTION_DOWN -> {
				touching = true
			}

			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
				touching = false
				// Clearing the flag lets the next scroll change start a new check chain, and
				// handleMessage removes any duplicate queued checks.
				scrollCheckPending = false
			}
		}

		var handled = gestureDispatcher?.onTouchEvent(this, event) ?: false
		// When scrolling is off, the dispatcher still gets every event but the base view does not
		// move.
		if (scrollable) {
			handled = handled or super.onTouchEvent(event)
		}
		return handled
	}

	// Scroll is considered finished once scrollX stays unchanged between two checks while not touching.
	override fun handleMessage(msg: Message): Boolean {
		if (msg.what == 0) {
			handler?.removeMessages(0)
			// Example: the check starts at scrollX 300 and finds 340 after 100 ms, so it stores
			// 340 and checks again; if it finds 340 next time, onScrollEnd fires.
			if (lastScrollX - scrollX == 0 && !touching) {
				scrollCheckPending = false
				notifyScrollPosition(scrollX, scrollY)
			} else {
				lastScrollX = scrollX
				handler?.sendEmptyMessageDelayed(0, scrollCheckDelay.toLong())
			}
		}
		return true
	}

	override fun setScrollable(scrollable: Boolean) {
		this.scrollable = scrollable
		isNestedScrollingEnabled = scrollable
	}

	override fun isScrollable(): Boolean {
		return scrollable
	}

	override var overflow: String = "hidden"
		set(value) {
			if (isOverflowUnchanged(value)) return
			field = value
			updateOverflow(overflow)
		}

	private fun scheduleScrollCheck() {
		if (scrollCheckPending) return
		scrollCheckPending = true
		// The handler is created lazily on the main looper with this view as its callback.
		val h = handler ?: Handler(Looper.getMainLooper(), this).also { handler = it }
		lastScrollX = scrollX
		h.sendEmptyMessageDelayed(0, scrollCheckDelay.toLong())
	}

	override fun addScrollListener(listener: ScrollListener) {
		if (!scrollListeners.contains(listener)) {
			scrollListeners.add(listener)
		}
	}

	override fun removeScrollListener(listener: ScrollListener) {
		scrollListeners.remove(listener)
	}

	/**
	 * Only the x amount is used, as a relative offset applied about one frame later.
	 */
	override fun smoothScroll(scrollX: Int, scrollY: Int, smooth: Boolean) {
		postDelayed({
			if (smooth) this.smoothScrollBy(scrollX, 0)
			else this.scrollBy(scrollX, 0)
			this.invalidate()
		},16)
	}

	override val implView: ViewGroup get() {
		return this
	}

	private fun notifyScrollChanged(x:Int,y:Int,oldX: Int, oldY: Int) {
        scrollListeners.forEach {
            // Deltas are old minus new, so moving from 130 to 100 reports 30.
            it.onScroll(this,x,y,oldX - x,oldY - y)
        }
    }
	private fun notifyLeftEdge(x:Int,y:Int) {
		scrollListeners.forEach {
			// The direction string tells listeners which axis edge was reached.
			it.onScrollToUpper(this,x,y,"left")
		}
	}

	private fun notifyRightEdge(x:Int,y:Int) {
		scrollListeners.forEach {
			it.onScrollToLower(this,x,y,"right")
		}
	}

	private fun notifyScrollPosition(scrollX: Int, scrollY: Int) {
		scrollListeners.forEach {
			it.onScrollEnd(this,scrollX,scrollY)
		}
	}

}
