/*
 * Radio-group form control whose string value is read and written entirely through replaceable
 * function hooks. reset writes the initial value back through the setter hook.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniFormControlElement

open class UniRadioGroupElement(data: INodeData, pageNode: PageNode) :
  UniFormControlElement<String>(data, pageNode), UniBuiltInComponent {
  open override fun getTagName(): String {
    return "RADIO-GROUP"
  }

  open override fun getNodeName(): String {
    return getTagName()
  }

  open var _initialValue = ""
  open var _getAttribute = { key: String -> null as String? }

  open override fun getAttribute(key: String): String? {
    val res = _getAttribute(key)
    if (res != null) {
      return res
    }
    return super.getAttribute(key)
  }

  /**
   * By default, getValue returns the current _initialValue and the default setter ignores its
   * argument. As a result, setValue and reset have no effect until _setValue is replaced.
   */
  open var _getValue: () -> String = { _initialValue }
  open var _setValue: (value: String) -> Unit = { value: String -> }
  open override fun getValue(): String {
    return _getValue()
  }

  open override fun setValue(value: String) {
    _setValue(value)
  }

  open override fun reset() {
    setValue(_initialValue)
  }
}
