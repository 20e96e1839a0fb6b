package io.dcloud.uniapp.vue

import io.dcloud.uniapp.runtime.UniDocument
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

/**
 * vnode, parent, root, renderer, subTree and proxy are null until the renderer sets them.
 */
interface GenericComponentInstance {
    var appContext: VueAppContext

    /**
     * Vnode representing this component in its parent's vdom tree
     */
    var vnode: VNode?

    var type: CreateVueComponent

    /**
     * Parent component instance
     */
    var parent: GenericComponentInstance?

    
    /**
     * Root component instance
     */
    var root: GenericComponentInstance?

    /**
     * Preferred renderer attached
     */
    var renderer: String?

    /**
     * Asset resolution inheritance from parent
     */
    var provides: Map<String, Any?>

    var scope: EffectScope

    var  inject: InjectDelegate

    var subTree: VNode?

    var props: Map<String, Any?>
    /**
     * Three nested string-keyed maps under props-like keys, ending in raw values.
     */
    var styles: Map<String, Map<String, Map<String, Any?>>>
    var options: VueComponentOptions
    var uid: Double

    var proxy: VueComponent?

    var isDeactivated: Boolean

    var isUnmounted: Boolean

    var isMounted: Boolean

    /**
     * Lifecycle hooks, grouped by hook name
    */
    var lifecycles: Map<String, UTSArray<Any?>>

    /**
     * Document associated with current instance
    */
    var document: UniDocument

    /**
     * Generic hook caches
    */
    var hookCache: Map<Any?, Any?>

    /**
     * Nullable, so null is a third state besides true and false. The style cache is keyed by
     * component type.
     */
    var vapor: Boolean?
    var componentStylesCache: Map<CreateVueComponent, Map<String, Map<String, Map<String, Any?>>>>
}
