/*
 * A thin wrapper renders the fui-empty component with a localized "noData" title and a fixed
 * image, passing its optional isFixed prop straight through. It declares no events and has no
 * state or styles of its own.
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
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM

@Suppress("UNUSED_VARIABLE", "UNUSED_VALUE", "UNCHECKED_CAST", "EXTENSION_PROPERTY_WITH_BACKING_FIELD", "PARAMETER_NAME_CHANGED_ON_OVERRIDE", "MANY_LAMBDA_EXPRESSION_ARGUMENTS")
open class GenComponentsCpEmptyCpEmpty(__ins: ComponentInternalInstance): VueComponent(__ins) {
    /**
     * Optional, with no default, so it stays null unless the parent supplies it, and that null is
     * forwarded as is.
     */
    open var isFixed: Boolean? by `$props`
    companion object {
        @Suppress("UNUSED_PARAMETER")
        var setup: (props: GenComponentsCpEmptyCpEmpty) -> Any? = fun(props: GenComponentsCpEmptyCpEmpty): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentsCpEmptyCpEmpty
            val _cache = __ins.renderCache
            return render@ fun(): Any? {
                // The title is looked up through $t on each render, so it follows the current
                // locale.
                return _cV(resolveEasyComponent("fui-empty", GenUniModulesFirstuiUvueComponentsFuiEmptyFuiEmptyClass), _uM("class" to "cp-empty", "title" to _ctx.`$t`("noData"), "isFixed" to _ctx.isFixed, "src" to "/static/img/img_data_3x.png"), null, 8, _uA(
                    "title",
                    "isFixed"
                ))
            }
        }
        ;
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM("isFixed" to _uM("type" to "Boolean", "required" to false)))
        var propsNeedCastKeys = _uA(
            "isFixed"
        )
        var components: Map<String, CreateVueComponent> = _uM()
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            // An empty style list, so all appearance comes from fui-empty and the parent's class
            // or style.
            _nCS(UTSArray())
        }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
    }
}
