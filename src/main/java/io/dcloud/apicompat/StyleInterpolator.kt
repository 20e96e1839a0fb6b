package io.dcloud.apicompat

import android.animation.ArgbEvaluator
import android.graphics.Color
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uts.Map

/**
 * Values between two style values for the animations: numbers and lengths of one unit (px, rpx, %)
 * go linearly, colors per channel; anything else switches to the end value at the end.
 */
internal object StyleInterpolator {
    private val LENGTH = Regex("^(-?[0-9.]+)(px|rpx|upx|%|deg)?$")
    private val argb = ArgbEvaluator()

    private fun isColor(value: Any?): Boolean {
        val s = (value as? String)?.trim()?.lowercase() ?: return false
        return s.startsWith("#") || s.startsWith("rgb") || s == "transparent"
    }

    fun value(from: Any?, to: Any?, fraction: Float): Any? {
        if (fraction >= 1f) {
            return to
        }
        if (from is Number && to is Number) {
            return from.toFloat() + (to.toFloat() - from.toFloat()) * fraction
        }
        if (isColor(from) && isColor(to)) {
            val c = argb.evaluate(fraction, ResourceUtils.getColor(from as String, Color.TRANSPARENT), ResourceUtils.getColor(to as String, Color.TRANSPARENT)) as Int
            return "rgba(${Color.red(c)},${Color.green(c)},${Color.blue(c)},${Color.alpha(c) / 255f})"
        }
        val a = LENGTH.find(from?.toString()?.trim() ?: "")
        val b = LENGTH.find(to?.toString()?.trim() ?: "")
        if (a != null && b != null && a.groupValues[2] == b.groupValues[2]) {
            val start = a.groupValues[1].toFloat()
            val end = b.groupValues[1].toFloat()
            return "${start + (end - start) * fraction}${b.groupValues[2]}"
        }
        return from
    }

    /**
     * Applies styles to the element the way a style update does, without starting a transition.
     */
    fun apply(el: UniElementImpl, styles: Map<String, Any?>) {
        if (el.isDestroy() || styles.isEmpty()) {
            return
        }
        val delta = Map<String, Any?>()
        StyleUpdater.updateStyles(el, styles, el.lockStyle, delta)
        el.style.putAll(styles)
        if (delta.isNotEmpty()) {
            if (el.getComponent() != null) {
                el.pageNode.domManager.patchStyles(el.pageNode.pageId, el, delta, false)
            } else {
                el.componentStyle.putAll(delta)
            }
        }
        el.markUpdated()
    }
}
