package io.dcloud.uniapp.ui.view.waterflow

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.dcloud.uniapp.runtime.UniFlowItemElementImpl

/**
 * A waterflow item holder and the flow-item element it shows.
 */
class UniFlowViewHolder(itemView: View, private var node: UniFlowItemElementImpl?) : RecyclerView.ViewHolder(itemView) {
    fun getNode(): UniFlowItemElementImpl? = node

    fun setNode(node: UniFlowItemElementImpl?) {
        this.node = node
    }
}
