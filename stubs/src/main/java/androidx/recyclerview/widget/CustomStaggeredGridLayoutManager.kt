// Stands in for the vendor class CustomStaggeredGridLayoutManager, placed in
// androidx.recyclerview.widget and held by no androidx release: the served
// StaggeredGridLayoutManager, which gives each item the size its element was laid out at
// (getPositionItemSize) before placing it.
package androidx.recyclerview.widget

import android.view.View

open class CustomStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {

    /** The laid-out size (px) of an item's element. */
    class GridItemSize(val width: Int, val height: Int)

    open fun getPositionItemSize(position: Int): GridItemSize? = null

    override fun addView(child: View, index: Int) {
        val lp = child.layoutParams
        val size = getPositionItemSize(getPosition(child))
        if (size != null && lp != null) {
            if (orientation == VERTICAL) lp.height = size.height else lp.width = size.width
        }
        super.addView(child, index)
    }
}
