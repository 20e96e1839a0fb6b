/*
 * A ViewPager2 adapter paging through caller-supplied views, optionally repeated over a large
 * virtual range so swiping seems endless. Each page is an empty full-size FrameLayout, and the
 * real view is moved into it when the page attaches rather than at bind time. Virtual positions
 * map to real indices by modulo. insertView and removeView edit the list and reset all pages.
 */
package io.dcloud.uniapp.ui.view.swiper2

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class MainPagerAdapter : RecyclerView.Adapter<SwiperViewHolder>() {

    private val items = mutableListOf<View>() // 真实数据列表
    private val virtualItemCount = 40960 // 无限循环时的虚拟数量
    private var infiniteLoop = false // 控制是否启用无限循环
    private var viewPager: ViewPager2? = null

    fun setViewPager(viewPager2: ViewPager2) {
        this.viewPager = viewPager2
    }

    fun setInfiniteLoop(loop: Boolean) {
        infiniteLoop = loop
    }

    // 获取当前真实的索引
    fun getCurrentRealPosition(): Int {
        if (getRealCount() == 0) return 0
        // setViewPager must have been called first; with 3 items, virtual page 7 is real index 1.
        return viewPager!!.currentItem % getRealCount()
    }

    fun isInfiniteLoop(): Boolean {
        return infiniteLoop
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwiperViewHolder {
        val container = FrameLayout(parent.context)
        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return SwiperViewHolder(container)
    }

    override fun onBindViewHolder(holder: SwiperViewHolder, position: Int) {
    }

    override fun onViewAttachedToWindow(holder: SwiperViewHolder) {
        super.onViewAttachedToWindow(holder)
        val realPosition = wrapPosition(holder.layoutPosition, items.size)
        if (realPosition in items.indices) {
            // A view can have only one parent, so it leaves whichever page last held it.
            val view = items[realPosition]
            // 先确保视图已被移除
            (view.parent as? ViewGroup)?.removeView(view)
            // 将视图添加到容器
            val itemView = holder.itemView
            if (itemView is FrameLayout) {
                itemView.removeAllViews()
                itemView.addView(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    // 告诉RecyclerView这是第几个项目
    override fun getItemId(position: Int): Long {
        // 将虚拟位置转换为真实位置
        return wrapPosition(position, items.size).toLong()
    }

    override fun getItemCount(): Int {
        // A single item never loops.
        if (items.size == 1) {
            return 1
        }
        return if (infiniteLoop && items.isNotEmpty()) {
            virtualItemCount
        } else {
            items.size // 真实数据数量
        }
    }

    fun wrapPosition(position: Int, pageSize: Int): Int {
        if (pageSize == 0) return 0
        // Adding pageSize first keeps -1 non-negative: with 3 items, -1 gives 2 and 5 gives 2.
        return (position + pageSize) % pageSize  // Ensure the result is non-negative
    }

    // 计算居中位置
    fun getCenteredPosition(targetItem: Int): Int {
        if (getRealCount() == 0) return 0

        val realTarget = targetItem % getRealCount()//这个是真实的index

        // Starting mid-range leaves room to swipe both ways. With 3 items, middle 20480 has offset
        // 2, so target 0 advances to 20481; the loop takes fewer steps than the item count.
        val middle = virtualItemCount / 2
        val offset = middle % getRealCount()

        if (offset == realTarget) {
            return middle
        } else {
            var target = middle
            while (target % getRealCount() != realTarget) {
                target++
            }
            return target
        }
    }

    fun getRealCount(): Int {
        return items.size
    }

    fun insertView(view: View, index: Int) {
        // Inserting a view already present moves it; an index outside 0..size appends.
        if (items.contains(view)) {
            items.remove(view)
        }
        if (index >= 0 && index <= items.size) {
            items.add(index, view)
        } else {
            items.add(view)
        }
        notifyDataSetChanged()
    }

    fun removeView(view: View) {
        items.remove(view)
        viewPager?.let {
            // For example, with 3 non-looping pages while on page 2, removing one drops the count
            // to 2, so the pager is sent to page 1. Posting runs this after the current call has
            // finished.
            if (it.currentItem >= getItemCount() && items.isNotEmpty()) {
                it.post {
                    scrollToLast(it, this)
                }
            }
        }
        notifyDataSetChanged()
    }

    companion object {
        fun scrollToLast(viewPager2: ViewPager2, adapter: MainPagerAdapter) {
            viewPager2.setCurrentItem(adapter.items.size - 1, false)
        }
    }
}
