package io.dcloud.uniapp.ui.view.refresh.core

import android.content.Context
import com.custom.smart.refresh.layout.SmartRefreshLayout
import com.custom.smart.refresh.layout.api.RefreshHeader

/**
 * Refresh layout around a scroll container's content. Thresholds arrive in px and are turned into
 * the rates of the header height that the layout works with.
 */
open class BaseSmartSwipeLayout(context: Context) : SmartRefreshLayout(context) {

    fun setHeaderBackgroundColor(color: Int) {
        mHeaderBackgroundColor = color
        invalidate()
    }

    /** The furthest the header can be pulled, in px; ignored until a header with a height is set. */
    fun setRefresherMaxDragDistance(distance: Float) {
        if (distance > 0 && mHeaderHeight > 0) {
            setHeaderMaxDragRate(distance / mHeaderHeight)
        }
    }

    /** The pull, in px, past which a release starts a refresh. */
    fun setRefresherThreshold(threshold: Float) {
        if (threshold > 0 && mHeaderHeight > 0) {
            setHeaderTriggerRate(threshold / mHeaderHeight)
        }
    }

    fun setRefreshHeader(header: RefreshHeader, width: Int, height: Int, backgroundColor: Int) {
        setRefreshHeader(header, width, height)
        setHeaderBackgroundColor(backgroundColor)
    }

    fun removeRefreshHeader(header: RefreshHeader?) {
        val current = mRefreshHeader
        if (header != null && current === header) {
            removeView(current.view)
            mRefreshHeader = null
        }
    }

    fun isEnableOverScrollDrag(): Boolean = mEnableOverScrollDrag
}
