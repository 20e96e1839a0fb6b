/*
 * Abstract base for form controls: the name is stored in the "name" attribute and reads as "" when
 * absent, while subclasses supply the typed getValue and setValue.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData

open abstract class UniFormControlElement<T> : UniViewElementImpl, UniFormControl<T> {
    constructor(data: INodeData, pageNode: PageNode) : super(data, pageNode)

    open override fun getName(): String {
        return this.getAttribute("name") ?: ""
    }

    open override fun setName(value: String) {
        this.setAttribute("name", value)
    }

    abstract fun getValue(): T

    abstract fun setValue(value: T)

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        // The qualified super call selects UniViewElementImpl's clone.
        return super<UniViewElementImpl>.clone()
    }
}
