/*
 * Represents a checkbox-group form control whose value and attributes come from function fields
 * that can be reassigned. getValue and setValue simply forward to _getValue and _setValue. Until
 * those are reassigned, the value reads as _initialValue and writes are dropped.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniFormControlElement
import io.dcloud.uts.UTSArray

open class UniCheckboxGroupElement(data: INodeData, pageNode: PageNode) : UniFormControlElement<UTSArray<String>>(data, pageNode), UniBuiltInComponent {
    var _initialValue: UTSArray<String> = UTSArray<String>()
    var _getAttribute = fun(name: String): String? {
        return null
    }
    var _getValue = fun(): UTSArray<String> {
        return _initialValue
    }
    var _setValue = fun(_value: UTSArray<String>) { }
    override fun clone(): Any {
        return super.clone()
    }
    override fun getTagName(): String {
        return "CHECKBOX-GROUP"
    }
    override fun getNodeName(): String = getTagName()
    override fun getAttribute(key: String): String? {
        val value = _getAttribute(key)
        if (value != null) {
            return value
        }
        return super.getAttribute(key)
    }
    override fun getValue(): UTSArray<String> {
        return _getValue()
    }
    override fun setValue(value: UTSArray<String>) {
        _setValue(value)
    }
    override fun reset() {
        // Passes a copy made by slice(0) rather than _initialValue itself, so a _setValue that
        // mutates or keeps the array cannot change the initial value.
        setValue(_initialValue.slice(0))
    }
}
