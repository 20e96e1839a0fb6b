/*
 * Shows the options prop as a one-column picker inside a bottom popup and reports the user's
 * choice through the "pickerSubmit" event. The three props visible, default and options are read
 * and written through the instance's `$props` map. Setup keeps the chosen index in a ref, which
 * the picker's change event updates. A watch on visible resets that ref to the index of default
 * each time the popup opens. Tapping the "ok" text emits the option at the chosen index, and
 * closing the popup emits an empty string through the same event.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.framework.UniPickerViewChangeEvent
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.GenericComponentInstance
import io.dcloud.uniapp.vue.RenderHelpers
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.resolveComponent
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM

open class GenComponentsCpPickerCpPicker : VueComponent {
    @Suppress("USELESS_CAST")
    constructor(__ins: ComponentInternalInstance) : super(__ins as GenericComponentInstance){
    }
    /**
     * Each property below uses the same `$props` map under its own key and casts on read. The
     * casts hold because each prop has a default of its declared type: false, "" and an empty
     * array.
     */
    private val visibleDelegate: Map<String, Any?> = `$props`;
    open var visible: Boolean
        get() {
            return visibleDelegate["visible"] as Boolean;
        }
        set(value) {
            visibleDelegate["visible"] = value;
        }
    private val defaultDelegate: Map<String, Any?> = `$props`;
    open var default: String
        get() {
            return defaultDelegate["default"] as String;
        }
        set(value) {
            defaultDelegate["default"] = value;
        }
    private val optionsDelegate: Map<String, Any?> = `$props`;
    open var options: UTSArray<String>
        get() {
            return optionsDelegate["options"] as UTSArray<String>;
        }
        set(value) {
            optionsDelegate["options"] = value;
        }
    companion object {
        var setup: (GenComponentsCpPickerCpPicker) -> Any = fun(__props: GenComponentsCpPickerCpPicker): Any {
            val __ins = getCurrentInstance()!!;
            // Passes the event name and arguments to the component instance's emit; the only event
            // declared in emits is "pickerSubmit".
            fun emits(event: String, vararg args: Any?) {
                __ins.emit(event, *args);
            }
            val __this = __ins.proxy!! as GenComponentsCpPickerCpPicker;
            // Builds the column's default slot with one view and text per option, in options
            // order. The unkeyed fragment flag (256) means the items are matched by position when
            // the list changes.
            fun buildColumnItems(pickerViewColumn: Any): UTSArray<Any> {
                return _uA(
                    _cV(pickerViewColumn, null, _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                        return _uA(
                            _cE(Fragment, null, RenderHelpers.renderList(__this.options, { s: String, _: Number, _: Number, _: Any? ->
                                _cE("view", _uM("class" to "picker-item"), _uA(
                                    _cE("text", _uM("class" to "text"), _tD(s), 1 /* TEXT */)
                                ));
                            }
                            ), 256 /* UNKEYED_FRAGMENT */)
                        );
                    }
                    ), "_" to 1))
                );
            }
            val _cache = __ins.renderCache;
            // Uses the picker-view value format of one index per column; there is only one column,
            // so only element 0 is ever read.
            val selected = ref(_uA<Number>(0));
            fun handleSelectIndex(event: UniPickerViewChangeEvent) {
                // Replaces the whole array with the one the picker reports, which keeps the
                // single-index layout.
                selected.value = event.detail.value;
            }
            fun submitPicker() {
                // Looks up the option at the first index. For example, with options ["a","b","c"]
                // and selected [2], the event carries "c".
                emits("pickerSubmit", __props.options[selected.value.get(0)]);
            }
            // The callback runs on every change of visible, but it only acts when visible becomes
            // true, so closing the popup leaves the selection as it was.
            watch(fun(): Boolean {
                return __props.visible;
            }
            , fun(a: Boolean) {
                if (!a)
                    return;
                // findIndex gives -1 when no option equals default.
                val selectIndex = __props.options.findIndex(fun(s: String): Boolean {
                    return s == __props.default;
                }
                );
                // With default "b" and options ["a","b","c"] this gives [1]. A default of "" or
                // "z" gives [0]. The empty-string check keeps [0] even if an option is itself "".
                selected.value = if (__props.default != "" && selectIndex != -1) _uA(
                selectIndex
            ) else _uA(
                0
            );
            }
            );
            return fun(): Any? {
                // The components are looked up again on every render, so each render builds the
                // tree from the current registrations.
                val pickerViewColumn = resolveComponent("picker-view-column");
                val pickerView = resolveComponent("picker-view");
                val _component_fui_bottom_popup = resolveEasyComponent("fui-bottom-popup", GenUniModulesFirstuiUvueComponentsFuiBottomPopupFuiBottomPopupClass);
                // A tap on the mask closes the popup (maskClosable), and onClose then emits ""
                // instead of an option, so the parent gets the same event with an empty value.
                return _cV(_component_fui_bottom_popup, _uM("maskClosable" to true, "visible" to __this.visible, "onClose" to fun(){
                    emits("pickerSubmit", "")
                }
                ), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        _cE("view", _uM("class" to "fui-custom__wrap"), _uA(
                            _cE("text", _uM("class" to "submit", "onClick" to ::submitPicker), _tD(__this.`$t`("ok")), 1 /* TEXT */),
                            _cV(pickerView, _uM("style" to _nS(_uM("height" to "350rpx", "width" to "100%", "display" to "flex", "margin-top" to "50rpx")), "indicator-style" to "height:50px", "value" to unref(selected), "onChange" to ::handleSelectIndex), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return buildColumnItems(pickerViewColumn);
                            }
                            ), "_" to 1), 8 /* PROPS */, _uA(
                                "style",
                                "value"
                            ))
                        ))
                    );
                }
                ), "_" to 1), 8 /* PROPS */, _uA(
                    "visible",
                    "onClose"
                ));
            }
            ;
        }
        ;
        val styles: Map<String, Map<String, Map<String, Any>>>by lazy {
            _nCS(_uA(styles0));
        }
        
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("fui-custom__wrap" to _pS(_uM("width" to "100%", "height" to "520rpx", "display" to "flex", "paddingTop" to 0, "paddingRight" to "70rpx", "paddingBottom" to 0, "paddingLeft" to "70rpx", "position" to "relative")), "submit" to _pS(_uM("position" to "absolute", "color" to "#006de7", "top" to "20rpx", "right" to "30rpx", "fontSize" to "28rpx")), "picker-item" to _pS(_uM("height" to 50)), "text" to _pS(_uM("lineHeight" to "50px", "textAlign" to "center")));
            }
        
        var inheritAttrs = true;
        var inject: Map<String, Map<String, Any?>> = _uM();
        /**
         * Declares "pickerSubmit" as the component's only event; every emit call in setup uses
         * this name.
         */
        var emits: Map<String, Any?> = _uM("pickerSubmit" to null);
        /**
         * The options default is a factory, so each instance gets its own new empty array and no
         * instance shares it.
         */
        var props = _nP(_uM("visible" to _uM("type" to "Boolean", "default" to false), "default" to _uM("type" to "String", "default" to ""), "options" to _uM("type" to "Array", "default" to fun(): UTSArray<String> {
            return UTSArray<String>();
        }
        )));
        /**
         * Lists all three props as ones whose values need a cast to their declared types.
         */
        var propsNeedCastKeys: UTSArray<String> = _uA("visible", "default", "options");
        var components: Map<String, CreateVueComponent> = _uM();
    }
}
