/*
 * Wraps a scroll-view's scroller in the refresh layout, adding it as content that fills the layout
 * both ways as soon as it is built.
 */
package io.dcloud.uniapp.ui.view.refresh.wrapper

import android.content.Context
import android.view.ViewGroup
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartSwipeLayout

/**
 * Refresh and bounce layout around a scroll-view's scroller.
 */
class BounceSmartScrollerView(context: Context, val innerView: ViewGroup) : BaseSmartSwipeLayout(context) {
    init {
        addView(innerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
