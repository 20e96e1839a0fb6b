/*
 * A VNode describes one node in the rendered tree. It keeps the node's type, shape and patch
 * flags, key, ref, props and children. It also links to the native UniElement, the owning
 * component instance and the app context.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import kotlin.properties.Delegates

open class VNode : VSkip {
    /**
     * Only type, shapeFlag and patchFlag are required. Every other field starts as null, except
     * dirs, which starts as an empty array.
     */
    constructor(type: Any, shapeFlag: Int, patchFlag: Int) {
        this.type = type
        this.shapeFlag = shapeFlag
        this.patchFlag = patchFlag
    }

    open lateinit var type: Any
    /**
     * A notNull delegate throws if read before it is assigned. The constructor assigns it at once,
     * so every constructed node has a value.
     */
    open var shapeFlag: Int by Delegates.notNull()
    open var patchFlag: Int by Delegates.notNull()
    open var target: UniElement? = null
    open var targetAnchor: UniElement? = null
    open var key: Any? = null
    open var ref: VNodeNormalizedRefAtom? = null
    open var children: Any? = null
    open var component: ComponentInternalInstance? = null
    open var memo: UTSArray<Any?>? = null
    open var dynamicProps: UTSArray<String>? = null
    open var props: Map<String, Any?>? = null
    open var el: UniElement? = null
    open var anchor: UniElement? = null
    open var dirs: UTSArray<DirectiveBinding> = UTSArray()
    open var hostInstance: ComponentInternalInstance? = null
    open var appContext: VueAppContext? = null
    open var dynamicChildren: UTSArray<VNode>? = null
    open var scopeId: String? = null
    open var renderer: String? = null
    open var shareStylesVForKey: String? = null
}
