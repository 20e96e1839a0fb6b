package io.dcloud.uniapp.dom.node

import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uts.Map
import io.dcloud.uts.utsMapOf

/**
 * id is var so it can be assigned after creation; attrs and style default to empty maps.
 */
data class NodeData(override var id:String,override val name: String, override val attrs: Map<String, Any?> = utsMapOf(),override val style: Map<String, Any?> = utsMapOf()):INodeData{
  /**
   * A name-only node gets an empty id.
   */
  constructor(name: String) :this("",name,utsMapOf(),utsMapOf())
  /**
   * Text content is kept as the "value" attribute, as the document's text nodes keep it.
   */
  constructor(id:String,name: String, textContent: String?) :this(id,name,if (textContent != null) utsMapOf("value" to textContent) else utsMapOf(),utsMapOf())
}
