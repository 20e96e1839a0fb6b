package io.dcloud.apicompat

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uts.Map
import kotlin.math.abs

/**
 * The hover-class of a component: hoverStartTime ms after a touch starts, the hover styles
 * (attribute "hoverClass", a style map) apply to the element; hoverStayTime ms after the touch
 * ends they are taken back. A move beyond the touch slop or a cancel ends the hover.
 */
class HoverClass(private val component: IComponent) {
    private val handler = Handler(Looper.getMainLooper())
    private var hoverStyle: Map<String, Any?>? = null
    private var startTime = 50L
    private var stayTime = 400L
    private var downX = 0f
    private var downY = 0f
    private var active = false
    var receiveTouch = true

    private val start = Runnable { setStatus(true) }
    private val stop = Runnable { setStatus(false) }

    val isEnabled: Boolean
        get() = hoverStyle?.isNotEmpty() == true

    /**
     * Takes hoverClass, hoverStartTime and hoverStayTime from changed attributes.
     */
    fun updateAttrs(attrs: kotlin.collections.Map<String, Any?>) {
        if (attrs.containsKey("hoverClass")) {
            val value = attrs["hoverClass"]
            if (active) setStatus(false)
            @Suppress("UNCHECKED_CAST")
            hoverStyle = (value as? kotlin.collections.Map<String, Any?>)?.let { m -> Map<String, Any?>().also { it.putAll(m) } }
        }
        (attrs["hoverStartTime"] as? Number)?.let { startTime = it.toLong() }
        (attrs["hoverStayTime"] as? Number)?.let { stayTime = it.toLong() }
    }

    fun dispatch(type: String, event: MotionEvent) {
        if (!isEnabled || !receiveTouch) {
            return
        }
        when (type) {
            "touchstart" -> {
                downX = event.rawX
                downY = event.rawY
                handler.removeCallbacks(stop)
                handler.postDelayed(start, startTime)
            }
            "touchmove" -> {
                val slop = 10f * (component.context.resources.displayMetrics.density)
                if (abs(event.rawX - downX) > slop || abs(event.rawY - downY) > slop) {
                    handler.removeCallbacks(start)
                    handler.post(stop)
                }
            }
            "touchcancel" -> {
                handler.removeCallbacks(start)
                handler.post(stop)
            }
            "touchend" -> {
                if (handler.hasCallbacks(start)) {
                    // Released before the hover showed: show it for the stay time anyway.
                    handler.removeCallbacks(start)
                    setStatus(true)
                }
                handler.postDelayed(stop, stayTime)
            }
        }
    }

    fun setStatus(status: Boolean) {
        val style = hoverStyle ?: return
        if (status == active || component.isDestroyed) {
            return
        }
        active = status
        // The styles go through the element, on the DOM queue.
        UniSDKEngine.queueManager.runOnDomQueue(Runnable {
            if (status) {
                component.componentData.setHoverStyle(style)
            } else {
                component.componentData.resetHoverStyle(style)
            }
        })
    }

    fun release() {
        handler.removeCallbacks(start)
        handler.removeCallbacks(stop)
    }
}
