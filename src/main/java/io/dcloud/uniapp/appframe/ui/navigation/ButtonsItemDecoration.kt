package io.dcloud.uniapp.appframe.ui.navigation

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the navigation-bar buttons of one side ("left" or "right"): every button but the
 * one at the bar's edge keeps a gap towards the edge.
 */
class ButtonsItemDecoration(private val side: String) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) <= 0) {
            return
        }
        val gap = (GAP_DP * view.resources.displayMetrics.density).toInt()
        if (side == "right") {
            outRect.right = gap
        } else {
            outRect.left = gap
        }
    }

    private companion object {
        const val GAP_DP = 7f
    }
}
