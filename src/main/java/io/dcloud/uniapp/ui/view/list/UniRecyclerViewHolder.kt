/*
 * View holder that keeps the element bound to its item view, starting from the constructor
 * argument. It counts as render-deleted once that element is destroyed; a null node never does.
 */
package io.dcloud.uniapp.ui.view.list

import android.view.View
import androidx.recyclerview.widget.ICustomItemViewHolder
import androidx.recyclerview.widget.RecyclerView
import io.dcloud.uniapp.runtime.UniElementImpl

open class UniRecyclerViewHolder(itemView: View, node: UniElementImpl?): RecyclerView.ViewHolder(itemView) , ICustomItemViewHolder{
    override var node:UniElementImpl? = null

    init {
        this.node = node
    }

    override fun isRenderDeleted(): Boolean {
        return node?.isDestroy() ?: false
    }
}
