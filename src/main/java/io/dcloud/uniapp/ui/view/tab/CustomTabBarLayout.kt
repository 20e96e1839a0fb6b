/*
 * Wraps a caller-supplied view as a TabBar so TabLayout can treat it like the built-in bar. The
 * init block adds the view at the edge named by direction, and the frame itself serves as
 * contentView, the part TabLayout adds, slides and hides. tabWidth and tabHeight report that
 * view's measured size, so they read 0 until it has been laid out.
 */
package io.dcloud.uniapp.ui.view.tab

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.dcloud.apicompat.TabBar
import io.dcloud.apicompat.TabDirection
import io.dcloud.uniapp.interfaces.ICallBack

internal class CustomTabBarLayout  constructor(context: Context,var tabBarView : View,override var direction: TabDirection) : FrameLayout(context),
    TabBar {

    init {
        // -2 is WRAP_CONTENT for both sides, so the view keeps its own size at the chosen edge.
        val lp : LayoutParams = LayoutParams(-2,-2)
        when(direction){
            TabDirection.LEFT->{
                lp.gravity = Gravity.LEFT
            }
            TabDirection.TOP->{
                lp.gravity = Gravity.TOP
            }
            TabDirection.BOTTOM->{
                lp.gravity = Gravity.BOTTOM
            }
            TabDirection.RIGHT->{
                lp.gravity = Gravity.RIGHT
            }
        }
        this.addView(tabBarView,lp)
    }

    override var tabWidth: Int = 0
        get() = tabBarView.measuredWidth
        set(value) {
            field = value
        }
    override var tabHeight: Int = 0
        get() = tabBarView.measuredHeight
        set(value) {
            field = value
        }



    override fun setDoubleCallbackListener(callback: ICallBack?) {

    }

    override fun setTabBarBadge(op: Map<String, Any?>) {

    }

    override fun updateTabBarConfig(op: Map<String, Any?>) {

    }

    override fun setMidCallbackListener(callback: ICallBack?) {

    }

    override fun setTabBarItem(op: Map<String, Any?>) {

    }

    override fun selectTab(index: Int) {

    }

    override fun setTabBarStyle(op: Map<String, Any?>) {

    }

    override fun setMaskCallbackListener(callback: ICallBack?) {

    }

    override fun destroy() {

    }

    /**
     * Stays 0 unless set; TabLayout adds it to the bottom padding of a bottom bar.
     */
    override var navigationPadding = 0

    override val contentView: ViewGroup
        get() = this


    override fun setSingleCallbackListener(callback: ICallBack?) {
    }
}
