package io.dcloud.uniapp.ui.view.refresh.wrapper

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.dcloud.apicompat.StickyHeaderHost
import io.dcloud.uniapp.ui.view.list.sticky.StickyHeaderManager
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartSwipeLayout
import io.dcloud.uniapp.ui.view.sticky.UniStickyHeaderLayout

/**
 * Refresh and bounce layout around a list (list-view, waterflow). orientation is the list's
 * (1 = vertical); pulling to refresh is vertical only. Pinned sticky headers are shown in a layer
 * over the list.
 */
class BounceSmartRecyclerView(
    context: Context,
    viewId: String,
    val innerView: ViewGroup,
    private val orientation: Int
) : BaseSmartSwipeLayout(context), StickyHeaderHost {
    private var shouldSticky = false
    private var headerLayout: UniStickyHeaderLayout? = null

    init {
        tag = viewId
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

    /** The manager shows a newly pinned header once it is laid out in the layer. */
    override fun onManagerAttached(manager: StickyHeaderManager) {
        if (headerLayout == null) {
            headerLayout = UniStickyHeaderLayout(context).also {
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
            viewTreeObserver.addOnGlobalLayoutListener(manager)
        }
    }

    override fun addStickyView(view: View?, index: Int, width: Int, height: Int, marginLeft: Int, marginTop: Int) {
        val layout = headerLayout ?: return
        if (view == null) {
            return
        }
        (view.parent as? ViewGroup)?.removeView(view)
        val params = LayoutParams(width, height)
        params.leftMargin = marginLeft
        params.topMargin = marginTop
        layout.addView(view, minOf(index, layout.childCount), params)
    }

    override fun onManagerReleased(manager: StickyHeaderManager) {
        headerLayout?.let {
            if (it.childCount == 0) {
                removeView(it)
                headerLayout = null
                viewTreeObserver.removeOnGlobalLayoutListener(manager)
            }
        }
    }
}
