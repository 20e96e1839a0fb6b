/*
 * A constraint-layout container for one page that holds its page node only weakly and forwards
 * render control to that node's DOM manager. Each render method looks up the node and does nothing
 * once the node is gone or has no page id. An outside listener is told that node creation has
 * finished only when onCreateNodeFinish is called. isCreateNodeFinish reads the node's own flag
 * instead.
 */
package io.dcloud.uniapp.appframe.ui

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout
import io.dcloud.uniapp.dom.node.PageNode
import java.lang.ref.WeakReference

class PageFrameView(context : Context) : ConstraintLayout(context) {
    var isFrameChild = false

    var isChildOfFrameView = false

    /**
     * Weak so this view does not keep the page node alive; after collection every node-backed call
     * becomes a no-op.
     */
    private var pageNodeRef: WeakReference<PageNode>? = null

    fun setPageNode(node: PageNode) {
        pageNodeRef = WeakReference(node)
    }

    fun getPageNode(): PageNode? {
        return pageNodeRef?.get()
    }

    /**
     * Clears the node link before detaching, so node-backed calls made afterwards do nothing.
     */
    fun destroy() {
        pageNodeRef?.clear()
        val parent = getParent()
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }


    interface OnCreateNodeFinishListener {
        fun onFinish()
    }

    var mFinishListener: OnCreateNodeFinishListener? = null

    fun setOnCreateNodeFinishListener(listener: OnCreateNodeFinishListener) {
        mFinishListener = listener
    }

    fun isCreateNodeFinish(): Boolean {
        return pageNodeRef?.get()?.isCreateFinish == true
    }

    fun onCreateNodeFinish() {
        mFinishListener?.onFinish()
    }

    fun onShowFinish() {
        pageNodeRef?.get()?.proxy?.onShowFinish()
    }

    fun pauseRender() {
        // The weak reference is read again for each step, so if the node is collected midway the
        // remaining steps are skipped.
        pageNodeRef?.get()?.pageId?.let {
            pageNodeRef?.get()?.isPause = true
            pageNodeRef?.get()?.domManager?.pause(it)
        }
    }

    fun restartRender() {
        pageNodeRef?.get()?.pageId?.let {
            pageNodeRef?.get()?.isPause = false
            pageNodeRef?.get()?.domManager?.restart(it)
        }
    }

    fun stopRender() {
        pageNodeRef?.get()?.pageId?.let {
            pageNodeRef?.get()?.domManager?.stop(it)
        }
    }

    fun updateRenderMaxCount(maxCount: Int) {
        pageNodeRef?.get()?.pageId?.let {
            pageNodeRef?.get()?.domManager?.setRenderMaxCount(it, maxCount)
        }
    }

    fun takeScreenshotForFixedContainer(
        offsetX: Int = 0, offsetY: Int = 0
    ): Bitmap? {
        return null
    }

    interface PageAnimationListener {
        fun onAnimationStart(animation: Animation)
        fun onAnimationEnd(animation: Animation)
    }
}
