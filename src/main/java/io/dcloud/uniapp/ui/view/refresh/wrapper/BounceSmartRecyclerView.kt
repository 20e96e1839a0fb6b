package io.dcloud.uniapp.ui.view.refresh.wrapper

import android.content.Context
import android.view.ViewGroup
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartSwipeLayout

/**
 * Refresh and bounce layout around a list (list-view, waterflow). orientation is the list's
 * (1 = vertical); pulling to refresh is vertical only.
 */
class BounceSmartRecyclerView(
    context: Context,
    viewId: Int,
    val innerView: ViewGroup,
    private val orientation: Int
) : BaseSmartSwipeLayout(context) {
    private var shouldSticky = false

    init {
        id = viewId
        addView(innerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (orientation != 1) {
            setEnableRefresh(false)
        }
    }

    fun setShouldSticky(sticky: Boolean) {
        shouldSticky = sticky
    }

    /** Padding goes on the list, so the header stays flush with the top of this layout. */
    fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        innerView.setPadding(left, top, right, bottom)
    }
}
