package io.dcloud.uniapp.vue

import io.dcloud.uniapp.extapi.createSelectorQuery
import io.dcloud.uniapp.framework.extapi.SelectorQuery
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uniapp.vue.shared.createMethodInvoker
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.compareTo
import java.lang.reflect.Method

open class VueComponent(ins: GenericComponentInstance) {
    private var instance: ComponentInternalInstance? = null
    init {
        val internalInstance = ins as ComponentInternalInstance
        instance = internalInstance
        try {
            `$initMethods`()
            if (this !is VueAppComponent) {
                val reactiveData = reactive(data())
                (reactiveData as UTSReactiveMap<String, Any?>).__v_isByDelegate = true
                internalInstance.data = reactiveData
                initInject(internalInstance)
            }
        } catch (e: Throwable) {
            handleError(e, internalInstance, ERROR_CODES_DATA)
        }
    }
    // 未设置实例时回退到当前活动实例（不缓存）
    open var `$`: ComponentInternalInstance
        set(kVal) {
            instance = kVal
        }
        get() {
            return instance ?: getCurrentInstance()!!
        }
    open val `$inject`: InjectDelegate
        get() {
            return `$`.inject
        }
    open val `$data`: Map<String, Any?>
        get() {
            return `$`.data
        }
    open val `$setupState`: Map<String, Any?>
        get() {
            return `$`.setupState
        }
    open val `$exposed`: Map<String, Any?>
        get() {
            return `$`.exposed
        }
    open val `$props`: Map<String, Any?>
        get() {
            return `$`.props
        }
    open val `$attrs`: Map<String, Any?>
        get() {
            return `$`.attrs
        }
    open val `$slots`: Map<String, Any?>
        get() {
            return `$`.slots
        }
    open val `$refs`: Map<String, Any?>
        get() {
            return `$`.refs
        }
    open val `$parent`: VueComponent?
        get() {
            var parent = `$`.parent
            // 跳过内置组件
            while (parent != null && parent!!.options?.__isBuiltIn == true) {
                parent = parent!!.parent
            }
            return parent?.proxy
        }
    open val `$root`: VueComponent?
        get() {
            return `$`.root?.proxy
        }
    open val `$children`: UTSArray<VueComponent>
        get() {
            return getCompatChildren(`$`)
        }
    open val `$options`: VueComponentOptions?
        get() {
            return `$`.options
        }
    // 额外传递当前 instance
    open fun `$nextTick`(task: (() -> Unit)? = null): UTSPromise<Unit> {
        return nextTick(task, `$`)
    }
    open fun `$forceUpdate`(): Unit {
        queueJob(`$`.update)
    }
    open val `$el`: UniElement?
        get() {
            return `$`.vnode?.el
        }
    open fun `$callMethod`(method: String, vararg spreadArgs: Any?): Any? {
        val args = UTSArray<Any?>(*spreadArgs)
        val target = findVueMethod(`$`.type.type, method, this)
        if (target != null) {
            if (target is Function<*>) {
                return callFunction(target, args)
            }
            if (target is Method) {
                return createMethodInvoker(target, args, this).invoke()
            }
        }
        handleError("method " + method + " not found", `$`, ERROR_CODES_METHOD)
        return null
    }
    open fun `$emit`(event: String, vararg do_not_transform_spread: Any?): Unit {
        `$`.emit(event, *do_not_transform_spread)
    }
    open fun `$watch`(source: Any, value: Function<*>?, options: WatchOptions? = null): () -> Unit {
        return instanceWatch(`$`, source, value, options)
    }
    open fun `$render`(): Any? {
        return null
    }
    open fun `$initInstance`(options: VueComponentOptions) {}
    open fun `$initMethods`() {}
    open fun data(): Map<String, Any?> {
        return Map()
    }
    open fun `$querySelector`(selector: String): UniElement? {
        if (selector == "body") {
            return `$`.document.getBody()
        }
        val nodes = UTSArray<UniElement>()
        var el = this.`$el`
        if (el == null) {
            return null
        }
        if (isCommentNode(el) && el!!.getParentNode() != null) {
            el = el!!.getParentNode()
        }
        el!!.getChildNodes().forEach({
            getValidNodes(it, selector, nodes)
        }
        )
        if (nodes.length > 0) {
            return nodes[0]
        }
        return null
    }
    open fun `$querySelectorAll`(selector: String): UTSArray<UniElement>? {
        val nodes = UTSArray<UniElement>()
        var el = this.`$el`
        if (el == null) {
            return null
        }
        if (isCommentNode(el) && el!!.getParentNode() != null) {
            el = el!!.getParentNode()
        }
        el!!.getChildNodes().forEach({
            getValidNodes(it, selector, nodes, true)
        }
        )
        if (nodes.length > 0) {
            return nodes
        }
        return null
    }
    open fun createSelectorQuery(): SelectorQuery {
        return (createSelectorQuery.invoke() as SelectorQuery).`in`(this)
    }
    open val `$page`: UniPage
        get() {
            return `$`.page!!
        }
}
