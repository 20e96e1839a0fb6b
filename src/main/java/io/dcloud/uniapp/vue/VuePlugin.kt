/*
 * Wraps a plugin's install function, taking either a typed lambda over VueApp or any Function
 * value.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA

/**
 * 插件：保存安装函数，install 时以 app 及额外参数调用该函数。
 */
open class VuePlugin
{
    open lateinit var installFn: Function<*>
    constructor(install: (app: VueApp) -> Unit) {
        installFn = install
    }
    constructor(install: Function<*>) {
        installFn = install
    }
    open fun install(app: VueApp, vararg spreadOptions: Any?) {
        val options = UTSArray<Any?>(*spreadOptions)
        // The app always comes first, followed by the options in call order.
        callFunction(installFn, _uA(app).concat(options) as UTSArray<Any?>)
    }
}
