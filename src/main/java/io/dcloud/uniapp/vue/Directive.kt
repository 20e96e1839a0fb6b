/*
 * Defines the signature of a directive hook and a directive made of optional lifecycle hooks plus
 * a deep flag. Each hook receives the element, the binding, the current vnode and the previous
 * vnode.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.UTSObject

/**
 * prevVNode is nullable, so a hook must handle the case where there is no previous vnode.
 */
typealias DirectiveHook = (el: UniElement, binding: DirectiveBinding, vnode: VNode, prevVNode: VNode?) -> Unit

open class Directive(created: DirectiveHook? = null, beforeMount: DirectiveHook? = null, mounted: DirectiveHook? = null, beforeUpdate: DirectiveHook? = null, updated: DirectiveHook? = null, beforeUnmount: DirectiveHook? = null, unmounted: DirectiveHook? = null, deep: Boolean? = null) : UTSObject() {
    /**
     * Every hook defaults to null, and a directive sets only the stages it needs.
     */
    open var created: DirectiveHook? = null
    open var beforeMount: DirectiveHook? = null
    open var mounted: DirectiveHook? = null
    open var beforeUpdate: DirectiveHook? = null
    open var updated: DirectiveHook? = null
    open var beforeUnmount: DirectiveHook? = null
    open var unmounted: DirectiveHook? = null
    /**
     * deep is nullable, so leaving it out gives null rather than false.
     */
    open var deep: Boolean? = null
    init{
        this.created = created
        this.beforeMount = beforeMount
        this.mounted = mounted
        this.beforeUpdate = beforeUpdate
        this.updated = updated
        this.beforeUnmount = beforeUnmount
        this.unmounted = unmounted
        this.deep = deep
    }
}
