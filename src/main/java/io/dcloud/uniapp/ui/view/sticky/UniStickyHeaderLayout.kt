/*
 * Draws its children in ascending zIndex order, so sticky headers with a higher zIndex paint over
 * lower ones. Each add or remove path it overrides rebuilds sortedChildren right after the
 * parent's change. getChildDrawingOrder then maps each drawing slot back to a child index through
 * that list.
 */
package io.dcloud.uniapp.ui.view.sticky

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children

class UniStickyHeaderLayout(context: Context) : FrameLayout(context) {

    // 按 zIndex 顺序绘制子 view
    init {
        setChildrenDrawingOrderEnabled(true)
    }

    var sortedChildren: List<View> = mutableListOf()

    /**
     * Headers compare by their zIndex, and any other child counts as 0, so it ties with a header
     * of section 0.
     */
    class ZIndexComparator : Comparator<Any?>{
        override fun compare(first: Any?, second: Any?): Int {
            val zIndex1 = if (first is UniStickyHeaderView) first.zIndex else 0
            val zIndex2 = if (second is UniStickyHeaderView) second.zIndex else 0
            return compareValues(zIndex1, zIndex2)
        }
    }

    fun sortChildren() {
        // sortedWith is stable, so children with equal zIndex keep their child order; lower values
        // come first and are drawn underneath.
        sortedChildren = children.toMutableList().sortedWith(ZIndexComparator())
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // A child that lets its content overflow would still be clipped by this layout, so
        // clipping is turned off here as well.
        if (child is ViewGroup && !child.clipChildren) {
            clipChildren = false
            clipToPadding = false
        }
        super.addView(child, index, params)
        sortChildren()
    }

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        // Drawing slot i paints the i-th entry of sortedChildren, which is why the list is rebuilt
        // after every child change.
        return indexOfChild(sortedChildren[drawingPosition])
    }

    override fun removeAllViews() {
        super.removeAllViews()
        sortChildren()
    }

    override fun removeView(view: View?) {
        super.removeView(view)
        sortChildren()
    }

    override fun removeViewAt(index: Int) {
        super.removeViewAt(index)
        sortChildren()
    }
}
