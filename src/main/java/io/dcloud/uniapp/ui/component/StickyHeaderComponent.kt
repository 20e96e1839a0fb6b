/*
 * Wraps a UniStickyHeaderView as a container component. It passes the headerId and offsetTop
 * attributes to the view and hands every other key except padding to the base class. While the
 * view reports it is attached as sticky, layout only resizes its current layout params and skips
 * the base positioning.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.view.sticky.UniStickyHeaderView
import io.dcloud.uniapp.util.UniUtil
import kotlin.math.roundToInt

class StickyHeaderComponent(
    proxy: PageProxy,
    componentData: IComponentData
) : BasicContainerComponent<UniStickyHeaderView>(proxy, componentData) {


    override fun initComponentView(context: Context): UniStickyHeaderView {
        return UniStickyHeaderView(context)
    }

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        when (key) {
            "headerId" -> {
                mHostView?.headerId = value.toString()
                return true
            }
            "padding" -> {
                // Returning true marks padding as handled here, so the base class never receives
                // it.
                return true
            }
            "offsetTop" -> {
                // UniUtil.value2px converts the value and roundToInt rounds the result to the
                // nearest whole pixel.
                mHostView?.offsetTop = UniUtil.value2px(value).roundToInt()
                return true
            }
        }
        return super.setAttrProperty(key, value)
    }

    override fun isHostLayout(): Boolean {
        return false
    }

    override fun destroy() {
        hostView?.destroy()
        super.destroy()
    }

    override fun setHostLayoutParams(
        host: UniStickyHeaderView,
        left: Int,
        top: Int,
        width: Int,
        height: Int
    ) {
        // In sticky mode only width and height are written into the existing layout params, and
        // left and top are not applied.
        if (hostView?.isAttachSticky == true) {
            hostView!!.layoutParams.height = height
            hostView!!.layoutParams.width = width
            return
        }
        super.setHostLayoutParams(host, left, top, width, height)
    }

}
