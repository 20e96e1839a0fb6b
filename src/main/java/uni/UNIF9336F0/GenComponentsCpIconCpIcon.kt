/*
 * Renders one fui-icon whose name, size and color come from this component's props, with a gray
 * fallback color when none is given. Each Kotlin property reads and writes its own key in the
 * shared props map, so property access and the render closure see the same values. The companion's
 * setup runs per instance and returns the render closure that the framework calls on each
 * re-render, while the other companion fields declare the prop schema, the empty styles and the
 * absence of emits, injections and child components.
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

open class GenComponentsCpIconCpIcon : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {
    }

    /**
     * The getter casts the stored value to a non-null String with no null check, so it relies on
     * the icon prop being required.
     */
    private val iconDelegate: Map<String, Any?> = `$props`;
    open var icon: String
        get() {
            return this.iconDelegate.get("icon") as String
        }
        set(value) {
            this.iconDelegate.set("icon", value)
        }
    private val sizeDelegate: Map<String, Any?> = `$props`;
    open var size: Number?
        get() {
            return this.sizeDelegate.get("size") as Number?
        }
        set(value) {
            this.sizeDelegate.set("size", value)
        }
    private val colorDelegate: Map<String, Any?> = `$props`;
    open var color: String?
        get() {
            return this.colorDelegate.get("color") as String?
        }
        set(value) {
            this.colorDelegate.set("color", value)
        }
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup = fun(icon: GenComponentsCpIconCpIcon): Any {
            // The non-null assertion throws unless setup is called while the framework is setting
            // up this component instance.
            var __ins = getCurrentInstance()!!;
            val _ctx = __ins.proxy as GenComponentsCpIconCpIcon;
            val _cache = __ins.renderCache;
            // render function: a single fui-icon with dynamic name, size and color
            return fun(): Any? {
                val _component_fui_icon = resolveEasyComponent("fui-icon", GenUniModulesFirstuiUvueComponentsFuiIconFuiIconClass);
                // Color falls back to #888888 only when the prop is null. Patch flag 8 marks the
                // props as dynamic, and the array that follows lists which props the renderer
                // compares when it patches.
                return _cV(_component_fui_icon, _uM("class" to "cp-icon", "name" to _ctx.icon, "size" to _ctx.size, "color" to (_ctx.color ?: "#888888")), null, 8, _uA(
                    "name",
                    "size",
                    "color"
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
        var props: Map<String, Map<String, Any?>> = _nP(_uM("icon" to _uM("type" to "String", "required" to true), "size" to _uM("type" to "Number", "required" to false), "color" to _uM("type" to "String", "required" to false)));
        var propsNeedCastKeys: UTSArray<String> = UTSArray();
        var components: Map<String, CreateVueComponent> = _uM();
    }
}
