/*
 * Holds a sticky header's content view and reports its own top relative to its parent.
 * attachContent records itself as a NativeHostView's parentContainer. Unless that view is stuck,
 * it moves the view out of its former parent, clears its offsets and adds it here.
 */
package io.dcloud.uniapp.ui.view.sticky

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.dcloud.apicompat.NativeHostView

class UniStickyProxyView(context: Context) : FrameLayout(context) {
    private val parentPaddingTop: Int
        get() = (parent as? ViewGroup)?.paddingTop ?: 0
    fun attachContent(contentView: View?, layoutParams: ViewGroup.LayoutParams) {
        if (contentView == null) return
        if (contentView is NativeHostView) {
            contentView.parentContainer = this
            // A stuck header stays where it is; only its container reference changes.
            if (contentView.isAttachSticky) return
        }
        contentView.parent?.let { (it as ViewGroup).removeView(contentView) }
        contentView.translationY = 0f
        contentView.translationX = 0f
        contentView.top = 0
        contentView.left = 0

        if (contentView is ViewGroup && !contentView.clipChildren) {
            clipChildren = false
            clipToPadding = false
        }
        addView(contentView, layoutParams)
    }

    val topForParent: Float
        get() = if (parent != null) {
            // With margin params, the parent's top padding is subtracted. Without a parent, the
            // value is minus the height, fully above.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                y - parentPaddingTop
            } else {
                y
            }
        } else {
            -height.toFloat()
        }

    fun hasChildren(): Boolean {
        return childCount > 0
    }
}
