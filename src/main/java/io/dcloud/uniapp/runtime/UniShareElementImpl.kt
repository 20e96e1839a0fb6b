/*
 * Registers the element with its page node under a share key. Setting shareKey stores the key,
 * with an empty string when unreadable, and adds the element to the page. destroy removes it from
 * the page before the base teardown.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.util.UniUtil

class UniShareElementImpl constructor(data: INodeData, pageNode: PageNode) :
    UniElementImpl(data, pageNode), UniShareElement {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun destroy() {
        pageNode.removeShareElement(this)
        super.destroy()
    }

    var key: String = "";

    override fun setAttrProp(
        key: String,
        value: Any?,
        componentProps: MutableMap<String, Any?>?
    ): Boolean {

        when (key) {
            "shareKey" -> {
                val k = UniUtil.getString(value, "")!!
                this.key = k

                // Registration happens on every shareKey set, even when the key is unchanged.
                pageNode.addShareElement(this)

                componentProps?.put(key, value)
                return true
            }

            else -> {
                return super.setAttrProp(key, value, componentProps)
            }
        }

    }

}
