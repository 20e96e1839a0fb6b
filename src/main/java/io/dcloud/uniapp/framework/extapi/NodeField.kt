/*
 * Describes which pieces of node information a selector query should collect: boolean flags for
 * id, dataset, rect, size, scroll offset, context and node, plus name lists for properties and
 * computed styles. Every field defaults to null, so a caller turns on only what it names.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class NodeField: UTSObject {
    open var id: Boolean? = null
    open var dataset: Boolean? = null
    open var rect: Boolean? = null
    open var size: Boolean? = null
    open var scrollOffset: Boolean? = null
    /**
     * properties and computedStyle take lists of names rather than a true or false flag.
     */
    open var properties: UTSArray<String>? = null
    open var computedStyle: UTSArray<String>? = null
    open var context: Boolean? = null
    open var node: Boolean? = null

    constructor(id: Boolean? = null, dataset: Boolean? = null, rect: Boolean? = null, size: Boolean? = null, scrollOffset: Boolean? = null, properties: UTSArray<String>? = null, computedStyle: UTSArray<String>? = null, context: Boolean? = null, node: Boolean? = null) {
        this.id = id
        this.dataset = dataset
        this.rect = rect
        this.size = size
        this.scrollOffset = scrollOffset
        this.properties = properties
        this.computedStyle = computedStyle
        this.context = context
        this.node = node
    }
}
