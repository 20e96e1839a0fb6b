package io.dcloud.uniapp.vue.shared

import io.dcloud.uniapp.vue.GenericComponentInstance

/**
 * Calls every hook registered under name, with arg when one is given, and returns the last
 * result (onBackPress hooks return Boolean?).
 */
fun invokeHook(instance: GenericComponentInstance, name: String, arg: Any? = null): Any? {
    val hooks = instance.lifecycles.get(name) ?: return null
    return invokeArrayFns(hooks, arg)
}
