/*
 * Picker-view element that reports PICKER-VIEW as both tag and node name, and lets a replaceable
 * hook answer attribute reads before the inherited lookup.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniViewElementImpl

open class UniPickerViewElement(data: INodeData, pageNode: PageNode) :
  UniViewElementImpl(data, pageNode), UniBuiltInComponent {
  open override fun getTagName(): String {
    return "PICKER-VIEW"
  }

  open override fun getNodeName(): String {
    return getTagName()
  }

  /**
   * The default hook returns null for every key, so all reads fall through to the parent.
   */
  open var _getAttribute = { key: String -> null as String? }

  open override fun getAttribute(key: String): String? {
    val res = _getAttribute(key)
    if (res != null) {
      return res
    }
    return super.getAttribute(key)
  }
}
