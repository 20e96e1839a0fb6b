/*
 * The page's root element at ROOT level; it always reports itself connected and serializes only
 * its children into JSON, recursively.
 */
package io.dcloud.uniapp.dom.node

import io.dcloud.uniapp.dom.flexbox.Level
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uts.UTSJSONObject

class BodyNode(data: INodeData, pageNode: PageNode): UniElementImpl(data, pageNode, Level.ROOT){
  init {
    nodeType = "body_node"
  }
  /**
   * Always reports connected.
   */
  override fun isConnected(): Boolean = true

  override fun getDomJsonObject(): UTSJSONObject {
    val json = UTSJSONObject()
    // With no children the "children" key is left out. Children that are not a UniElementImpl are
    // dropped by mapNotNull.
    if(getChildNodes().isNotEmpty()) {
      json.set("children",getChildNodes().mapNotNull { (it as? UniElementImpl)?.getDomJsonObject() })
    }
    return json
  }
}
