package io.dcloud.uniapp.ui.view.refresh.core

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.custom.smart.refresh.layout.api.RefreshLayout
import com.custom.smart.refresh.layout.constant.RefreshState
import com.custom.smart.refresh.layout.constant.SpinnerStyle
import com.custom.smart.refresh.layout.api.RefreshHeader
import com.custom.smart.refresh.layout.listener.OnRefreshListener
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniRefreshPullingDownEvent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.util.UniUtil

/**
 * Pull-down header of a refresher-enabled scroll container. It turns the refresh layout's callbacks
 * into the component's refresherpulling, refresherrefresh, refresherrestore and refresherabort events.
 */
open class BaseSmartRefreshHeader(
    context: Context,
    val parentComponent: IComponent,
    private val style: SpinnerStyle
) : LinearLayout(context), RefreshHeader, OnRefreshListener {

    /** The component's refresher-triggered attribute as last applied. */
    @JvmField
    var refresherTriggered: Boolean = false

    /** True from the start of a refresh until the layout reports it finished. */
    @JvmField
    var isRefresherTriggered: Boolean = false

    private var attached = false
    private var enableRefresh = true
    private var lastOffset = 0

    fun setAttach(attach: Boolean) {
        attached = attach
    }

    fun isAttached(): Boolean = attached

    fun setEnableRefresh(enable: Boolean) {
        enableRefresh = enable
    }

    /**
     * Ends the refresh state of this header: a refresh that ran reports refresherrestore.
     */
    open fun removeRefresher(refreshLayout: RefreshLayout) {
        if (isRefresherTriggered) {
            isRefresherTriggered = false
            refresherTriggered = false
            send("refresherrestore", UniEvent("refresherrestore"))
        }
    }

    private fun send(type: String, event: UniEvent) {
        if (!parentComponent.isDestroyed && parentComponent.containsEvent(type)) {
            parentComponent.sendEvent(type, event)
        }
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = style

    /**
     * While dragging, each change of the pulled distance is reported in dp as refresherpulling.
     */
    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        if (isDragging && enableRefresh && offset != lastOffset) {
            send("refresherpulling", UniRefreshPullingDownEvent("refresherpulling",
                UniUtil.value2dip(offset - lastOffset), UniUtil.value2dip(offset), UniUtil.value2dip(height)))
        }
        lastOffset = offset
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        removeRefresher(refreshLayout)
        return 0
    }

    /**
     * A pull released short of the threshold returns to idle without refreshing: refresherabort.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (oldState == RefreshState.ReleaseToRefresh || oldState == RefreshState.PullDownToRefresh) {
            if (newState == RefreshState.PullDownCanceled || newState == RefreshState.None) {
                send("refresherabort", UniEvent("refresherabort"))
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresherTriggered = true
        refresherTriggered = true
        send("refresherrefresh", UniEvent("refresherrefresh"))
    }
}
