/*
 * A sticky header whose own view is what sticks. It holds the position, section and push-up state
 * that a StickyHeaderManager and a UniStickyProxyView read and set through NativeHostView. While
 * isAttachSticky is true, its gestures are forwarded to originalScrollView, so dragging the stuck
 * header still moves the content beneath it. Its zIndex sets its draw order in
 * UniStickyHeaderLayout.
 */
package io.dcloud.uniapp.ui.view.sticky

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import io.dcloud.apicompat.NativeHostView
import io.dcloud.apicompat.StickySection
import io.dcloud.uniapp.ui.view.UniView
import io.dcloud.uniapp.ui.view.list.UniRecyclerView
import io.dcloud.uniapp.ui.view.list.sticky.StickyHeaderManager
import io.dcloud.uniapp.ui.view.scroller.UniScrollerView
import kotlin.math.roundToInt

/**
 * 真实吸附的view是header自己
 */
class UniStickyHeaderView(context: Context) : UniView(context), NativeHostView {
    override var isTranslation: Boolean = false
    override var isAttachSticky: Boolean = false
    /**
     * Java sees this setter as setId taking a String; the default value is the view's toString().
     */
    var headerId: String = toString()
        @JvmName("setId") set
    var offsetTop: Int = 0
    override var stickyView: View = this
    override var parentContainer: UniStickyProxyView? = null
    var originalScrollView: ViewGroup? = null
    override var stickyTop: Int = 0
    override var stickyTranslationY: Float = 0f
    override var stickyTranslationX: Float = 0f
    override var expectPushUpStickyHeader: NativeHostView? = null
    override var pushUpStickyHeader: NativeHostView? = null
    override var headerManager: StickyHeaderManager? = null
    override var stickySection: StickySection? = null
    override fun isLastStickyHeader(): Boolean {
        return stickySection?.getLastStickyHeader() == this
    }

    var sectionFirstHeader = false
    var sectionLastHeader = false

    /**
     * The header unregisters from the manager first, since that call needs headerManager still
     * set.
     */
    fun destroy() {
        headerManager?.removeStickyHeader(this)
        headerManager = null
        stickySection = null
        parentContainer = null
        originalScrollView = null
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The normal dispatch runs first. The non-short-circuit or then always feeds the detector
        // too, and the event counts as handled if either one handled it.
        val dispatchTouchEvent = super.dispatchTouchEvent(ev)
        return gestureDetector.onTouchEvent(ev) or dispatchTouchEvent
    }

    // 吸附时将手势转交给原滚动容器
    private val gestureListener = StickyGestureListener()
    private inner class StickyGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (isAttachSticky) {
                if (originalScrollView != null){
                    // GestureDetector distances already point in content direction, so they pass
                    // through unchanged, rounded to whole pixels.
                    originalScrollView?.scrollBy(distanceX.roundToInt(), distanceY.roundToInt())
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY)
        }
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (isAttachSticky) {
                val scrollView = originalScrollView
                if (scrollView != null) {
                    if (scrollView is UniRecyclerView) {
                        // Fling velocity follows the finger while content moves the other way,
                        // hence the negated values; UniScrollerView takes only the vertical one.
                        scrollView.fling(-velocityX.roundToInt(), -velocityY.roundToInt())
                    } else if (scrollView is UniScrollerView) {
                        scrollView.fling(-velocityY.roundToInt())
                    }
                }
            }

            return super.onFling(e1, e2, velocityX, velocityY)
        }
    }
    /**
     * This is declared after gestureListener because property initializers run in order; declared
     * earlier, the listener would still be null here.
     */
    private val gestureDetector = GestureDetector(context, gestureListener)

    val zIndex: Int
        get() {
            // Earlier sections draw on top: section indices 0, 1, 2 give 0, -1, -2, and a header
            // with no section gets 1.
            return if (stickySection != null) {
                (-stickySection!!.index)
            } else {
                return 1
            }
        }
}
