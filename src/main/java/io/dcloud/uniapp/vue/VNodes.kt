/*
 * Builds vnodes, the trees that render functions return. Each create function turns props into a
 * uts Map, lifts key and ref out of them, records the instance being rendered as the vnode's host,
 * and sets shape flags from the type and from the kind of children. resolveComponent and
 * resolveEasyComponent decide what a tag name renders as. withSlotCtx makes slot output belong to
 * the component that wrote the slot, and withDirectives attaches directive bindings. The create
 * functions and withDirectives read currentRenderingInstance, so they give owned vnodes only while
 * a render or a wrapped slot runs.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.vue.shared.camelize
import io.dcloud.uniapp.vue.shared.capitalize
import io.dcloud.uniapp.vue.shared.warn
import io.dcloud.uts.IUTSObject
import io.dcloud.uts.Map
import io.dcloud.uts.Set
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

/**
 * Each marker is a distinct object, so Fragment and Comment are told apart by identity; the name
 * is only used when printing.
 */
private class VNodeTypeMarker(private val name: String) {
    override fun toString(): String = name
}

/**
 * The type of a vnode that groups its children without an element of its own.
 */
val Fragment: Any = VNodeTypeMarker("Fragment")

/**
 * The type of a comment vnode (v-if placeholder).
 */
val Comment: Any = VNodeTypeMarker("Comment")

/**
 * Shape flags are bits that are OR-ed together, so an element with array children has 1 or 16 =
 * 17.
 */
const val SHAPE_FLAGS_ELEMENT = 1
const val SHAPE_FLAGS_STATEFUL_COMPONENT = 4
const val SHAPE_FLAGS_TEXT_CHILDREN = 8
const val SHAPE_FLAGS_ARRAY_CHILDREN = 16
const val SHAPE_FLAGS_SLOTS_CHILDREN = 32

/**
 * Patch flags are bits given by the caller and stored on the vnode unchanged here.
 */
const val PATCH_FLAGS_TEXT = 1
const val PATCH_FLAGS_CLASS = 2
const val PATCH_FLAGS_STYLE = 4
const val PATCH_FLAGS_PROPS = 8
const val PATCH_FLAGS_NEED_PATCH = 512

/**
 * Holds one directive on one vnode; withDirectives fills every field but oldValue, which starts
 * null.
 */
class DirectiveBinding(
    var instance: VueComponent?,
    var value: Any?,
    var oldValue: Any?,
    var arg: String?,
    var modifiers: Map<String, Boolean>,
    var dir: Directive
)

/**
 * A template ref: r is a Ref (or a $refs name) that receives the element or child proxy.
 */
class VNodeNormalizedRefAtom(var i: ComponentInternalInstance, var r: Any?, var k: String?, var f: Boolean)

/**
 * Stores children in the form the renderer expects and ORs in the matching flag. An array stays as
 * it is, a String is text, a map is slots, and a lone function becomes the default slot. Any other
 * value is turned to text, so 5 becomes "5" with the text flag, and null adds no flag.
 */
private fun normalizeChildren(vnode: VNode, children: Any?) {
    var type = 0
    var c = children
    when (c) {
        null -> {}
        is UTSArray<*> -> type = SHAPE_FLAGS_ARRAY_CHILDREN
        is String -> type = SHAPE_FLAGS_TEXT_CHILDREN
        is kotlin.collections.Map<*, *> -> type = SHAPE_FLAGS_SLOTS_CHILDREN
        is Function<*> -> {
            val slots = Map<String, Any?>()
            slots.set("default", c)
            c = slots
            type = SHAPE_FLAGS_SLOTS_CHILDREN
        }
        else -> {
            c = c.toString()
            type = SHAPE_FLAGS_TEXT_CHILDREN
        }
    }
    vnode.children = c
    vnode.shapeFlag = vnode.shapeFlag or type
}

/**
 * A uts Map is used as it is, without a copy. A UTSJSONObject goes through toMap, another Kotlin
 * map is copied with its keys made strings, and anything else counts as no props.
 */
@Suppress("UNCHECKED_CAST")
private fun toPropsMap(props: Any?): Map<String, Any?>? {
    return when (props) {
        null -> null
        is Map<*, *> -> props as Map<String, Any?>
        is UTSJSONObject -> props.toMap() as Map<String, Any?>
        is kotlin.collections.Map<*, *> -> {
            val m = Map<String, Any?>()
            for ((k, v) in props) m.put(k.toString(), v)
            m
        }
        else -> null
    }
}

/**
 * key and ref are read from props but stay in them as well. ref_key and ref_for become k and f of
 * the ref atom.
 */
private fun createBaseVNode(type: Any, props: Any?, children: Any?, patchFlag: Int, dynamicProps: UTSArray<String>?, shapeFlag: Int): VNode {
    val vnode = VNode(type, shapeFlag, patchFlag)
    val p = toPropsMap(props)
    vnode.props = p
    if (p != null) {
        vnode.key = p.get("key")
        val r = p.get("ref")
        val owner = currentRenderingInstance
        // The ref atom needs an owner, so a ref given outside a render is dropped.
        if (r != null && owner != null) {
            vnode.ref = VNodeNormalizedRefAtom(owner, r, p.get("ref_key") as String?, p.get("ref_for") == true)
        }
    }
    vnode.dynamicProps = dynamicProps
    vnode.hostInstance = currentRenderingInstance
    normalizeChildren(vnode, children)
    return vnode
}

/**
 * Only a String type gets the element flag; other types get shape flag 0 here, whereas createVNode
 * also flags components.
 */
fun _cE(type: Any, props: Map<String, Any?>? = null, children: Any? = null, patchFlag: Int = 0, dynamicProps: UTSArray<String>? = null): VNode {
    return createBaseVNode(type, props, children, patchFlag, dynamicProps, if (type is String) SHAPE_FLAGS_ELEMENT else 0)
}

fun createElementVNode(type: Any, props: Map<String, Any?>? = null, children: Any? = null, patchFlag: Int = 0, dynamicProps: UTSArray<String>? = null): VNode {
    return _cE(type, props, children, patchFlag, dynamicProps)
}

fun _cV(type: Any, props: Map<String, Any?>? = null, children: Any? = null, patchFlag: Int = 0, dynamicProps: UTSArray<String>? = null): VNode {
    return createVNode(type, props, children, patchFlag, dynamicProps)
}

/**
 * A component vnode when type is a component; a tag name gives an element (an unregistered
 * component name is rendered as a tag of that name).
 */
fun createVNode(type: Any, props: Any? = null, children: Any? = null, patchFlag: Int = 0, dynamicProps: UTSArray<String>? = null): VNode {
    // An existing vnode is returned unchanged, and props and children are ignored.
    if (type is VNode) {
        return type
    }
    // A CreateVueComponent gets the stateful flag 4; other non-string types, such as Fragment, get
    // 0 and are told apart by type alone.
    val shapeFlag = when (type) {
        is String -> SHAPE_FLAGS_ELEMENT
        is CreateVueComponent -> SHAPE_FLAGS_STATEFUL_COMPONENT
        else -> 0
    }
    return createBaseVNode(type, props, children, patchFlag, dynamicProps, shapeFlag)
}

fun _cC(text: String = "", asBlock: Boolean = false): VNode {
    // A comment vnode keeps its text as children and sets no shape flag.
    val vnode = VNode(Comment, 0, 0)
    vnode.children = text
    vnode.hostInstance = currentRenderingInstance
    return vnode
}

fun createCommentVNode(text: String = "", asBlock: Boolean = false): VNode = _cC(text, asBlock)

/**
 * Falls back to currentInstance when no component is rendering.
 */
private fun currentOwner(): ComponentInternalInstance? = currentRenderingInstance ?: currentInstance

/**
 * Looks a component up in the rendering component's components, then in the app's; an unknown
 * name is returned as is and rendered as a tag.
 */
fun resolveComponent(name: String): Any {
    val instance = currentOwner()
    if (instance != null) {
        // The name is tried as written, camelized, then capitalized, so "my-button" is looked up
        // as "my-button", "myButton" and "MyButton".
        val names = arrayOf(name, camelize(name), capitalize(camelize(name)))
        // An uninitialized lateinit registry counts as none instead of failing the lookup.
        val local = try {
            instance.components
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        val global = try {
            instance.appContext.components
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        // Local registrations are searched first, so a local component shadows an app-wide one of
        // the same name.
        for (registry in arrayOf(local, global)) {
            if (registry == null) continue
            for (n in names) {
                val c = registry.get(n)
                if (c != null) return c
            }
        }
    }
    // This is also reached when there is no owner at all.
    warn("Failed to resolve component: $name")
    return name
}

/**
 * The statically imported component, unless one of that name is registered on the app.
 */
fun resolveEasyComponent(name: String, component: CreateVueComponent): CreateVueComponent {
    // Only the app registry is consulted, not the local one.
    val instance = currentOwner()
    if (instance != null) {
        val registered = try {
            instance.appContext.components.get(name)
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        if (registered != null) {
            return registered
        }
    }
    return component
}

/**
 * Binds a slot function to the component whose template wrote it, so the vnodes it makes when
 * the child calls it belong to (and are styled by) that component.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Function<*>> withSlotCtx(fn: T, ctx: ComponentInternalInstance? = currentRenderingInstance): T {
    // A one-argument slot is checked first. The previous rendering instance is restored in
    // finally, so a slot that throws does not leave ctx current.
    if (ctx != null && fn is Function1<*, *>) {
        val wrappedWithProps = fun(props: Any?): Any? {
            val prev = currentRenderingInstance
            currentRenderingInstance = ctx
            try {
                return (fn as Function1<Any?, Any?>)(props)
            } finally {
                currentRenderingInstance = prev
            }
        }
        return wrappedWithProps as T
    }
    // With no ctx, or a function of another arity, fn is returned without a wrapper.
    if (ctx == null || fn !is Function0<*>) {
        return fn
    }
    val wrapped = fun(): Any? {
        val prev = currentRenderingInstance
        currentRenderingInstance = ctx
        try {
            return (fn as Function0<Any?>)()
        } finally {
            currentRenderingInstance = prev
        }
    }
    return wrapped as T
}

/**
 * Adds [directive, value, arg?, modifiers?] bindings to vnode.
 */
@Suppress("UNCHECKED_CAST")
fun withDirectives(vnode: VNode, directives: UTSArray<UTSArray<Any?>>): VNode {
    // The proxy of the rendering component, or null outside a render.
    val instance = currentRenderingInstance?.proxy
    for (d in directives) {
        // Entries are positional: a missing value, arg or modifiers becomes null, null or an empty
        // map. A d[0] that is not a Directive makes the cast throw.
        val dir = d[0] as Directive
        val value = if (d.size > 1) d[1] else null
        val arg = if (d.size > 2) d[2] as String? else null
        val modifiers = (if (d.size > 3) d[3] as Map<String, Boolean>? else null) ?: Map()
        vnode.dirs.push(DirectiveBinding(instance, value, null, arg, modifiers, dir))
    }
    return vnode
}
