/*
 * Models a comment as a hidden, layout-only virtual node with display NONE. It refuses children,
 * never reports updates and names itself "#comment"; its text is a plain stored string.
 */
package io.dcloud.uniapp.dom.node

import io.dcloud.uniapp.dom.flexbox.FlexDisplay
import io.dcloud.uniapp.dom.flexbox.FlexNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniCommentElement
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniElementImpl

class CommentNode(data: INodeData, pageNode: PageNode): UniElementImpl(data,pageNode),UniCommentElement{
  init {
    nodeTypeName = data.name
    isJustLayout = true
    isVirtualNode = true
    display = FlexDisplay.NONE

  }
  override var text: String = ""

  override fun hasUpdates(): Boolean {
    return false
  }

  override fun getNodeName(): String {
    return "#comment"
  }

  /**
   * Left empty, so layout code can never attach a child to a comment.
   */
  override fun addChildAt(child: FlexNode?, i: Int) {

  }

  /**
   * Hands back newChild without attaching it, so callers see success while the comment stays
   * childless.
   */
  override fun insertBefore(newChild: UniElement, refChild: UniElement?): UniElement {
    return newChild
  }
}
