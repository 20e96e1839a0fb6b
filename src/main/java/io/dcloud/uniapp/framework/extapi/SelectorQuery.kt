package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSArray

/**
 * Collects node requests (select/selectAll, then a NodesRef method) and answers them all in exec.
 */
interface SelectorQuery {
    /** Scopes the following selects to component's elements. */
    fun `in`(component: Any?): SelectorQuery
    fun select(selector: String): NodesRef
    fun selectAll(selector: String): NodesRef
    fun exec(callback: ((result: UTSArray<Any?>) -> Unit)?): NodesRef?
}
