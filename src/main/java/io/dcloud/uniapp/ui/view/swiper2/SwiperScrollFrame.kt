/*
 * Lets a horizontal Swiper2View nested inside another Swiper2View keep a sideways drag while its
 * main pager can still scroll that way. A press stores the touch point; each move compares the
 * offset from it and, when the horizontal part dominates and the inner pager can follow, asks that
 * swiper's ancestors not to intercept. Release or cancel withdraws the request, and the return
 * value always comes from the base class.
 */
package io.dcloud.uniapp.ui.view.swiper2

import android.content.Context
import android.view.MotionEvent
import android.view.ViewParent
import io.dcloud.uniapp.ui.view.UniView
import kotlin.math.abs

class SwiperScrollFrame(context: Context) : UniView(context) {

    private var touchDownX: Float = 0f
    private var touchDownY: Float = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if(ev?.action == MotionEvent.ACTION_DOWN){
            touchDownX = ev.x
            touchDownY = ev.y
        }else if(ev?.action == MotionEvent.ACTION_MOVE){
            val moveX = ev.x
            val moveY = ev.y
            val differenceX = moveX - touchDownX
            val differenceY = moveY - touchDownY
            // Ten lets up to eleven ancestors be examined; the result is null unless this frame
            // sits inside two Swiper2Views.
            val swiper2View = findSwiper2View(10)
            if(swiper2View?.swiperVertical == false){
                // 左右方向滑动
                if(abs(differenceX) > abs(differenceY)){
                    // E.g. a press at x 100 moved to x 60, with y changing by 5, gives differenceX
                    // -40, so the inner pager is asked about the positive scroll direction.
                    if(differenceX < 0){
                        // 确定向左滑动
                        if(swiper2View.mainViewPager.canScrollHorizontally(1)){
                            // 列表容器可继续向左滑动
                            // TODO 此处根据当前item index 判断列表是否可继续向左滑动
                            swiper2View.requestDisallowInterceptTouchEvent(true)
                        }
                    }else{
                        // 确定向右滑动
                        if(swiper2View.mainViewPager.canScrollHorizontally(-1)){
                            // 列表容器可继续向右滑动
                            // TODO 根据当前item index 判断
                            swiper2View.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
            }
        }else if(ev?.action == MotionEvent.ACTION_CANCEL){
            // The framework passes this request up through every ancestor, so the outer swiper can
            // intercept later gestures again.
            this.parent.requestDisallowInterceptTouchEvent(false)
        }else if(ev?.action == MotionEvent.ACTION_UP){
            this.parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.onInterceptTouchEvent(ev)
    }

    // 查找swiper2View 的最大循环次数，以免死循环
    // showCount代表是第几个view
    private fun findSwiper2View(maxIterateCount: Int,showCount: Int = 2): Swiper2View?{
        // Walks up the parent chain counting Swiper2Views, returning the nearest one only once
        // showCount are found; the walk stops at the root or after maxIterateCount + 1 ancestors.
        if( maxIterateCount < 0)return null
        var findCount = 0
        var iterateCount = 0
        var currentParent: ViewParent = this
        var retParent : Swiper2View? = null
        while (true){
            if(currentParent.parent != null){
                currentParent = currentParent.parent
                if(currentParent is Swiper2View){
                    findCount++
                    if(findCount == 1){
                        retParent = currentParent
                    }
                    if(findCount == showCount){
                        // 找到第二个swiper2view即返回
                        return retParent
                    }
                }
                if(iterateCount == maxIterateCount){
                    // 查找范围仅限前maxIterateCount层
                    break
                }else{
                    iterateCount++
                }
            }else{
                break
            }
        }
        return null
    }
}
