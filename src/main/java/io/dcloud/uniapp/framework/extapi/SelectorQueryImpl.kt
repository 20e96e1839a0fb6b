/*
 * Builds a batch of node queries. select and selectAll create NodesRefImpl objects bound to the
 * current component, and those add requests and their callbacks through _push. exec sends the
 * whole queue to requestComponentInfo and fans the results back out. For example, after
 * select("#a") and selectAll(".b"), result[0] goes to the first callback, result[1] to the second,
 * and then callback receives both.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uts.UTSArray

/**
 * Queries the elements of page, or of the component given to `in`.
 */
open class SelectorQueryImpl(private val page: Page) : SelectorQuery {
    /**
     * Set by `in` and read by every later select or selectAll; null means the page is queried.
     */
    private var _component: VueComponent? = null
    /**
     * Kept index-aligned with _queueCb: _push appends to both together.
     */
    private val _queue = UTSArray<SelectorQueryRequest>()
    private val _queueCb = UTSArray<((result: Any) -> Unit)?>()

    override fun `in`(component: Any?): SelectorQuery {
        this._component = component as VueComponent?
        return this
    }

    override fun select(selector: String): NodesRef {
        return NodesRefImpl(this, this._component, selector, true)
    }

    override fun selectAll(selector: String): NodesRef {
        return NodesRefImpl(this, this._component, selector, false)
    }

    /**
     * Each request's callback gets its own result, then callback gets all of them in order.
     */
    override fun exec(callback: ((result: UTSArray<Any?>) -> Unit)?): NodesRef? {
        // The query is rooted at the component given to `in`, or else at the page.
        requestComponentInfo(this._component ?: this.page, this._queue, fun(result: UTSArray<Any?>) {
            result.forEach(fun(item: Any?, index: Number) {
                val cb = this._queueCb[index.toInt()]
                // A request with no callback, or a null result, is skipped, but it still appears
                // in the array passed to callback.
                if (cb != null && item != null) {
                    cb(item)
                }
            })
            callback?.invoke(result)
        })
        return null
    }

    fun _push(selector: String, component: VueComponent?, single: Boolean, fields: NodeField, callback: ((result: Any) -> Unit)?) {
        this._queue.push(SelectorQueryRequest(selector, component, single, fields))
        this._queueCb.push(callback)
    }
}
