/*
 * Hosts a user-supplied component as the pull-to-refresh header. attachHostView moves the child's
 * host view into this header, bottom-aligned, at the child's layout width and height. onMoving
 * stores each pull offset on the page proxy before the base header handles the move.
 */
package io.dcloud.uniapp.ui.component.refresh

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.custom.smart.refresh.layout.constant.SpinnerStyle
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartRefreshHeader

/**
 * 自定义刷新头
 */

internal class CustomRefreshHeader(
    context: Context, val childComponent: IComponent, parent: IComponent,
    spinnerStyle: SpinnerStyle = SpinnerStyle.Translate
) : BaseSmartRefreshHeader(context, parent, spinnerStyle) {

    fun attachHostView() {
        // attach custom refresh
        childComponent.hostView?.let { hostView ->
            if (null != hostView.parent && hostView.parent != this) {
                (hostView.parent as ViewGroup).removeView(hostView)
            }
            val layoutParams = LinearLayout.LayoutParams(
                childComponent.layoutWidth, childComponent.layoutHeight
            )
            layoutParams.gravity = Gravity.BOTTOM
            addView(hostView, layoutParams)
        }
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        // Stored before delegating, so the page proxy holds the current pull distance while the
        // base header reacts.
        parentComponent.pageProxy.refreshMovingOffset = offset
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }

}
