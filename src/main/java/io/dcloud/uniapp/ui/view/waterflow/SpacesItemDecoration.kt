/*
 * Sets each cell's margins for a RecyclerView that uses a grid or staggered-grid layout manager.
 * It reads the span index and adapter position from the child's layout params, and then splits
 * each column's slack between left and right according to which span the cell is in. The first row
 * gets a top inset of `padding[0]`, later rows get `mainAxisGap`, and the last row gets
 * `padding[2]` at the bottom. `setConfig` replaces all four inputs, and they are used the next
 * time offsets are computed.
 */
package io.dcloud.uniapp.ui.view.waterflow

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Purpose：自定义GridLayoutManager和StaggeredGridLayoutManager的间距
 */
class SpacesItemDecoration(
    private var mainAxisGap: Float,//主轴间距
    private var crossAxisGap: Float,//纵轴间距
    private var spanCount: Int,  // 行或者列
    private var padding: FloatArray,//边距
) : RecyclerView.ItemDecoration() {
    fun setConfig(
        mainAxisGap: Float,//主轴间距
        crossAxisGap: Float,//纵轴间距
        spanCount: Int,  // 行或者列
        padding: FloatArray,//边距
    ) {
        this.mainAxisGap = mainAxisGap
        this.crossAxisGap = crossAxisGap
        this.spanCount = spanCount
        this.padding = padding
    }

    @SuppressLint("SuspiciousIndentation")
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // With any other layout params, both spanIndex and viewLayoutPosition stay 0, so the cell
        // is treated as the first cell of the first column.
        val lp = view.layoutParams
        var viewLayoutPosition = 0
        var spanIndex = 0
        when (lp) {
            is StaggeredGridLayoutManager.LayoutParams -> {
                spanIndex = lp.spanIndex
                viewLayoutPosition = lp.viewLayoutPosition
            }

            is GridLayoutManager.LayoutParams -> {
                spanIndex = lp.spanIndex
                viewLayoutPosition = lp.viewLayoutPosition
            }
        }

        val parentWidth = parent.width - parent.paddingLeft - parent.paddingRight
        // Holders that are not a UniFlowHolderView (such as pull header or footer) get no offsets.
        val uniFlowView = view as? UniFlowHolderView ?: return
        val itemView = uniFlowView.flowItemView
        // This is the column slack: the width of one column minus the item's fixed width, with
        // negative values clamped to 0. For example, a parent width of 1000, spanCount 2 and an
        // item width of 480 give 500-480=20.
        val extraSpace: Int = parentWidth / spanCount - itemView.layoutParams.width
        val space: Int = if (extraSpace < 0) {
            0;
        } else {
            extraSpace;
        }

        // The first-column test comes first, so with spanCount 1 each cell takes this branch and
        // never the last-column one.
        if (spanIndex == 0) {
            // In the first column, `padding[1]` is the left inset and the rest of the slack goes
            // to the right. With slack 20 and padding[1]=8, that is left 8 and right 12.
            outRect.right = space - padding[1].toInt();
            outRect.left = padding[1].toInt();
            //第一行无顶部间距，并且需要加左右边距；其他列无顶部间距，左右根据列间距均匀分配
            if (viewLayoutPosition < spanCount) {
                outRect.top = padding[0].toInt();
            } else {
                //最后一行，需要设置底部间距
                if (viewLayoutPosition == state.itemCount - 1) {
                    outRect.bottom = padding[2].toInt();
                }
                //其他为行间距
                outRect.top = mainAxisGap.toInt();
            }
        } else if (spanIndex == spanCount - 1) {
            // The last column mirrors the first, with `padding[3]` on the right and the remaining
            // slack on the left.
            outRect.left = space - padding[3].toInt();
            outRect.right = padding[3].toInt();
            //第一行无顶部间距，并且需要加左右边距；其他列无顶部间距，左右根据列间距均匀分配
            if (viewLayoutPosition < spanCount) {
                outRect.top = padding[0].toInt();
            } else {
                //最后一行，需要设置底部间距
                if (viewLayoutPosition == state.itemCount - 1) {
                    outRect.bottom = padding[2].toInt();
                }
                //其他为行间距
                outRect.top = mainAxisGap.toInt();
            }
        } else {
            // A middle column shifts left by `spanIndex*(crossAxisGap-space)` from `padding[1]`,
            // and its right margin takes what is left of the slack. For example, with
            // padding[1]=8, crossAxisGap=24, space=20 and spanIndex 1, left=12 and right=0.
            outRect.left = padding[1].toInt() + spanIndex * (crossAxisGap.toInt() - space)
            outRect.right = space - outRect.left - padding[1].toInt()
            //第一行无顶部间距，并且需要加左右边距；其他列无顶部间距，左右根据列间距均匀分配
            if (viewLayoutPosition < spanCount) {
                outRect.top = padding[0].toInt()
            } else {
                //最后一行，需要设置底部间距
                if (viewLayoutPosition == state.itemCount - 1) {
                    outRect.bottom = padding[2].toInt()
                }
                //其他为行间距
                outRect.top = mainAxisGap.toInt()
            }
        }
        //最后一行，需要设置底部间距
        if (viewLayoutPosition - spanIndex + spanCount >= state.itemCount) {
            outRect.bottom = padding[2].toInt()
        }
    }
}
