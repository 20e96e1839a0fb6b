/*
 * Keeps the runtime's current component instance and builds lifecycle hooks, emit, provide/inject,
 * $children, $callMethod lookup and runtime reset on it. setCurrentInstance, unsetCurrentInstance
 * and withCurrentInstance move currentInstance and the active effect scope together, so hooks,
 * inject() and scope cleanups called during setup attach to that instance. injectHook stores
 * wrapped hooks in the instance's lifecycles map under the short codes below. Each wrapper runs
 * with tracking paused and enters withCurrentInstance before calling the hook. Provided values are
 * looked up along the parent chain first and in the app context last.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uniapp.vue.shared.camelize
import io.dcloud.uniapp.vue.shared.capitalize
import io.dcloud.uniapp.vue.shared.isFunction
import io.dcloud.uniapp.vue.shared.warn
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import java.lang.reflect.Method

/**
 * What an app shares with every instance: its config, registered components and provides.
 */
open class VueAppContext {
    open var app: VueApp? = null
    open var config: VueAppConfig = VueAppConfig()
    open val components: Map<String, CreateVueComponent> = Map()
    open val directives: Map<String, Directive> = Map()
    open val provides: Map<String, Any?> = Map()
    open val mixins: UTSArray<Any?> = UTSArray()
}

typealias UniSharedDataComponentStyleIsolation = String

typealias ComputedStyleInterceptor = (el: UniElement, style: Map<String, Any?>) -> Unit

/**
 * Default target of onMounted and the other onX registrations; the JvmName annotations fix the
 * Java accessor names as currentInstanceValue and currentInstanceAssign.
 */
@get:JvmName("currentInstanceValue")
@set:JvmName("currentInstanceAssign")
var currentInstance: ComponentInternalInstance? = null

/**
 * The instance whose render function is running; vnodes created now belong to it.
 */
var currentRenderingInstance: ComponentInternalInstance? = null

private var uid = 0.0

/**
 * Returns the counter before incrementing it, so the first call gives 0.0 and the next 1.0.
 */
fun nextUid(): Double = uid++

fun getCurrentInstance(): ComponentInternalInstance? = currentInstance ?: currentRenderingInstance

/**
 * Does not remember the instance it replaces: unsetCurrentInstance turns off the scope of whatever
 * is current then and leaves null, not the earlier instance, so nested switches go through
 * withCurrentInstance.
 */
fun setCurrentInstance(instance: ComponentInternalInstance) {
    currentInstance = instance
    instance.scope.on()
}

fun unsetCurrentInstance() {
    currentInstance?.scope?.off()
    currentInstance = null
}

/**
 * Runs fn with ins as the current instance and its scope active, then restores both as they were.
 */
internal inline fun <R> withCurrentInstance(ins: ComponentInternalInstance?, fn: () -> R): R {
    val prevInstance = currentInstance
    val prevScope = activeEffectScope
    // With a null ins, fn runs under the instance and scope already current, and the finally block
    // still restores them.
    if (ins != null) {
        currentInstance = ins
        activeEffectScope = ins.scope
    }
    // The finally block puts both back even when fn throws, so a failing hook cannot leave its
    // instance current; since the function is inline, a return from inside fn also passes through
    // it.
    try {
        return fn()
    } finally {
        currentInstance = prevInstance
        activeEffectScope = prevScope
    }
}

/**
 * Keys of the instance's lifecycles map; injectHook stores each hook's wrapper under one of these
 * codes, and only bm through um have onX registrars here.
 */
const val LIFECYCLE_HOOKS_BEFORE_CREATE = "bc"
const val LIFECYCLE_HOOKS_CREATED = "c"
const val LIFECYCLE_HOOKS_BEFORE_MOUNT = "bm"
const val LIFECYCLE_HOOKS_MOUNTED = "m"
const val LIFECYCLE_HOOKS_BEFORE_UPDATE = "bu"
const val LIFECYCLE_HOOKS_UPDATED = "u"
const val LIFECYCLE_HOOKS_BEFORE_UNMOUNT = "bum"
const val LIFECYCLE_HOOKS_UNMOUNTED = "um"

/**
 * Registers hook under type on target and returns the wrapper that was stored (framework
 * removeHook takes it back out). The wrapper runs the hook with target as the current instance,
 * without tracking, with errors reported, and passes on the argument invokeHook gives it.
 */
fun injectHook(type: String, hook: Any, target: GenericComponentInstance?): Any? {
    // An onX call made outside setup reaches here with currentInstance null; it warns and
    // registers nothing.
    if (target == null) {
        warn("$type is called when there is no active component instance to be associated with.")
        return null
    }
    var hooks = target.lifecycles.get(type)
    if (hooks == null) {
        hooks = UTSArray()
        target.lifecycles.set(type, hooks)
    }
    // An unmounted target returns null without running hook. Tracking is paused so reactive reads
    // inside a hook do not become dependencies of whatever effect is running when the hook fires;
    // resetTracking in finally restores the previous flag even if the call throws.
    val wrappedHook = fun(arg: Any?): Any? {
        if (target.isUnmounted) {
            return null
        }
        pauseTracking()
        try {
            // A target that is not a ComponentInternalInstance gives null here, which leaves the
            // current instance unchanged while the hook runs.
            return withCurrentInstance(target as? ComponentInternalInstance) {
                callWithAsyncErrorHandling(hook, target, type, UTSArray<Any?>(arg))
            }
        } finally {
            resetTracking()
        }
    }
    // Registering the same hook again pushes a second wrapper and overwrites this entry with the
    // newer one.
    target.hookCache.set(hook, wrappedHook)
    hooks.push(wrappedHook)
    return wrappedHook
}

fun injectHookWithArg(type: String, hook: Any, target: GenericComponentInstance?): Any? = injectHook(type, hook, target)

/**
 * The onX registrars default to currentInstance only, not to currentRenderingInstance as
 * getCurrentInstance does, and they drop the wrapper injectHook returns.
 */
fun onBeforeMount(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHook(LIFECYCLE_HOOKS_BEFORE_MOUNT, hook, target)
}

fun onMounted(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHook(LIFECYCLE_HOOKS_MOUNTED, hook, target)
}

fun onBeforeUpdate(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHook(LIFECYCLE_HOOKS_BEFORE_UPDATE, hook, target)
}

fun onUpdated(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHook(LIFECYCLE_HOOKS_UPDATED, hook, target)
}

fun onBeforeUnmount(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHook(LIFECYCLE_HOOKS_BEFORE_UNMOUNT, hook, target)
}

fun onUnmounted(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHook(LIFECYCLE_HOOKS_UNMOUNTED, hook, target)
}

fun definePlugin(plugin: VuePlugin): VuePlugin = plugin

/**
 * Calls the handler the parent passed as prop "onEvent" ("update:modelValue" looks for
 * "onUpdate:modelValue"), with the arguments one by one.
 */
fun emit(instance: ComponentInternalInstance, event: String, vararg args: Any?) {
    if (instance.isUnmounted) {
        return
    }
    // Handlers come from the props on the instance's own vnode, which the parent wrote; an
    // unmounted instance, or one without vnode props, emits nothing.
    val props = instance.vnode?.props ?: return
    val handlerName = "on" + capitalize(event)
    // The exact name is tried first and the camelized one second, so "my-event" tries "onMy-event"
    // and then "onMyEvent".
    val handler = props.get(handlerName) ?: props.get("on" + capitalize(camelize(event)))
    if (handler != null) {
        // A handler that is a UTSArray calls every entry; the results of the handlers are dropped.
        callWithAsyncErrorHandling(handler, instance, ERROR_CODES_COMPONENT_EVENT_HANDLER, UTSArray<Any?>(*args))
    }
}

/**
 * Lookup starts at the parent, skipping the instance's own provides, and the nearest ancestor
 * holding the key wins. The Boolean tells a provided null apart from a missing key.
 */
private fun findProvided(instance: ComponentInternalInstance?, key: String): Pair<Boolean, Any?> {
    var p = instance?.parent as ComponentInternalInstance?
    while (p != null) {
        if (p.provides.has(key)) {
            return Pair(true, p.provides.get(key))
        }
        // A parent that points to itself would otherwise loop forever.
        if (p.parent === p) break
        p = p.parent as ComponentInternalInstance?
    }
    // An appContext not yet assigned throws UninitializedPropertyAccessException and counts as
    // having no app provides.
    val ctx = try {
        instance?.appContext
    } catch (e: UninitializedPropertyAccessException) {
        null
    }
    // App provides are checked after every ancestor, so any ancestor's value overrides them.
    if (ctx != null && ctx.provides.has(key)) {
        return Pair(true, ctx.provides.get(key))
    }
    return Pair(false, null)
}

/**
 * Resolves options.inject ({local: {from, default}}) through the parents' provides and the app's,
 * into instance.inject.
 */
fun initInject(instance: ComponentInternalInstance) {
    val data = Map<String, Any?>()
    val inject = instance.options.inject
    inject.forEach(fun(opt: Map<String, Any?>, key: String) {
        // A provided value, even null, beats the default; a function default is always called with
        // no arguments, unlike injectImpl, which calls it only when asked. With neither, the key
        // stays out of data and only a warning is given.
        val from = opt.get("from") as String? ?: key
        val found = findProvided(instance, from)
        if (found.first) {
            data.set(key, found.second)
        } else if (opt.has("default")) {
            val def = opt.get("default")
            data.set(key, if (isFunction(def)) callFunction(def!!, UTSArray<Any?>()) else def)
        } else {
            warn("injection \"$from\" not found.")
        }
    })
    instance.inject = InjectDelegate(data)
}

@Suppress("UNCHECKED_CAST")
fun <T> injectImpl(key: String, defaultValue: Any?, treatDefaultAsFactory: Boolean, hasDefault: Boolean): T {
    val instance = currentInstance ?: currentRenderingInstance
    // The call continues after the warning: findProvided with a null instance finds nothing, so
    // the default or null comes back.
    if (instance == null) {
        warn("inject() can only be used inside setup() or functional components.")
    }
    val found = findProvided(instance, key)
    if (found.first) {
        return found.second as T
    }
    if (hasDefault) {
        // A function default is returned as the function itself unless treatDefaultAsFactory is
        // true.
        return (if (treatDefaultAsFactory && isFunction(defaultValue)) callFunction(defaultValue!!, UTSArray<Any?>()) else defaultValue) as T
    }
    warn("injection \"$key\" not found.")
    return null as T
}

fun validateComponentName(name: String, config: VueAppConfig) {
    // Only warns; nothing here stops the name from being registered. A null from isNativeTag
    // counts as not native.
    if (name == "slot" || name == "component" || config.isNativeTag(name) == true) {
        warn("Do not use built-in or reserved HTML elements as component id: $name")
    }
}

fun getComponentName(component: CreateVueComponent): String? {
    // options.name wins over the type's simpleName.
    return component.options.name ?: component.type.simpleName
}

/**
 * $children: the proxies of the child components in the rendered tree, in order.
 */
fun getCompatChildren(instance: ComponentInternalInstance): UTSArray<VueComponent> {
    val res = UTSArray<VueComponent>()
    // The walk stops at each component vnode, so components inside a child's own subtree are not
    // listed; only VNode entries of array children are followed, and a component without a proxy
    // is skipped.
    fun walk(vnode: VNode?) {
        if (vnode == null) return
        val c = vnode.component
        if (c != null) {
            val p = c.proxy
            if (p != null) res.push(p)
            return
        }
        val children = vnode.children
        if (children is UTSArray<*>) {
            for (child in children) {
                if (child is VNode) walk(child)
            }
        }
    }
    walk(instance.subTree)
    return res
}

/**
 * $callMethod lookup: a property holding a function, else a declared method of that name.
 */
fun findVueMethod(cls: Class<out VueComponent>, name: String, target: VueComponent): Any? {
    var c: Class<*>? = cls
    // Climbs from cls through its superclasses, stopping before Any. At each level a field holding
    // a Function wins, and a field with any other value falls through to that level's methods. The
    // result is either a Function value or a java.lang.reflect.Method, so callers must handle
    // both.
    while (c != null && c != Any::class.java) {
        try {
            val f = c.getDeclaredField(name)
            f.isAccessible = true
            val v = f.get(target)
            if (v is Function<*>) return v
        } catch (e: NoSuchFieldException) {
        }
        var found: Method? = null
        // Matches on name alone, so with overloads the first in declaredMethods order is taken,
        // and the JVM leaves that order unspecified.
        for (m in c.declaredMethods) {
            if (m.name == name) {
                found = m
                break
            }
        }
        if (found != null) return found
        c = c.superclass
    }
    return null
}

/**
 * Forgets the runtime's global state (current instance, queued jobs, caches) on app exit or
 * restart.
 */
fun clearVueRuntimeCore() {
    // The reactivity globals are reset too, since they would otherwise still refer to the finished
    // app's effect and scope.
    currentInstance = null
    currentRenderingInstance = null
    activeEffect = null
    activeEffectScope = null
    clearScheduler()
}
