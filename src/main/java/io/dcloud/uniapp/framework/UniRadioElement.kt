/*
 * Radio element that reports RADIO as tag and node name, with attribute reads routed through a
 * replaceable hook before the inherited lookup.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniViewElementImpl

open class UniRadioElement(data: INodeData, pageNode: PageNode) :
  UniViewElementImpl(data, pageNode), UniBuiltInComponent {
  open override fun getTagName(): String {
    return "RADIO"
  }

  open override fun getNodeName(): String {
    return getTagName()
  }

  /**
   * Until it is replaced, the hook returns null for every key, so every read reaches the parent.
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
