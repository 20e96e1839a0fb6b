/*
 * View element whose requestFullscreen creates one FullscreenHandler on first use, stores it on
 * the element and reuses it for later requests; cloning defers to the parent class.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.apicompat.FullscreenHandler
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData

open class UniViewElementImpl : UniElementImpl, UniViewElement {
    constructor(data: INodeData, pageNode: PageNode) : super(data, pageNode)

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    public override fun requestFullscreen(option: RequestFullscreenOptions?) {
        // The cast throws if fullscreen holds an object that is not a handler; a null value leads
        // to a new handler being created.
        var fs = this.fullscreen as FullscreenHandler?
        if (fs == null) {
            fs = FullscreenHandler()
            this.fullscreen = fs
        }
        fs.request(option, this)
    }
}
