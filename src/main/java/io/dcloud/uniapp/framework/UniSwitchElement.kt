/*
 * Switch form control holding a Boolean in _value. The generic setValue from the base class casts
 * its argument to Boolean and forwards it to the typed overload, which notifies onValueChanged
 * only when the value actually changes.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniFormControlElement

open class UniSwitchElement(data: INodeData, pageNode: PageNode) :
  UniFormControlElement<Any>(data, pageNode), UniBuiltInComponent {
  open var _initialValue: Boolean = false
  open var _value: Boolean = false
  open override fun setValue(value_: Any) {
    // A non-Boolean argument makes this cast throw before any state changes.
    val value = value_ as Boolean
    // This resolves to the Boolean overload rather than back to this method, because value is
    // statically Boolean.
    this.setValue(value)
  }

  open override fun getTagName(): String {
    return "SWITCH"
  }

  open override fun getNodeName(): String {
    return getTagName()
  }

  open var _getAttribute = { key: String -> null as String? }

  open override fun getAttribute(key: String): String? {
    val res = _getAttribute(key)
    if (res != null) {
      return res
    }
    return super.getAttribute(key)
  }

  open override fun getValue(): Boolean {
    return this._value
  }

  open fun setValue(value: Boolean) {
    if (this._value == value) {
      return
    }
    this._value = value
    this.onValueChanged(value)
  }

  open var onValueChanged = { value: Boolean -> }
  open override fun reset() {
    setValue(this._initialValue)
  }
}
