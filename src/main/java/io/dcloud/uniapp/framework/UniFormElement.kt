/*
 * Represents a form node whose submit and reset actions and attribute lookups are delegated to
 * function fields that can be reassigned. submit calls _onSubmit and reset calls _onRest, and both
 * do nothing until those fields are reassigned. Attributes that _getAttribute does not return come
 * from the inherited element.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.IUniForm
import io.dcloud.uniapp.runtime.UniViewElementImpl

open class UniFormElement(data: INodeData, pageNode: PageNode) : UniViewElementImpl(data, pageNode), IUniForm, UniBuiltInComponent {
    var _getAttribute = fun(name: String): String? {
        return null
    }
    var _onSubmit = fun() { }
    var _onRest = fun() { }
    override fun clone(): Any {
        return super.clone()
    }
    override fun getTagName(): String {
        return "FORM"
    }
    override fun getNodeName(): String = getTagName()
    override fun getAttribute(key: String): String? {
        val value = _getAttribute(key)
        if (value != null) {
            return value
        }
        return super.getAttribute(key)
    }
    override fun submit() {
        _onSubmit()
    }
    override fun reset() {
        _onRest()
    }
}
