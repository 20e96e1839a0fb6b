package io.dcloud.uniapp.vue.vapor

import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.EffectScope
import io.dcloud.uts.Map

/**
 * A vapor component: its block (elements, fragments, child components) built once by setup, and
 * the scope its effects live in.
 */
open class VaporComponentInstance(var type: CreateVueComponent, var rawProps: Map<String, Any?>?) {
    var uid: Double = io.dcloud.uniapp.vue.vapor.uid++
    var block: Any? = null
    var isMounted: Boolean = false
    val scope: EffectScope = EffectScope(true)
}

/**
 * A group of nodes inserted together, optionally followed by an anchor; insert overrides how.
 */
open class VaporFragment(nodes: Any) {
    var nodes: Any? = nodes
    var anchor: UniElement? = null
    var insert: ((UniElement, Any?) -> Unit)? = null
}
