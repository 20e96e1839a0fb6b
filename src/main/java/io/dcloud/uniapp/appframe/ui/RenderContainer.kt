/*
 * The root view of a page, which drives per-frame work by registering with a frame-rate controller
 * for its page id. It passes each vsync and each size change to the page proxy. Frame callbacks
 * begin only after startFrameRateControl is called. They stop while the view is detached or its
 * window is gone, and resume on reattach or when the window becomes visible. It also hosts
 * fixed-position children moved in from elsewhere and can paint them into a canvas.
 */
package io.dcloud.uniapp.appframe.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.dom.UniFrameRateControl
import io.dcloud.uniapp.dom.UniFrameRateControl.VSyncListener
import io.dcloud.uniapp.ui.view.UniView
import io.dcloud.uniapp.util.ViewUtils

@SuppressLint("ViewConstructor")
class RenderContainer(
    context: Context, private val pageProxy: PageProxy
) : UniView(context), VSyncListener {

    private var rateControl = UniFrameRateControl(this, pageProxy.pageId)
    /**
     * Set by startFrameRateControl and never cleared; gates restarting the controller on attach
     * and on visibility.
     */
    private var isExecute = false
    override fun OnVSync() {
        pageProxy.OnVSync()
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
    }

    fun destroy() {
        rateControl.stop()
    }

    override fun dispatchWindowVisibilityChanged(visibility: Int) {
        super.dispatchWindowVisibilityChanged(visibility)

        if (visibility == GONE) {
            rateControl.stop()
        } else if (visibility == VISIBLE && isExecute) {
            rateControl.start()
        }
    }

    /**
     * Paints children in drawing order, shifted back by the offsets, so a child at x=100 with
     * offsetX=30 lands at 70. The target child is swapped for view, drawn at the offset origin
     * instead of its own position.
     */
    fun drawFixedView(canvas: Canvas, target: View, view: View, offsetX: Int, offsetY: Int) {
        for (child in drawingOrderManager.getDrawingOrderList()) {
            if (child != target) {
                canvas.save()
                canvas.translate((child.x - offsetX), (child.y - offsetY))
                ViewUtils.captureView(child, canvas)
                canvas.restore()
            } else {
                canvas.save()
                canvas.translate(-offsetX.toFloat(), -offsetY.toFloat())
                ViewUtils.captureView(view, canvas)
                canvas.restore()
            }
        }
    }

    /**
     * A child already parented here returns early; otherwise it is first detached from its old
     * parent, since a view can have only one parent.
     */
    fun moveFixedView(fixedChild: View) {
        fixedChild.parent?.let {
            if (it == this) {
                // 已经是移动过的
                return
            }
            (it as ViewGroup).removeView(fixedChild)
        }
        // 如果原始的布局设置过 clipChildren,那么需要对 moveView 也解决相同的问题
        if (fixedChild is ViewGroup) {
            // If the moved group lets its children overflow, this container stops clipping too,
            // for all its children, and nothing here turns clipping back on.
            if (!fixedChild.clipChildren) {
                clipChildren = false
                clipToPadding = false
            }
        }
        addView(fixedChild)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isExecute) {
            rateControl.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rateControl.stop()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        pageProxy.onSizeChanged(w, h)
    }

    /**
     * Removes the child only when this container is its parent; children elsewhere are left alone.
     */
    fun removeFixedView(fixedChild: View) {
        fixedChild.parent?.let {
            if (it == this) {
                (it as ViewGroup).removeView(fixedChild)
            }
        }
    }

    fun startFrameRateControl() {
        isExecute = true
        rateControl.start()
    }
}
