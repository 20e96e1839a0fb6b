/*
 * Reads a RecyclerView's layout manager to tell its scroll axis and whether it is a staggered
 * grid. No layout manager, or one of any other kind, counts as vertical.
 */
package io.dcloud.apicompat

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * The axis and kind of a list's layout manager.
 */
object ListLayoutHelper {
    /**
     * A GridLayoutManager is a LinearLayoutManager, so its own orientation is reported by the
     * first branch.
     */
    private fun orientation(rv: RecyclerView): Int = when (val lm = rv.layoutManager) {
        is LinearLayoutManager -> lm.orientation
        is StaggeredGridLayoutManager -> lm.orientation
        else -> RecyclerView.VERTICAL
    }

    fun isHorizontal(rv: RecyclerView): Boolean = orientation(rv) == RecyclerView.HORIZONTAL

    fun isVertical(rv: RecyclerView): Boolean = orientation(rv) == RecyclerView.VERTICAL

    fun isStaggeredGrid(rv: RecyclerView): Boolean = rv.layoutManager is StaggeredGridLayoutManager
}
