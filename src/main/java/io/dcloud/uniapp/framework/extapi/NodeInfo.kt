package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSObject

/**
 * What a query collects for one element; a field stays null unless its NodeField flag asked for it.
 */
open class NodeInfo : UTSObject() {
    open var id: String? = null
    open var dataset: Any? = null
    open var left: Number? = null
    open var right: Number? = null
    open var top: Number? = null
    open var bottom: Number? = null
    open var width: Number? = null
    open var height: Number? = null
    open var scrollLeft: Number? = null
    open var scrollTop: Number? = null
    open var scrollWidth: Number? = null
    open var scrollHeight: Number? = null
    open var context: Any? = null
    open var node: Any? = null
}
