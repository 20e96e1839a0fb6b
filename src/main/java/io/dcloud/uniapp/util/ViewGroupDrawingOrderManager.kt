/*
 * Keeps a custom drawing order for a ViewGroup's children. setDrawingOrder stores a non-zero order
 * per view, and every change, add or remove re-sorts the children into a cached list.
 * getChildDrawingOrder reads that list to map a drawing position to a child index. After each map
 * change the count of views with an explicit order goes to impl.enableChildrenDrawingOrder.
 */
package io.dcloud.uniapp.util

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

class ViewGroupDrawingOrderManager(private val container: ViewGroup, private val impl: IViewGroupDrawingOrder) {
    val mDrawingOrderMap: MutableMap<View, Int> by lazy { LinkedHashMap<View, Int>() }
    private var mSortedChildren = mutableListOf<View>()
    private fun sortChild() {
        if (mDrawingOrderMap.isEmpty()) {
            mSortedChildren.clear()
            return
        }
        // Children missing from the map count as 0 and the sort is stable, so ties keep index
        // order: with A, B, C and A set to 1, the list is B, C, A and position 2 maps to index 0.
        mSortedChildren = container.children
            .sortedWith { firstChild, secondChild ->
                return@sortedWith compareValues(
                        mDrawingOrderMap[firstChild] ?: 0,
                        mDrawingOrderMap[secondChild] ?: 0
                )
            }.toMutableList()
    }

    fun getChildDrawingOrder(drawingPosition: Int): Int {
        return container.indexOfChild(mSortedChildren[drawingPosition])
    }

    fun getDrawingOrderList(): List<View> {
        return container.children.toMutableList().sortedWith { childA, childB ->
            return@sortedWith compareValues(
                    mDrawingOrderMap[childA] ?: 0,
                    mDrawingOrderMap[childB] ?: 0
            )
        }
    }

    fun onViewAdded(child: View?) {
        sortChild()
    }

    fun onViewRemoved(child: View?) {
        mDrawingOrderMap.remove(child)
        impl.enableChildrenDrawingOrder(mDrawingOrderMap.size)
        sortChild()
    }

    fun setDrawingOrder(view: View?, index: Int) {
        if (view != null) {
            if (index != 0) {
                mDrawingOrderMap[view] = index
            } else {
                mDrawingOrderMap.remove(view)
            }
            impl.enableChildrenDrawingOrder(mDrawingOrderMap.size)
            sortChild()
            container.invalidate()
        }
    }
}
