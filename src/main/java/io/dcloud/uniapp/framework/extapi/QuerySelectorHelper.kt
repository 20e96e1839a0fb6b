/*
 * Turns elements matched by a selector into NodeInfo records holding only the fields a NodeField
 * asks for. queryElement picks the root, its first match or all matches, and passes each one to
 * nodeInfo to be read.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.UTSArray

object QuerySelectorHelper {
    /**
     * The NodeInfo of the first element under el matching selector (null when none), or with all
     * set the NodeInfos of every match. An empty selector means el itself.
     */
    fun queryElement(el: UniElement, selector: String, all: Boolean, fields: NodeField): Any? {
        if (selector.isEmpty()) {
            // With all set, even the root comes back inside a one-element array, so all always
            // yields an array.
            return if (all) UTSArray(nodeInfo(el, fields)) else nodeInfo(el, fields)
        }
        if (all) {
            val result = UTSArray<NodeInfo>()
            // When nothing matches, the result is an empty array rather than null.
            el.querySelectorAll(selector).forEach { result.push(nodeInfo(it, fields)) }
            return result
        }
        val match = el.querySelector(selector) as UniElement? ?: return null
        return nodeInfo(match, fields)
    }

    private fun nodeInfo(el: UniElement, fields: NodeField): NodeInfo {
        val info = NodeInfo()
        // A missing id attribute is stored as an empty string.
        if (fields.id == true) {
            info.id = el.getAttribute("id") ?: ""
        }
        if (fields.dataset == true) {
            info.dataset = el.getDataset()
        }
        // The bounding rect is read once and shared when both rect and size are requested.
        if (fields.rect == true || fields.size == true) {
            val rect = el.getBoundingClientRect()
            if (fields.rect == true) {
                info.left = rect.left
                info.right = rect.right
                info.top = rect.top
                info.bottom = rect.bottom
            }
            if (fields.size == true) {
                info.width = rect.width
                info.height = rect.height
            }
        }
        if (fields.scrollOffset == true) {
            info.scrollLeft = el.getScrollLeft()
            info.scrollTop = el.getScrollTop()
            info.scrollWidth = el.getScrollWidth()
            info.scrollHeight = el.getScrollHeight()
        }
        if (fields.context == true) {
            info.context = el.getDrawableContext()
        }
        if (fields.node == true) {
            info.node = el
        }
        val properties = fields.properties
        // Each requested name becomes a key on info. Computed style names are set after
        // properties, so a name in both lists ends up with the style value.
        properties?.forEach { info.set(it, el.getAnyAttribute(it)) }
        val computedStyle = fields.computedStyle
        computedStyle?.forEach { info.set(it, el.getStyle().getPropertyValue(it)) }
        return info
    }
}
