/*
 * Shows a fixed, column-layout fui-loading overlay whose visibility follows the required isShow
 * prop. The isShow property reads and writes that key in the props map. setup returns a render
 * closure that wraps the loading node in the v-show directive, so the node stays mounted and is
 * only shown or hidden.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.vShow
import io.dcloud.uniapp.vue.withDirectives
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM

open class GenComponentsCpLoadingCpLoading : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {
    }

    private val isShowDelegate: Map<String, Any?> = `$props`;
    open var isShow: Boolean
        get() {
            return this.isShowDelegate.get("isShow") as Boolean
        }
        set(value) {
            this.isShowDelegate.set("isShow", value)
        }
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup = fun(loading: GenComponentsCpLoadingCpLoading): Any {
            var __ins = getCurrentInstance()!!;
            val _ctx = __ins.proxy as GenComponentsCpLoadingCpLoading;
            val _cache = __ins.renderCache;
            // render function: a fixed fui-loading shown through v-show
            return fun(): Any? {
                // Patch flag 512 tells the renderer that the node carries a directive to patch on
                // each update, so v-show re-reads isShow every render.
                return withDirectives(_cV(resolveEasyComponent("fui-loading", GenUniModulesFirstuiUvueComponentsFuiLoadingFuiLoadingClass), _uM("isFixed" to true, "text" to " ", "type" to "col"), null, 512), _uA(
                    _uA(
                        vShow,
                        _ctx.isShow
                    )
                ))
            }
        }
        ;
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(UTSArray())
        }
        var inheritAttrs: Boolean = true;
        var inject: Map<String, Map<String, Any?>> = _uM();
        var emits: Map<String, Any?> = _uM();
        var props: Map<String, Map<String, Any?>> = _nP(_uM("isShow" to _uM("type" to "Boolean", "required" to true)));
        /**
         * Listing isShow here makes the framework cast it as a Boolean prop before the getter's
         * non-null Boolean cast reads it.
         */
        var propsNeedCastKeys: UTSArray<String> = _uA(
            "isShow"
        );
        var components: Map<String, CreateVueComponent> = _uM();
    }
}
