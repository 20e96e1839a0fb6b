/*
 * Shows the details of one alarm as a page, using JSON that another part of the app stores under
 * the "alarmDetail" key. Each time the page is shown, that value is parsed into a reactive
 * reference, and the render function reads it. The page draws a header with a back link, a line
 * for the alarm rule, and then either one card per module alarm or an empty-state component. The
 * companion object holds the component options, the setup function and the style tables the page
 * needs.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.RenderHelpers
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts._uM
import io.dcloud.uts._uA
import io.dcloud.uts.UTSArray
import io.dcloud.uts.compareTo

@Suppress("USELESS_CAST", "UNUSED_PARAMETER", "VARIABLE_IN_EXPRESSION_WITHIN_STRING_TEMPLATE_WARNING", "USELESS_ELVIS", "UNUSED_EXPRESSION")
open class GenPagesAlarmDetail(__ins: ComponentInternalInstance, __renderer: String? = null) : Page(__ins, __renderer) {
    /**
     * Component options live in the companion object, so all instances of this page share them;
     * the maps below are empty, which means the page takes no props, injections, emits or local
     * components.
     */
    companion object {
        var inheritAttrs: Boolean = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props: Map<String, Map<String, Any?>> = _nP(_uM())
        var propsNeedCastKeys: UTSArray<String> = _uA()
        var components: Map<String, CreateVueComponent> = _uM()
        /**
         * Setup makes the state and the page-show hook once, then returns the render function,
         * which runs again whenever the alarm reference changes.
         */
        var setup = fun(__props: GenPagesAlarmDetail): Any? {
            var __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy!! as GenPagesAlarmDetail
            val __cache = __ins.renderCache
            // Starts as null, so the first render shows the empty branch until a stored alarm has
            // been parsed.
            val alarm = ref<TAlarmDto?>(null)
            // Runs on every page show, not just the first, so a new alarm stored before returning
            // to the page is picked up.
            onPageShow(fun() {
                // If the stored value is an empty string, parsing is skipped and the reference
                // keeps its current value: null at first, otherwise the alarm shown last time.
                if (getStorageSync("alarmDetail") == "") return
                alarm.value = JSON.parse<TAlarmDto>(getStorageSync("alarmDetail") as String)
            }
            )
            return fun(): Any? {
                // Components are resolved by tag name on each render.
                val _component_cp_page_top = resolveEasyComponent("cp-page-top", GenComponentsCpPageTopCpPageTopClass)
                val _component_fui_text = resolveEasyComponent("fui-text", GenUniModulesFirstuiUvueComponentsFuiTextFuiTextClass)
                val _component_cp_empty = resolveEasyComponent("cp-empty", GenComponentsCpEmptyCpEmptyClass)
                return _cE(Fragment, null, _uA(
                    _cV(_component_cp_page_top),
                    _cE("scroll-view", _uM("class" to "container"), _uA(
                        _cE("view", _uM("class" to "header"), _uA(
                            _cV(_component_fui_text, _uM("class" to "back-btn", "text" to _ctx.`$t`("back"), "size" to "24", "color" to "#007aff", "onClick" to fun() {
                                // The back link's tap handler calls the page back operation on
                                // tools with an argument of -1.
                                unref(tools).page.back(-1)
                            }
                            ), null, 8, _uA("text", "onClick")),
                            _cE("text", _uM("style" to _nS(_uM("font-weight" to "bold"))), _tD(_ctx.`$t`("alertDetail")), 5)
                        )),
                        _cE("view", null, _uA(
                            _cV(_component_fui_text, _uM("text" to _ctx.`$t`("alertRule") + ":" + unref(alarm)?.alarmStrategyName, "size" to "30", "color" to "#007aff"), null, 8, _uA("text")),
                            if (isTrue(unref(alarm) != null && unref(alarm)!!.controlModuleAlarmsDtos.length > 0)) {
                                // This branch is used only when an alarm is loaded and its module
                                // list has at least one entry; for example, three entries give
                                // three cards. The keys 0 and 1 tell the two scroll views apart
                                // when the render switches between branches.
                                _cE("scroll-view", _uM("key" to 0, "class" to "content"), _uA(
                                    _cE(Fragment, null, RenderHelpers.renderList(unref(alarm)?.controlModuleAlarmsDtos, fun(item: TAlarmModuleDto, index: Number, __index: Number, _cached: Any?): Any {
                                        return _cE("view", _uM("class" to "card"), _uA(
                                            _cE("text", _uM("class" to "description"), _tD(item.description), 1),
                                            _cE("text", _uM("class" to "date"), _tD(item.createDateTime), 1)
                                        ))
                                    }
                                    ), 256)
                                ))
                            } else {
                                // Used when there is no alarm yet or its module list is empty; the
                                // empty-state component takes up the remaining height.
                                _cE("scroll-view", _uM("key" to 1, "style" to _nS(_uM("flex" to "1"))), _uA(
                                    _cV(_component_cp_empty, _uM("isFixed" to true))
                                ), 4)
                            }
                        ))
                    ))
                ), 64)
            }
            ;
        }
        ;
        /**
         * Built once, on first access, from styles0.
         */
        val styles: Map<String, Map<String, Map<String, Any?>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        /**
         * This getter builds a new map on every read. Keys under a class name such as ".container
         * " limit that rule to elements nested inside the given ancestor classes.
         */
        val styles0: Map<String, Map<String, Map<String, Any?>>>
            get() {
                return _uM("container" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "backgroundColor" to "#eaf1fd", "paddingTop" to "20rpx", "paddingRight" to "20rpx", "paddingBottom" to "20rpx", "paddingLeft" to "20rpx", "display" to "flex")), "header" to _uM(".container " to _uM("height" to "70rpx", "position" to "relative", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "center")), "back-btn" to _uM(".container .header " to _uM("position" to "absolute", "left" to 0, "top" to "50%", "transform" to "translateY(-50%)")), "alarm-rule" to _uM(".container " to _uM("fontSize" to "30rpx")), "content" to _uM(".container " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "display" to "flex")), "card" to _uM(".container .content " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginTop" to 0, "marginRight" to "10rpx", "marginBottom" to 0, "marginLeft" to "10rpx", "position" to "relative", "paddingLeft" to "30rpx", "borderTopWidth" to 1, "borderTopStyle" to "solid", "borderTopColor" to "#c6c6c6")), "description" to _uM(".container .content .card " to _uM("fontSize" to "28rpx", "lineHeight" to 1.2)), "date" to _uM(".container .content .card " to _uM("fontSize" to "22rpx", "textAlign" to "right")))
            }
    }
}
