package io.dcloud.uniapp.ui.component.swiper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager2.widget.ViewPager2

/**
 * Moves a ViewPager2 to a page over a set duration (ms) by a fake drag, where ViewPager2's own
 * smooth scroll has a fixed speed. Without smooth scrolling, or before the pager is laid out, the
 * page is set at once.
 */
class ViewPager2SlowScrollHelper(private val viewPager: ViewPager2, private var duration: Long) {
    private var animator: ValueAnimator? = null

    fun setDuration(duration: Int) {
        this.duration = duration.toLong()
    }

    /** Ends a running move on its page at once, so the pager's page can be set directly again. */
    fun finish() {
        animator?.end()
    }

    fun scrollToPage(page: Int, smoothScroll: Boolean = true) {
        animator?.cancel()
        val size = if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) viewPager.width else viewPager.height
        val pages = page - viewPager.currentItem
        if (!smoothScroll || duration <= 0 || size <= 0 || pages == 0 || viewPager.isFakeDragging) {
            viewPager.setCurrentItem(page, false)
            return
        }
        val distance = pages * size
        var dragged = 0
        val anim = ValueAnimator.ofInt(0, distance)
        anim.duration = duration
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.addUpdateListener {
            val value = it.animatedValue as Int
            // A fake drag moves content against the finger: a positive drag goes back a page.
            viewPager.fakeDragBy(-(value - dragged).toFloat())
            dragged = value
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                viewPager.beginFakeDrag()
            }

            override fun onAnimationEnd(animation: Animator) {
                if (viewPager.isFakeDragging) {
                    viewPager.endFakeDrag()
                }
                if (viewPager.currentItem != page) {
                    viewPager.setCurrentItem(page, false)
                }
            }
        })
        animator = anim
        anim.start()
    }
}
