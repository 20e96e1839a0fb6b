/*
 * A LinearLayout that holds exactly one UniFlowItemView as the row view of a flow adapter holder.
 * Both the constructor and the `flowItemView` setter first detach the item view from any current
 * parent, because Android throws if a view that already has a parent is added to another one.
 */
package io.dcloud.uniapp.ui.view.waterflow

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout

@SuppressLint("ViewConstructor")
class UniFlowHolderView(
    context: Context,
    flowItemView: UniFlowItemView,
) : LinearLayout(
    context
) {
    init {
        //复用前，移除父容器
        val holderViewParent = flowItemView.parent
        if (holderViewParent is ViewGroup) {
            holderViewParent.removeView(flowItemView)
        }
        //添加item的子view
        addView(flowItemView)
    }

    var flowItemView: UniFlowItemView = flowItemView
        set(itemView) {
            // Clearing the old child first keeps the holder at a single child when a recycled
            // holder is given another node's view.
            removeAllViews()
            field = itemView
            //复用前，移除父容器
            val holderViewParent = itemView.parent
            if (holderViewParent is ViewGroup) {
                holderViewParent.removeView(itemView)
            }
            //添加item的子view
            addView(itemView)
        }
}
