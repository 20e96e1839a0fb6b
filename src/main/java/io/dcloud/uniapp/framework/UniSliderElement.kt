/*
 * Slider form control that keeps its numeric value in _value. setValue stores a new number and
 * notifies onValueChanged, and reset restores _initialValue through the same path.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniFormControlElement

open class UniSliderElement(data: INodeData, pageNode: PageNode) :
  UniFormControlElement<Number>(data, pageNode), UniBuiltInComponent {
  open var _initialValue: Number = 0
  open var _value: Number = 0
  open override fun getTagName(): String {
    return "SLIDER"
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

  open override fun getValue(): Number {
    return this._value
  }

  open override fun setValue(value: Number) {
    // Equal values return early without notifying, so setting 5 twice fires the callback once.
    // Number equality also compares type, so Int 5 and Double 5.0 count as different.
    if (this._value == value) {
      return
    }
    this._value = value
    this.onValueChanged(value)
  }

  open var onValueChanged = { value: Number -> }
  open override fun reset() {
    setValue(this._initialValue)
  }
}
