package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData

open abstract class UniFormControlElement<T> : UniViewElementImpl, UniFormControl<T> {
    constructor(data: INodeData, pageNode: PageNode) : super(data, pageNode)

    /**
     * Backed entirely by the "name" attribute. A missing attribute reads as an empty string.
     */
    open override var name: String
        get() {
            return this.getAttribute("name") ?: ""
        }
        set(value) {
            this.setAttribute("name", value)
        }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super<UniViewElementImpl>.clone()
    }
}
