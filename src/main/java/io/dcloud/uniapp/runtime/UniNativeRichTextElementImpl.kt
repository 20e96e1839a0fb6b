/*
 * Attaches the UniNativeRichTextElement interface to UniElementImpl. Its only member, clone,
 * passes straight to the parent.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData

open class UniNativeRichTextElementImpl(data: INodeData, pageNode: PageNode): UniElementImpl(data, pageNode), UniNativeRichTextElement {

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
