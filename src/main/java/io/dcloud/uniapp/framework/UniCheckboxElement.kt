/*
 * Represents a checkbox node in the page tree whose checked state and attributes come from
 * function fields that can be reassigned. Until they are reassigned, reading checked returns
 * _initialChecked, writing it does nothing, and attribute lookups fall through to the inherited
 * element.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniViewElementImpl

open class UniCheckboxElement(data: INodeData, pageNode: PageNode) : UniViewElementImpl(data, pageNode), UniBuiltInComponent {
    var _initialChecked: Boolean = false
    var _getChecked = fun(): Boolean {
        return _initialChecked
    }
    var _setChecked = fun(status: Boolean) { }
    var _getAttribute = fun(name: String): String? {
        return null
    }
    override fun clone(): Any {
        return super.clone()
    }
    override fun getTagName(): String {
        return "CHECKBOX"
    }
    override fun getNodeName(): String = getTagName()
    /**
     * A non-null result from _getAttribute wins. Null falls back to the base element's attributes.
     */
    override fun getAttribute(key: String): String? {
        val value = _getAttribute(key)
        if (value != null) {
            return value
        }
        return super.getAttribute(key)
    }
    open var checked: Boolean
        get() {
            return _getChecked()
        }
        set(status) {
            _setChecked(status)
        }
}
