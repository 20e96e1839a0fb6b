/*
 * Represents a picker-view column node whose tag and node name are PICKER-VIEW-COLUMN. Attribute
 * lookups ask the reassignable _getAttribute first and use the inherited element's value only when
 * it returns null, which is the default behaviour.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniViewElementImpl

open class UniPickerViewColumnElement(data: INodeData, pageNode: PageNode) : UniViewElementImpl(data, pageNode), UniBuiltInComponent {
    var _getAttribute = fun(name: String): String? {
        return null
    }
    override fun clone(): Any {
        return super.clone()
    }
    override fun getTagName(): String {
        return "PICKER-VIEW-COLUMN"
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
