// Stands in for the vendor class CustomLinearLayoutManager, placed in androidx.recyclerview.widget
// and held by no androidx release: the served LinearLayoutManager, which sizes each item from its
// adapter (ItemLayoutParams) before measuring it.
package androidx.recyclerview.widget

import android.content.Context
import android.view.View

open class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        val adapter = mRecyclerView?.adapter
        val lp = child.layoutParams
        if (adapter is ItemLayoutParams && lp is RecyclerView.LayoutParams) {
            val position = getPosition(child)
            if (position != RecyclerView.NO_POSITION) {
                adapter.getItemLayoutParams(position, lp)
            }
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed)
    }
}
