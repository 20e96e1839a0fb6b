/*
 * Turns a ViewPager2 into a swiper: pages come from a MainPagerAdapter, a dot indicator is stacked
 * above the pager, and a main-looper Handler drives autoplay. Two page-change callbacks are
 * registered on the pager. One maps ViewPager2 scroll states onto the shared PageTransitionAction
 * and sends change events to the listeners. The other restores the page index that setVertical
 * saves before switching orientation. Autoplay and setCurrent start the shared action before
 * scrolling through scrollHelper, so the next idle state reports the finish with source
 * "autoplay". Overflow clipping and touch routing go through OverflowHelper via the
 * OverflowContainer members.
 */
package io.dcloud.uniapp.ui.view.swiper2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import io.dcloud.apicompat.BorderDrawable
import io.dcloud.apicompat.SwiperChangeListener
import io.dcloud.apicompat.SwiperTransitionListener
import io.dcloud.uniapp.ui.component.swiper.ViewPager2SlowScrollHelper
import io.dcloud.uniapp.ui.view.OverflowContainer
import io.dcloud.uniapp.ui.view.OverflowContainer.OverflowHelper
import io.dcloud.uniapp.util.UniUtil
import java.lang.ref.WeakReference

class Swiper2View(context: Context, circular: Boolean) : FrameLayout(context), OverflowContainer {

	/**
	 * The -1 sizes are MATCH_PARENT, so the pager fills the whole swiper.
	 */
	val mainViewPager: ViewPager2 = ViewPager2(context).apply {
		tag = "uni-x-swiperComponent"
		layoutParams = FrameLayout.LayoutParams(-1, -1)
	}
	private val indicator: SwiperCircleIndicator
	val SCROLL_TO_NEXT: Int = 1
	/**
	 * The delay is in milliseconds and is read each time a tick is scheduled, so a new value
	 * applies from the next tick on.
	 */
	var intervalTime: Long = 3000

	// Advances to the next page and reschedules itself while autoplay is running.
	private val autoplayHandler: Handler = object : Handler(Looper.getMainLooper()) {
		// Each tick moves first and then reschedules itself, so the chain runs until startAutoplay
		// or stopAutoplay clears pending messages.
		override fun handleMessage(msg: Message) {
			if (msg.what == SCROLL_TO_NEXT) {
				onAutoplayTick(this@Swiper2View)
				sendEmptyMessageDelayed(SCROLL_TO_NEXT, intervalTime)
			} else {
				super.handleMessage(msg)
			}
		}
	}

	/**
	 * True only while autoplay is running; scrollToNextPage uses it to wrap from the last page
	 * back to item 0 in non-circular mode.
	 */
	private var loop: Boolean = false
	var changeListener: SwiperChangeListener? = null
	var transitionListener: SwiperTransitionListener? = null
	/**
	 * Shared by the page-change callback, scrollToNextPage and setCurrent, so at most one
	 * transition is tracked at a time.
	 */
	var currentTranAction: PageTransitionAction = PageTransitionAction()
	var scrollHelper: ViewPager2SlowScrollHelper = ViewPager2SlowScrollHelper(mainViewPager, 250L)
	var mainAdapter: MainPagerAdapter = MainPagerAdapter()

	/**
	 * -1 means no restore is pending; setVertical sets it and the second page-change callback
	 * consumes it.
	 */
	var resetViewPager2Index: Int = -1

	var swiperVertical: Boolean = false
	private var lastTouchY: Float = 0.0f

	override var overflowPath: Path? = null
	override var overflowPathCachedWidth: Float = -1.0f
	override var overflowPathCachedHeight: Float = -1.0f
	override var overflowRect: RectF? = null
	override var overflow: String = "hidden"
		set(value) {
			// Skips repeated assignments of the same value before OverflowHelper applies it.
			if (isOverflowUnchanged(value)) return
			field = value
			OverflowHelper.applyOverflow(this, value)
		}
	override var isExplicitOverflowHidden: Boolean = false
	override var canOverflowVisible: Boolean = false
	override var weakOverflowChildren: MutableList<WeakReference<ViewGroup>>? = null

	init {
		indicator = SwiperCircleIndicator(context)
		addView(mainViewPager)
		// Runs before the adapter is set; it configures the pager's first child only when that
		// child is a RecyclerView.
		setRebound(true)
		mainAdapter.setViewPager(mainViewPager)
		mainAdapter.setInfiniteLoop(circular)
		mainViewPager.adapter = mainAdapter
		// Added after the pager, so FrameLayout draws the indicator on top; it stays GONE until
		// layoutIndicator is called.
		addView(indicator)
		indicator.visibility = GONE
		mainViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

			// lastPosition is the raw pager item from the latest onPageSelected; prevPosition
			// catches up to it each time scrolling goes idle.
			private var lastPosition = 0
			private var prevPosition = 0
			// Set by a drag and cleared at idle, so it labels change events "touch" or "autoplay".
			private var touched = false
			// Stays false until the first scroll state change, so any onPageSelected before that
			// is not reported to the listeners.
			private var scrollStarted = false
			private var scrollState = ViewPager2.SCROLL_STATE_IDLE

			override fun onPageScrollStateChanged(state: Int) {
				super.onPageScrollStateChanged(state)
				scrollState = state
				scrollStarted = true
				when (scrollState) {
					ViewPager2.SCROLL_STATE_IDLE -> {
						touched = false
						// In loop mode the finish reports the adapter's real position; otherwise
						// it reports the raw lastPosition.
						if (mainAdapter.isInfiniteLoop()) {
							currentTranAction.finish(
								mainAdapter.getCurrentRealPosition(), transitionListener
							)
						} else {
							currentTranAction.finish(lastPosition, transitionListener)
						}
						if (lastPosition != prevPosition) {
							prevPosition = lastPosition
						}
					}

					ViewPager2.SCROLL_STATE_DRAGGING -> {
						// force is false, so if autoplay already started an action, a drag during
						// that scroll keeps the "autoplay" source.
						currentTranAction.start(lastPosition, false, "touch")
						touched = true
					}
				}
			}

			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
				super.onPageScrolled(position, positionOffset, positionOffsetPixels)
				// Offsets are forwarded only between start and finish of an action.
				if (scrollStarted && currentTranAction.isActive()) {
					currentTranAction.updateTransition(
						position, positionOffset, mainViewPager, transitionListener
					)
				}
			}

			override fun onPageSelected(position: Int) {
				super.onPageSelected(position)
				lastPosition = position
				if (scrollStarted && changeListener != null) {
					val currentRealPosition: Int = mainAdapter.getCurrentRealPosition()
					val action = if ((touched)) "touch" else "autoplay"
					changeListener?.onSwiperChange(currentRealPosition, action)
				}
			}
		})
		// Restores the page index saved before an orientation change.
		mainViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
			private fun resetPagerIndex(view: Swiper2View) {
				view.mainViewPager.setCurrentItem(view.resetViewPager2Index, false)
				// Clearing the index makes the restore run once.
				view.resetViewPager2Index = -1
			}

			override fun onPageSelected(position: Int) {
				// Only a positive saved index that differs from the newly selected page triggers a
				// restore. The jump is posted so it runs after the current callback dispatch.
				if (resetViewPager2Index > 0 && resetViewPager2Index != position) {
					mainViewPager.post { resetPagerIndex(this@Swiper2View) }
				}
			}
		})
	}

	companion object {
		private fun onAutoplayTick(view: Swiper2View) {
			view.scrollToNextPage()
		}

		/**
		 * Applied when looping is turned off: stops the helper's scroll and uses the adapter's
		 * real position directly as the pager item.
		 */
		private fun applyCircularAndReset(view: Swiper2View, z: Boolean) {
			view.scrollHelper.finish()
			view.mainAdapter.setInfiniteLoop(z)
			val currentRealPosition = view.mainAdapter.getCurrentRealPosition()
			view.mainViewPager.setCurrentItem(currentRealPosition, false)
			view.mainAdapter.notifyDataSetChanged()
		}

		/**
		 * Applied when looping is turned on: the current raw item is mapped through
		 * getCenteredPosition before jumping there without animation.
		 */
		private fun applyCircularKeepPosition(view: Swiper2View, z: Boolean) {
			view.scrollHelper.finish()
			view.mainAdapter.setInfiniteLoop(z)

			val currentItem = view.mainViewPager.currentItem
			val loopItem: Int = view.mainAdapter.getCenteredPosition(currentItem)
			view.mainViewPager.setCurrentItem(loopItem, false)
			view.mainAdapter.notifyDataSetChanged()
		}
	}

	/**
	 * Records one transition: the pager item it started from, the latest offset and its source
	 * ("touch" or "autoplay").
	 */
	class PageTransitionAction {
		var active = false
		var position: Int = 0
		var offset: Float = 0f
		var source: String = ""

		fun isActive(): Boolean {
			return active
		}

		/**
		 * Without force, an active transition keeps its origin and source; no caller here passes
		 * true.
		 */
		fun start(position: Int, force: Boolean, source: String) {
			if (active && !force) return
			this.position = position
			this.active = true
			this.offset = 0f
			this.source = source
		}

		/**
		 * Reports once per start, because the first call clears active.
		 */
		fun finish(currentPosition: Int, callback: SwiperTransitionListener?) {
			if (!active) return
			active = false
			callback?.onAnimationFinish(currentPosition, source)
		}

		fun updateTransition(
			position: Int,
			offset: Float,
			viewPager: ViewPager2,
			callback: SwiperTransitionListener?
		) {
			// Example: the action started at item 2 and the pager reports position 3 with offset
			// 0.25 at width 1000, giving (1 + 0.25) × 1000 = 1250 px on x. Moving back to position
			// 1 with offset 0.75 gives (−1 + 0.75) × 1000 = −250.
			val offsetPosition: Int = position - this.position
			if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
				val offsetTransitionX: Float = ((offsetPosition.toDouble() + offset) * viewPager.width).toFloat()
				callback?.onTransition(offsetTransitionX, 0f)
			} else {
				val offsetTransitionY: Float = ((offsetPosition.toDouble() + offset) * viewPager.height).toFloat()
				callback?.onTransition(0f, offsetTransitionY)
			}
		}
	}

	override val implView: ViewGroup
		get() = this


	override fun cleanupOverflowChildren(): Boolean {
		return OverflowHelper.pruneOverflowChildren(this)
	}

	override fun updateOverflowChildren(child: ViewGroup, then: Boolean): OverflowContainer.OverflowChildrenUpdateResult {
		return OverflowHelper.registerOverflowChild(this, child, then)
	}

	fun pauseAutoplay() {
		stopAutoplay()
	}

	fun hideIndicator() {
		indicator.setVisibility(GONE)
	}

	/**
	 * Re-binds the indicator to the pager and sets the dot radius to half of value2px(8).
	 * Orientation 1 is vertical and gives a right-aligned column 10 units wide; any other
	 * orientation gives a bottom strip 10 units high.
	 */
	fun layoutIndicator() {
		indicator.setViewPager(mainViewPager)
		indicator.radius = UniUtil.value2px(8) / 2
		if (mainViewPager.getOrientation() == 1) {
			val lp = FrameLayout.LayoutParams((UniUtil.value2px(10)).toInt(), -1)
			lp.gravity = Gravity.RIGHT
			lp.rightMargin = (UniUtil.value2px(10)).toInt()
			indicator.vertical = true
			indicator.setLayoutParams(lp)
		} else {
			val lp = FrameLayout.LayoutParams(-1, (UniUtil.value2px(10)).toInt())
			lp.gravity = Gravity.BOTTOM
			lp.bottomMargin = (UniUtil.value2px(10)).toInt()
			indicator.vertical = false
			indicator.setLayoutParams(lp)
		}
		indicator.setVisibility(VISIBLE)
	}

	override fun computeAndClipOverflowPath(canvas: Canvas, bd: BorderDrawable, radius: Float, strokeWidth: Float) {
		OverflowHelper.clipToOverflowPath(this, canvas, bd, radius, strokeWidth)
	}

	override fun consumeTouchEvent(event: MotionEvent): Boolean {
		return OverflowHelper.dispatchTouchToOverflowChildren(this, event)
	}

	/**
	 * Autoplay step. With one real page nothing moves. On the last page of a non-circular list it
	 * jumps to item 0 only while autoplay is on. Otherwise it starts an "autoplay" transition from
	 * the raw current item and scrolls to the next raw item.
	 */
	fun scrollToNextPage() {
		val currentPosition = mainAdapter.getCurrentRealPosition()
		val count = mainAdapter.getRealCount()
		if (count == 1) {
			return
		}
		if (!mainAdapter.isInfiniteLoop() && currentPosition == (count - 1)) {
			if (loop) {
				mainViewPager.setCurrentItem(0)
			}
			return
		}
		val source: Int = mainViewPager.getCurrentItem()
		currentTranAction.start(source, false, "autoplay")
		// true only for fewer than 3 real pages: 2 pages gives true, 5 gives false.
		val smoothScroll: Boolean = (count < 3)
		scrollHelper.scrollToPage(source + 1, smoothScroll)
	}

	override fun dispatchDraw(canvas: Canvas) {
		// Clips before the children draw, so pages and indicator are both clipped.
		drawOverflow(canvas)
		super.dispatchDraw(canvas)
	}

	override fun dispatchOverflowTouchEvent(event: MotionEvent): Boolean {
		return OverflowHelper.dispatchTouchEvent(this, event)
	}

	override fun dispatchSubViews(event: MotionEvent): Boolean {
		return OverflowHelper.dispatchOverflowTouch(this, event)
	}

	fun startAutoplay() {
		loop = true
		// Clears pending ticks first, so repeated calls never stack; the first move comes one full
		// interval later.
		autoplayHandler.removeCallbacksAndMessages(null)
		autoplayHandler.sendEmptyMessageDelayed(SCROLL_TO_NEXT, intervalTime)
	}

	fun stopAutoplay() {
		loop = false
		autoplayHandler.removeCallbacksAndMessages(null)
	}

	fun refreshIndicator() {
		// Re-lays out only a visible indicator, so a hidden one stays hidden.
		if (indicator.getVisibility() == VISIBLE) {
			hideIndicator()
			layoutIndicator()
		}
	}

	override fun invalidateOverflowPath() {
		OverflowHelper.clearOverflowPath(this)
	}

	override fun isTouchInView(view: View, eventX: Int, eventY: Int): Boolean {
		return OverflowHelper.isPointInView(this, view, eventX, eventY)
	}

	override fun needsVisibleOverflow(): Boolean {
		return OverflowHelper.isOverflowVisible(this)
	}

	// Intercepts vertical drags past the first or last page when not looping.
	override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
		// On a vertical, non-looping pager, an upward finger move (y decreasing) on the last item
		// is intercepted, as is a downward move on item 0. Returning true keeps that gesture from
		// the pager.
		if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
			lastTouchY = ev.y
		} else if (ev != null && ev.action == MotionEvent.ACTION_MOVE && mainViewPager.getOrientation() == 1 && !mainAdapter.isInfiniteLoop()) {
			if (mainViewPager.getCurrentItem() == (mainAdapter.getItemCount() - 1)) {
				if (ev.y < lastTouchY) {
					return true
				}
			} else if (mainViewPager.getCurrentItem() == 0 && ev.y > lastTouchY) {
				return true
			}
		}
		return super.onInterceptTouchEvent(ev)
	}

	override fun transformTouchEvent(event: MotionEvent, subView: View): MotionEvent {
		return OverflowHelper.offsetTouchEvent(this, event, subView)
	}

	override fun updateOverflow(attr: String, then: Boolean, data: ViewGroup?) {
		OverflowHelper.applyOverflow(this, attr, then, data)
	}

	override fun shouldSyncOverflowChain(): Boolean {
		return OverflowHelper.hasVisibleOverflow(this)
	}

	override fun syncOverflowChain() {
		OverflowHelper.updateParentClipping(this)
	}

	/**
	 * Posted to the pager's queue so the adapter switch runs later on the main thread instead of
	 * inside the caller.
	 */
	fun setCircle(circular: Boolean) {
		if (circular) {
			mainViewPager.post { applyCircularKeepPosition(this, circular) }
		} else {
			mainViewPager.post { applyCircularAndReset(this, circular) }
		}
	}

	/**
	 * index is a real page index. In loop mode it is mapped through getCenteredPosition; otherwise
	 * it is compared with and used as the raw pager item. The move is labelled "autoplay".
	 */
	fun setCurrent(index: Int) {
		if (mainAdapter.isInfiniteLoop()) {
			if (mainAdapter.getCurrentRealPosition() != index) {
				currentTranAction.start(mainViewPager.getCurrentItem(), false, "autoplay")
				val centeredPosition: Int = mainAdapter.getCenteredPosition(index)
				if (mainViewPager.getOrientation() == 1) {
					scrollHelper.scrollToPage(centeredPosition)
				} else {
					scrollHelper.scrollToPage(centeredPosition)
				}
			}
		} else if (mainViewPager.getCurrentItem() != index) {
			currentTranAction.start(mainViewPager.getCurrentItem(), false, "autoplay")
			if (mainViewPager.getOrientation() == 1) {
				scrollHelper.scrollToPage(index)
			} else {
				scrollHelper.scrollToPage(index)
			}
		}
	}

	fun setDuration(duration: Int) {
		scrollHelper.setDuration(duration)
	}

	fun setIndicatorActiveColor(value: Int) {
		if (indicator != null) {
			indicator.fillColor = value
		}
		if (indicator != null) {
			indicator.forceLayout()
		}
		if (indicator != null) {
			indicator.requestLayout()
		}
	}

	fun setIndicatorColor(value: Int) {
		if (indicator != null) {
			indicator.pageColor = value
		}
		if (indicator != null) {
			indicator.forceLayout()
		}
		if (indicator != null) {
			indicator.requestLayout()
		}
	}

	fun setRebound(rebound: Boolean) {
		if (rebound) {
			// The edge-effect factory is set on the pager's first child only when that child is a
			// RecyclerView.
			mainViewPager.overScrollMode = View.OVER_SCROLL_ALWAYS
			val childAt = mainViewPager.getChildAt(0)
			if (childAt is RecyclerView) {
				childAt.overScrollMode = View.OVER_SCROLL_ALWAYS
				childAt.setEdgeEffectFactory(GlowingEdgeEffectFactory())
			}
		} else {
			mainViewPager.overScrollMode = View.OVER_SCROLL_NEVER
			val childAt2 = mainViewPager.getChildAt(0)
			if (childAt2 is RecyclerView) {
				childAt2.overScrollMode = View.OVER_SCROLL_NEVER
			}
		}
	}

	fun setSwiperChangeListener(listener: SwiperChangeListener?) {
		changeListener = listener
	}

	fun setSwiperTransitionListener(listener: SwiperTransitionListener?) {
		transitionListener = listener
	}

	fun setVertical(vertical: Boolean) {
		val orientation = mainViewPager.getOrientation()
		// Returns early when the orientation already matches: vertical requested with orientation
		// 1, or horizontal with 0.
		if ((!vertical || orientation == 1) && (vertical || orientation == 0)) {
			return
		}
		// Saves the raw item for the second page-change callback to restore after the orientation
		// change.
		resetViewPager2Index = mainViewPager.getCurrentItem()
		if (vertical) {
			swiperVertical = true
			mainViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL)
		} else {
			swiperVertical = false
			mainViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
		}
	}

	fun addChildViewAt(view: View, index: Int) {
		mainAdapter.insertView(view, index)
	}

	fun removeChildView(view: View) {
		mainAdapter.removeView(view)
	}

	fun setUserInputBlocked(isBlocked: Boolean) {
		// Blocking disables user input on the pager; programmatic scrolling is not affected by
		// this call.
		mainViewPager.setUserInputEnabled(!isBlocked)
	}

	fun drawOverflow(canvas: Canvas) {
		OverflowHelper.clipOverflow(this, canvas)
	}

	override fun isOverflowUnchanged(value: String): Boolean {
		return OverflowHelper.isOverflowUnchanged(this, value)
	}

}
