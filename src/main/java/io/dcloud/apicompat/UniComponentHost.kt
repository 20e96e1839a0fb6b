package io.dcloud.apicompat

import androidx.recyclerview.widget.RecyclerView

/**
 * The component of a list, told of its scrolling: offsets (px) and deltas, the edges reached
 * ("top", "bottom", "left", "right") and the end of a scroll.
 */
interface UniComponentHost {
    fun onScrollToUpper(recyclerView: RecyclerView, x: Int, y: Int, direction: String)

    fun onScrollToLower(recyclerView: RecyclerView, x: Int, y: Int, direction: String)

    fun onScrollStopped(recyclerView: RecyclerView, x: Int, y: Int)

    fun onScrollChanged(recyclerView: RecyclerView, x: Int, y: Int, deltaX: Int, deltaY: Int)
}
