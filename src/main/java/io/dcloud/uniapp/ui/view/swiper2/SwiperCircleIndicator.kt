/*
 * Draws one dot per real page of the MainPagerAdapter attached to a ViewPager2, in a row or a
 * column. The dot at selectedIndex uses activePaint and the others use pagePaint. setViewPager
 * registers a single reused page-change callback that copies the adapter's current real position
 * into selectedIndex and redraws. Swiper2View sets the layout, vertical flag and radius.
 */
package io.dcloud.uniapp.ui.view.swiper2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import io.dcloud.uniapp.util.UniUtil

class SwiperCircleIndicator(context: Context) : FrameLayout(context) {
	var pageColor: Int = 0x4c000000
		set(value) {
			field = value
			pagePaint.color = value
		}
	var fillColor: Int = Color.BLACK
		set(value) {
			field = value
			activePaint.color = value
		}
	var radius: Float = 0.0f
	/**
	 * Writing it redraws; the companion helper writes selectedIndex without redrawing, so its
	 * caller invalidates.
	 */
	var realCurrentItem: Int
		get() = selectedIndex
		set(value) {
			selectedIndex = value
			invalidate()
		}
	private var selectedIndex: Int = 0
	var vertical: Boolean = false
	private var viewPager: ViewPager2? = null
	private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
	/**
	 * Twice spacing is the gap between dot edges; centres are (spacing + radius) × 2 apart.
	 */
	private var spacing: Float
	private val pagePaint: Paint
	private val activePaint: Paint


	init {
		radius = UniUtil.value2px(5).toFloat()
		spacing = UniUtil.value2px(5).toFloat()
		pagePaint = Paint()
		activePaint = Paint()
		activePaint.style = Paint.Style.FILL
		activePaint.isAntiAlias = true
		pagePaint.isAntiAlias = true
		pagePaint.color = pageColor
		activePaint.style = Paint.Style.FILL
		activePaint.color = fillColor
		// FrameLayout skips onDraw by default; without this no dots appear.
		setWillNotDraw(false)
	}

	companion object {
		private fun syncRealCurrentItem(indicator: SwiperCircleIndicator, item: Int) {
			indicator.selectedIndex = item
		}
	}

	val count: Int
		get() {
			val pager = viewPager
			// Yields 0 without a pager or with another adapter type, so nothing is drawn and the
			// measured length shrinks.
			if (pager != null && pager.adapter is MainPagerAdapter) {
				return (pager.adapter as MainPagerAdapter).getRealCount()
			}
			return 0
		}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		// Example: radius 5 and spacing 5 put centres 20 px apart; with 3 dots the first centre is
		// at width/2 − 20, so the row is centred.
		val space = (spacing + radius) * 2f
		val count = count
		if (vertical) {
			val startX = (width / 2 + paddingLeft).toFloat()
			val startY = (height / 2).toFloat() - (count - 1) * space / 2f
			for (i in 0 until count) {
				val y: Float = startY + i * space
				if (i != selectedIndex) {
					canvas.drawCircle(startX, y, radius, pagePaint)
				} else {
					canvas.drawCircle(startX, y, radius, activePaint)
				}
			}
		} else {
			val startX = (width / 2 - (count - 1) * space / 2f)
			val y = (height / 2 + paddingTop).toFloat()
			for (i in 0 until count) {
				val x: Float = startX + i * space
				if (i != selectedIndex) {
					canvas.drawCircle(x, y, radius, pagePaint)
				} else {
					canvas.drawCircle(x, y, radius, activePaint)
				}
			}
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val widthMode = MeasureSpec.getMode(widthMeasureSpec)
		val widthSize = MeasureSpec.getSize(widthMeasureSpec)
		val heightMode = MeasureSpec.getMode(heightMeasureSpec)
		val heightSize = MeasureSpec.getSize(heightMeasureSpec)
		val reqWidth: Int =
			if (widthMode == MeasureSpec.EXACTLY) widthSize else (paddingLeft + radius * 2 * count + spacing * 2 * (count - 1) + paddingRight).toInt() + 1
		val reqHeight: Int =
			if (heightMode == MeasureSpec.EXACTLY) heightSize else (paddingTop + radius * 2 + paddingBottom).toInt() + 1
		setMeasuredDimension(reqWidth, reqHeight)
	}

	fun setViewPager(viewPager: ViewPager2) {
		// Unregisters from the previous pager before switching, so only one pager drives the dots.
		pageChangeCallback?.let { this.viewPager?.unregisterOnPageChangeCallback(it) }
		this.viewPager = viewPager
		if (pageChangeCallback == null) {
			pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
				override fun onPageSelected(position: Int) {
					syncRealCurrentItem(
						this@SwiperCircleIndicator, (this@SwiperCircleIndicator.viewPager!!.adapter as MainPagerAdapter).getCurrentRealPosition()
					)
					invalidate()
				}
			}
		}
		viewPager.registerOnPageChangeCallback(pageChangeCallback!!)
		selectedIndex = (viewPager.adapter as MainPagerAdapter).getCurrentRealPosition()
		// A negative real position is clamped to 0; requestLayout then re-measures for the new
		// count.
		if (selectedIndex < 0) {
			selectedIndex = 0
		}
		requestLayout()
	}
}
