/*
 * Binds one selector, its optional component and a single-or-all choice to a SelectorQueryImpl.
 * Each request method turns into a call to that query's _push with a NodeField describing what to
 * collect. Every method returns the same query, so calls can be chained, and it hands the callback
 * on unchanged.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.vue.VueComponent

open class NodesRefImpl: NodesRef {
    /**
     * Every request method pushes onto this query and returns it, which is what lets calls chain.
     */
    private var _selectorQuery: SelectorQueryImpl
    private var _component: VueComponent?
    private var _selector: String
    private var _single: Boolean
    constructor(selectorQuery: SelectorQueryImpl, component: VueComponent?, selector: String, single: Boolean) {
        this._selectorQuery = selectorQuery
        this._component = component
        this._selector = selector
        this._single = single
    }
    override fun boundingClientRect(): SelectorQuery {
        return boundingClientRect(null)
    }
    override fun boundingClientRect(callback: ((result: Any) -> Unit)?): SelectorQuery {
        // Asks for id, dataset, rect and size together; the overload with no arguments above
        // passes null as the callback.
        this._selectorQuery._push(this._selector, this._component, this._single, NodeField(id = true, dataset = true, rect = true, size = true), callback)
        return this._selectorQuery
    }
    override fun fields(fields: NodeField, callback: ((result: Any) -> Unit)?): SelectorQuery {
        this._selectorQuery._push(this._selector, this._component, this._single, fields, callback)
        return this._selectorQuery
    }
    override fun scrollOffset(callback: (result: Any) -> Unit): SelectorQuery {
        // scrollOffset also asks for id and dataset, while context and node below request only
        // their own single flag.
        this._selectorQuery._push(this._selector, this._component, this._single, NodeField(id = true, dataset = true, scrollOffset = true), callback)
        return this._selectorQuery
    }
    override fun context(callback: (result: Any) -> Unit): SelectorQuery {
        this._selectorQuery._push(this._selector, this._component, this._single, NodeField(context = true), callback)
        return this._selectorQuery
    }
    override fun node(callback: (result: Any) -> Unit): SelectorQuery {
        this._selectorQuery._push(this._selector, this._component, this._single, NodeField(node = true), callback)
        return this._selectorQuery
    }
}
