/*
 * Progress element that reports PROGRESS as tag and node name. Attribute reads try a replaceable
 * hook first and use the inherited value only when the hook yields null.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniViewElementImpl

open class UniProgressElement(data: INodeData, pageNode: PageNode) :
  UniViewElementImpl(data, pageNode), UniBuiltInComponent {
  open override fun getTagName(): String {
    return "PROGRESS"
  }

  open override fun getNodeName(): String {
    return getTagName()
  }

  open var _getAttribute = { key: String -> null as String? }

  /**
   * An empty string from the hook still wins, because only null falls through to the parent.
   */
  open override fun getAttribute(key: String): String? {
    val res = _getAttribute(key)
    if (res != null) {
      return res
    }
    return super.getAttribute(key)
  }
}
