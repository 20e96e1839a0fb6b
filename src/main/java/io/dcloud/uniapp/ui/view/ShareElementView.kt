/*
 * Marks one element for a shared-element transition. Its share key doubles as the view's
 * transition name, lockAlpha freezes its opacity, and isVisibleOnScreen requires a visible,
 * non-empty rect on screen plus a parent-chain walk showing the element sits on the page now
 * shown.
 */
package io.dcloud.uniapp.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.view.swiper2.MainPagerAdapter

@SuppressLint("ViewConstructor")
class ShareElementView(context: Context, val proxy: PageProxy) : UniView(context) {

  // 锁定 alpha 时忽略透明度改变
  var lockAlpha: Boolean = false

  // 缓动曲线，动画时间
  var easingFunction: String = "ease-out"
  var duration: Int = 300

  var shareKey: String = ""
    set(value) {
      field = value
      // Keeps transitionName equal to the key, so a transition can match views by this same
      // string.
      transitionName = value
    }

  // 沿父视图链向上判断 view 是否位于当前显示的页面
  fun isViewOnCurrentPage(view: View): Boolean {
    val parent = view.parent
    if (parent == null) {
      return false
    } else if (parent == proxy.renderContainerView) {
      return true
    } else if (parent is ViewPager2) {
      // For the tagged swiper, the adapter's real position is the child index compared, not
      // currentItem.
      if (parent.tag == "uni-x-swiperComponent") {
        val pageIndex = (parent.adapter as MainPagerAdapter).getCurrentRealPosition()
        return view == parent.getChildAt(pageIndex)
      } else {
        return view == parent.getChildAt(parent.currentItem)
      }
    } else if (parent is ViewPager) {
      return view == parent.getChildAt(parent.currentItem)
    }
    // Any other container is passed through. The walk climbs one level until a pager, the page's
    // render container or a missing parent decides.
    return isViewOnCurrentPage(parent as View)
  }

  // 判断 view 是否在屏幕上可见且位于当前页面
  fun isVisibleOnScreen(): Boolean {
    if (visibility != VISIBLE || alpha == 0f) {
      return false
    }
    val rect = Rect()
    val visible = getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0
    if (visible) {
      // 如果可见了还需要判断当页面是否在当前页，不在当前页需要返回 false
      return isViewOnCurrentPage(this)
    }

    // Reached only when not visible, so this is false.
    return visible
  }

  /**
   * While lockAlpha is set, calls are dropped and the current alpha stays.
   */
  override fun setAlpha(alpha: Float) {
    if (lockAlpha) {
      return;
    }
    super.setAlpha(alpha)
  }
}
