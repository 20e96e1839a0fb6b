/*
 * Default pull-to-refresh header: a centered LoadingView, 30 units square, inside a header 80
 * units high. The style string sets the color ("black" or "white") or hides the indicator
 * ("none"); other values keep LoadingView's defaults. While dragging, onMoving shows the indicator
 * and lights lines in proportion to pull progress; onStartAnimator starts the animation, and
 * onFinish stops and hides it and removes the refresher. applyStyle changes the style after
 * creation.
 */
package io.dcloud.uniapp.ui.component.refresh

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.custom.smart.refresh.layout.api.RefreshLayout
import com.custom.smart.refresh.layout.constant.SpinnerStyle
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.view.refresh.LoadingView
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartRefreshHeader
import io.dcloud.uniapp.util.UniUtil
import kotlin.math.roundToInt

internal class DefaultRefreshHeader(context: Context, val style: String, parent: IComponent) : BaseSmartRefreshHeader(context, parent, SpinnerStyle.CenterLayout) {

    /**
     * uvue loading高度，固定80px
     */
    val refreshHeight: Int = UniUtil.value2px(80).roundToInt()
    private val loadingSize = UniUtil.value2px(30).roundToInt()
    private var loadingView: LoadingView? = null

    init {
        // Property initializers and init run in declaration order, so loadingSize is already set
        // when initLoadingView uses it.
        initLoadingView()
    }

    private fun initLoadingView() {
        gravity = Gravity.CENTER
        loadingView = LoadingView(context)
        when (style) {
            "black" -> {
                loadingView!!.setColor(Color.BLACK)
            }
            "white" -> {
                loadingView!!.setColor(Color.WHITE)
            }
            "none" -> {
                loadingView!!.setDisplay(false)
            }
        }
        addView(loadingView, LinearLayout.LayoutParams(loadingSize, loadingSize))
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        parentComponent.pageProxy.refreshMovingOffset = offset
        // The offset is recorded on every move, but the indicator and base handling update only
        // while the user is dragging.
        if (!isDragging) return
        loadingView?.apply {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
            // One line per 0.125 of progress: percent 0.5 gives 4 lines, 1.0 gives 8, and pulling
            // past full height gives more.
            setMaxLineCount((percent / 0.125).roundToInt())
        }
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }

    override fun onStartAnimator(
        refreshLayout: RefreshLayout,
        height: Int,
        maxDragHeight: Int
    ) {
        loadingView?.start(true)
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        loadingView?.stop()
        loadingView?.visibility = View.GONE
        removeRefresher(refreshLayout)
        return 20
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (parentComponent?.isDestroyed == null) {
            return
        }
        isRefresherTriggered = true
        super.onRefresh(refreshLayout)
    }

    /**
     * Unlike initLoadingView, "black" and "white" also turn display back on, undoing an earlier
     * "none"; any other style leaves the indicator unchanged.
     */
    fun applyStyle(style: String) {
        when (style) {
            "black" -> {
                loadingView?.setColor(Color.BLACK)
                loadingView?.setDisplay(true)
            }
            "white" -> {
                loadingView?.setColor(Color.WHITE)
                loadingView?.setDisplay(true)
            }
            "none" -> {
                loadingView?.setDisplay(false)
            }
        }
    }

}
