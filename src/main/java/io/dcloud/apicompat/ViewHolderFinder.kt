package io.dcloud.apicompat

import androidx.recyclerview.widget.RecyclerView

/**
 * Finds the view holder a list shows for an adapter position.
 */
class ViewHolderFinder(private val recyclerView: RecyclerView) {
    fun findViewHolder(position: Int): RecyclerView.ViewHolder? =
        recyclerView.findViewHolderForAdapterPosition(position)
}
