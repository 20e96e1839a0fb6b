package io.dcloud.apicompat

import io.dcloud.uniapp.dom.node.NodeData
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uts.Map

/**
 * Node data from a flat map: the entry "style" (a map) is the inline style, every other entry an
 * attribute.
 */
object NodeDataFactory {
    fun create(id: String, tagName: String, data: kotlin.collections.Map<String, Any?>): INodeData {
        val attrs = Map<String, Any?>()
        val style = Map<String, Any?>()
        for ((key, value) in data) {
            if (key == "style" && value is kotlin.collections.Map<*, *>) {
                for ((k, v) in value) {
                    style[k.toString()] = v
                }
            } else {
                attrs[key] = value
            }
        }
        return NodeData(id, tagName, attrs, style)
    }
}
