package io.dcloud.uniapp.framework.extapi

/**
 * What to collect for the selected nodes; each call returns the query for chaining.
 */
interface NodesRef {
    fun boundingClientRect(): SelectorQuery
    fun boundingClientRect(callback: ((result: Any) -> Unit)?): SelectorQuery
    fun fields(fields: NodeField, callback: ((result: Any) -> Unit)?): SelectorQuery
    fun scrollOffset(callback: (result: Any) -> Unit): SelectorQuery
    fun context(callback: (result: Any) -> Unit): SelectorQuery
    fun node(callback: (result: Any) -> Unit): SelectorQuery
}
