/*
 * Represents a navigator node in the page tree whose tag and node name are NAVIGATOR. Attribute
 * lookups ask the reassignable _getAttribute first and fall back to the inherited element when it
 * returns null, which it always does until reassigned.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniViewElementImpl

open class UniNavigatorElement(data: INodeData, pageNode: PageNode) : UniViewElementImpl(data, pageNode), UniBuiltInComponent {
    var _getAttribute = fun(name: String): String? {
        return null
    }
    override fun clone(): Any {
        return super.clone()
    }
    override fun getTagName(): String {
        return "NAVIGATOR"
    }
    override fun getNodeName(): String = getTagName()
    override fun getAttribute(key: String): String? {
        val value = _getAttribute(key)
        if (value != null) {
            return value
        }
        return super.getAttribute(key)
    }
}
