/*
 * A staggered-grid layout manager for the waterfall view that asks `flowView` for its vertical
 * scroll range and for the size of each item. Scrolling in either direction can be switched off
 * without changing the orientation. Before each layout that will run simple animations, and
 * whenever such animations are requested, it uses reflection to call RecyclerView's
 * `markItemDecorInsetsDirty`, so item decoration offsets such as SpacesItemDecoration's are
 * computed again.
 */
package io.dcloud.uniapp.ui.view.waterflow

import androidx.recyclerview.widget.CustomStaggeredGridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class UniWaterFlowStaggeredLayoutManager(
    private val flowView: UniWaterFlowView,
    spanCount: Int,
    orientation: Int,
    isScrollEnabled: Boolean = true,
) : CustomStaggeredGridLayoutManager(spanCount, orientation) {
    /**
     * When this is false, both scroll checks return false, whatever the orientation is.
     */
    private var scrollEnabled = isScrollEnabled

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    override fun canScrollHorizontally(): Boolean {
        // 如果禁用了滚动，返回 false；否则使用父类的默认行为
        return scrollEnabled && super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int {
        return flowView.getWaterFlowVerticalScrollRange()
    }

    /**
     * 返回指定位置子项的尺寸，供瀑布流布局使用
     */
    override fun getPositionItemSize(position: Int): CustomStaggeredGridLayoutManager.GridItemSize? {
        return flowView.getItemSize(position)
    }

    private var reflectionFailed =
        false // 标记反射是否已失败，避免重复尝试反射
    private var markDirtyMethod: Method? = null

    /**
     * 通过反射获取 RecyclerView 的 markItemDecorInsetsDirty() 方法，找不到时打印异常并标记为失败。
     * markItemDecorInsetsDirty() 会将 ItemDecoration 的边距标记为 "脏"，以便在下一次布局时重新计算。
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // The lookup is tried once. On success the Method is cached, and on failure the flag stops
        // further attempts.
        if (markDirtyMethod == null && !reflectionFailed) {
            try {
                markDirtyMethod = RecyclerView::class.java.getDeclaredMethod("markItemDecorInsetsDirty")
                markDirtyMethod!!.isAccessible = true
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
                // 反射失败，标记为失败状态
                reflectionFailed = true
            }
        }

        // 检查是否需要进行简单动画
        if (state != null && state.willRunSimpleAnimations()) {
            // 如果有简单动画需要运行，标记 ItemDecoration 的边距需要重新计算
            invokeMarkDirty(flowView)
        }
        super.onLayoutChildren(recycler, state)
    }

    override fun requestSimpleAnimationsInNextLayout() {
        // 在下次布局时请求简单动画
        super.requestSimpleAnimationsInNextLayout()
        // This can run before the first `onLayoutChildren`, and in that case the method is not yet
        // cached and nothing is marked.
        invokeMarkDirty(flowView)
    }

    fun invokeMarkDirty(recyclerView: RecyclerView) {
        // This does nothing when the method was not found. Access and invocation errors are
        // printed and not rethrown, so layout goes on with the old insets.
        markDirtyMethod?.let {
            try {
                it.invoke(recyclerView)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
    }
}
