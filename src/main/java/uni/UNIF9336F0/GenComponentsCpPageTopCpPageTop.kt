/*
 * Renders one full-width view whose height is the device status bar height, read from the window
 * info when the component is set up. Setup stores that height in a ref and returns a render
 * function that puts it into an inline height style. The static class style adds the width,
 * background colour and stacking order.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.getWindowInfo
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.GenericComponentInstance
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts.toString

open class GenComponentsCpPageTopCpPageTop : VueComponent {
    @Suppress("USELESS_CAST")
    constructor(__ins: ComponentInternalInstance) : super(__ins as GenericComponentInstance){
    }
    companion object {
        var setup: (GenComponentsCpPageTopCpPageTop) -> Any = fun(__props: GenComponentsCpPageTopCpPageTop): Any {
            val __ins = getCurrentInstance()!!;
            val __this = __ins.proxy!! as GenComponentsCpPageTopCpPageTop;
            val _cache = __ins.renderCache;
            // The height is read once during setup, and nothing here writes the ref again, so the
            // view keeps the height it had when the component was created.
            val statusBarHeight = ref(getWindowInfo().statusBarHeight);
            return fun(): Any? {
                // The number is formatted in base 10 and placed in the style text, so a status bar
                // height of 24 gives "height: 24;". Flag 4 marks only the style as dynamic, so a
                // re-render patches just that attribute.
                return _cE("view", _uM("class" to "cp-page-top", "style" to _nS("height: " + toString(unref(statusBarHeight), 10) + ";")), null, 4 /* STYLE */);
            }
            ;
        }
        ;
        /**
         * Built lazily from styles0 on first access; the styles0 getter makes a new map on each
         * call.
         */
        val styles: Map<String, Map<String, Map<String, Any>>>by lazy {
            _nCS(_uA(styles0));
        }
        
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("cp-page-top" to _pS(_uM("width" to "100%", "backgroundColor" to "#e8effb", "zIndex" to 10)));
            }
        
        var inheritAttrs = true;
        var inject: Map<String, Map<String, Any?>> = _uM();
        var emits: Map<String, Any?> = _uM();
        var props = _nP(_uM());
        var propsNeedCastKeys: UTSArray<String> = _uA();
        var components: Map<String, CreateVueComponent> = _uM();
    }
}
