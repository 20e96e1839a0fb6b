/*
 * Provides a page's pull-down refresh header: a LinearLayout that centres a square LoadingView
 * sized value2px(30). It talks to the refresh layout through the RefreshHeader callbacks. During a
 * drag, onMoving grows the spinner; onStartAnimator spins it from the first line; onFinish stops
 * and hides it. Every move writes the pull offset to the page proxy, whether or not refreshing is
 * enabled.
 */
package io.dcloud.uniapp.ui.view.refresh

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.custom.smart.refresh.layout.api.RefreshLayout
import com.custom.smart.refresh.layout.constant.RefreshState
import com.custom.smart.refresh.layout.constant.SpinnerStyle
import com.custom.smart.refresh.layout.api.RefreshHeader
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.util.UniUtil
import kotlin.math.roundToInt

/**
 * Header of a page's pull-down refresh (page style enablePullDownRefresh). textStyle is the page's
 * backgroundTextStyle: "dark" draws a black spinner, "light" a white one, "none" none.
 */
class PageLoadingHeader(context: Context, textStyle: String, private val proxy: PageProxy) :
    LinearLayout(context), RefreshHeader {

    /**
     * Header height in px: value2px(80), rounded.
     */
    val refreshHeight: Int = UniUtil.value2px(80).roundToInt()
    private val loadingView = LoadingView(context)
    /**
     * When false, pulling still reports the offset but the spinner neither shows nor grows.
     */
    private var enableRefresh = true

    init {
        gravity = Gravity.CENTER
        val size = UniUtil.value2px(30).roundToInt()
        addView(loadingView, LayoutParams(size, size))
        applyStyle(textStyle)
    }

    fun setEnableRefresh(enable: Boolean) {
        enableRefresh = enable
    }

    /**
     * Any other style leaves the colour and display unchanged.
     */
    fun applyStyle(style: String) {
        when (style) {
            "dark" -> {
                loadingView.setColor(Color.BLACK)
                loadingView.setDisplay(true)
            }
            "light" -> {
                loadingView.setColor(Color.WHITE)
                loadingView.setDisplay(true)
            }
            "none" -> loadingView.setDisplay(false)
        }
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.CenterLayout

    /** The page always learns the offset; the spinner grows a line per eighth of the pull. */
    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        proxy.refreshMovingOffset = offset
        // Only a drag grows the spinner; movement while the layout animates leaves it as it is.
        if (!isDragging || !enableRefresh) return
        loadingView.visibility = View.VISIBLE
        // Eighths of the pull, rounded: percent 0.4 gives 3.2, so 3 lines. LoadingView clamps the
        // count to 0..8.
        loadingView.setMaxLineCount((percent / 0.125).roundToInt())
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        loadingView.start(true)
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        loadingView.stop()
        // The spinner stays hidden until the next drag sets it visible again in onMoving.
        loadingView.visibility = View.GONE
        return 20
    }

    /**
     * State changes need no handling; the spinner follows onMoving, onStartAnimator and onFinish.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }
}
