/*
 * Drives an alarm-handling form page. Each time the page shows, it fills a reactive form from the
 * alarm stored under "alarmDetail" and from the stored "appId". The user picks a handling method
 * with radio buttons and three times through one shared date picker, and the form is sent through
 * handleAlarm. The read-only time inputs call handleChange, which records the target field in
 * pickerKey, seeds the picker and opens it; onPickerSubmit hides the picker and writes the picked
 * value into that same field, so handleChange must run before each picker submit. handleClick
 * copies the radio choice into handleType, checks the required fields, awaits handleAlarm and
 * navigates back on success.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.getStorageSync as uni_getStorageSync
import io.dcloud.uniapp.framework.*
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Date
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise

/**
 * The page class keeps no fields of its own; all form state lives in the closures created by the
 * setup function in the companion object.
 */
open class GenPagesAlarmHandleForm : Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
    }

    companion object {
        /**
         * setup creates the refs and the reactive formData once per page instance; the handlers
         * and the returned render function capture them, so the values persist across re-renders
         * and repeated page shows.
         */
        var setup: (__props: GenPagesAlarmHandleForm) -> Any? = fun(__props: GenPagesAlarmHandleForm): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesAlarmHandleForm
            __ins.renderCache
            // Passed to cp-loading as isShow and starts hidden.
            var loadingShow = ref(false)
            // Controls the date picker's visibility: handleChange sets it true and onPickerSubmit
            // sets it false.
            var visible = ref(false)
            // The defaults double as the markers for unfilled fields: handleClick rejects a
            // handleType of 0 and empty time strings.
            val formData = reactive<TAlarmHandleDto>(TAlarmHandleDto(alarmId = "", alarmStrategyId = "", confirmTime = "", handleType = 0, suppessShelveTime = "", tenantId = "", unSuppessShelveTime = "", comment = ""))
            // Holds the selected radio value as a string, "1" to "4", or "" before any choice; it
            // is parsed into handleType only at submit.
            var radioValue = ref("")
            // Names the formData field the picker is editing, for example "suppessShelveTime", so
            // one picker can serve all three time inputs.
            var pickerKey = ref("")
            // Default shown by the picker; it starts as the formatted current date and is replaced
            // by the target field's current value each time handleChange runs.
            var pickerValue = ref(tools.date.format(Date()))
            // Runs on every show, so coming back from another page re-reads storage and overwrites
            // alarmId, alarmStrategyId, confirmTime and tenantId, while both shelve times,
            // handleType and comment keep their values.
            onPageShow(fun() {
                // An empty stored entry leaves the form as it is.
                if (uni_getStorageSync("alarmDetail") == "") {
                    return
                }
                // The stored entry is cast to String before parsing, and the parse result is
                // nullable, so a null result also leaves the form untouched.
                val alarmDetail = JSON.parse<TAlarmDto>(uni_getStorageSync("alarmDetail") as String)
                if (alarmDetail == null) {
                    return
                }
                formData.alarmId = alarmDetail.id
                formData.alarmStrategyId = alarmDetail.alarmStrategyId
                // confirmTime is reset to the current time on every show, which replaces any
                // earlier pick.
                formData.confirmTime = tools.date.format(Date()) as String
                // tenantId comes from a separate "appId" storage entry, cast to String.
                formData.tenantId = uni_getStorageSync("appId") as String
            }
            )
            // Opens the date picker for the given form field
            val handleChange = fun(key: String) {
                // The key is stored before the field is read, so the later onPickerSubmit writes
                // back to this same field; a still-empty field such as suppessShelveTime seeds the
                // picker with "".
                pickerKey.value = key
                // formData is indexed by field name and the value is cast to String, which matches
                // the three time fields that call this.
                pickerValue.value = formData[pickerKey.value] as String
                visible.value = true
            }
            // Wraps the suspend block in a promise so the submit button can use it as a click
            // handler; validation runs first and the request after it.
            val handleClick = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // Only a chosen radio updates handleType: radioValue "2" gives handleType 2,
                    // while with no choice handleType stays 0 and the check below fails.
                    if (radioValue.value !== "") {
                        formData.handleType = parseInt(radioValue.value)
                    }
                    // Submission needs a nonzero handleType and non-empty confirmTime,
                    // suppessShelveTime and unSuppessShelveTime, while comment is optional; any
                    // miss shows the localized fillTheForm message and returns before any request.
                    if (numberEquals(formData.handleType, 0) || formData.confirmTime == "" || formData.suppessShelveTime == "" || formData.unSuppessShelveTime == "") {
                        tools.msg.none(i18n__1.global.t("fillTheForm", null, null))
                        return@w
                    }
                    // handleAlarm gets the reactive formData itself and yields a boolean; when it
                    // is false this method shows nothing and the page stays open.
                    val res = await(handleAlarm(formData))
                    if (res) {
                        tools.msg.success(i18n__1.global.t("succeed", null, null))
                        // After the success message, the page pops one level, like the header's
                        // back link.
                        tools.page.back(-1)
                    }
                })
            }
            // The picker calls this with the chosen value, or with null when nothing is chosen; in
            // both cases the picker is hidden first.
            val onPickerSubmit = fun(key: String?) {
                visible.value = false
                if (key == null) {
                    return
                }
                // Writes the picked string into the field named by pickerKey, which the
                // handleChange that opened the picker set.
                formData.set(pickerKey.value, key)
            }
            // Render function returned by setup; it reads refs and formData through unref, so
            // changes to them re-render the bound radio group, inputs, textarea and picker.
            return fun(): Any? {
                val _component_cp_loading = resolveEasyComponent("cp-loading", GenComponentsCpLoadingCpLoadingClass)
                val _component_cp_page_top = resolveEasyComponent("cp-page-top", GenComponentsCpPageTopCpPageTopClass)
                val _component_fui_text = resolveEasyComponent("fui-text", GenUniModulesFirstuiUvueComponentsFuiTextFuiTextClass)
                val _component_fui_radio = resolveEasyComponent("fui-radio", GenUniModulesFirstuiUvueComponentsFuiRadioFuiRadioClass)
                val _component_fui_label = resolveEasyComponent("fui-label", GenUniModulesFirstuiUvueComponentsFuiLabelFuiLabelClass)
                val _component_fui_radio_group = resolveEasyComponent("fui-radio-group", GenUniModulesFirstuiUvueComponentsFuiRadioGroupFuiRadioGroupClass)
                val _component_fui_input = resolveEasyComponent("fui-input", GenUniModulesFirstuiUvueComponentsFuiInputFuiInputClass)
                val _component_fui_button = resolveEasyComponent("fui-button", GenUniModulesFirstuiUvueComponentsFuiButtonFuiButtonClass)
                val _component_form = resolveComponent("form")
                val _component_cp_date_picker = resolveEasyComponent("cp-date-picker", GenComponentsCpDatePickerCpDatePickerClass)
                // The root fragment holds the loading overlay, the top bar, the scrolling form
                // container, and the date picker as a sibling of the scroll view.
                return _cE(Fragment, null, _uA(
                    _cV(_component_cp_loading, _uM("isShow" to unref(loadingShow)), null, 8, _uA(
                        "isShow"
                    )),
                    _cV(_component_cp_page_top),
                    _cE("scroll-view", _uM("class" to "container"), _uA(
                        _cE("view", _uM("class" to "header"), _uA(
                            _cV(_component_fui_text, _uM("class" to "back-btn", "text" to _ctx.`$t`("back"), "size" to "24", "color" to "#007aff", "onClick" to fun(){
                                // The header's back link pops one page without submitting
                                // anything.
                                unref(tools).page.back(-1)
                            }
                            ), null, 8, _uA(
                                "text",
                                "onClick"
                            )),
                            _cE("text", _uM("style" to _nS(_uM("font-weight" to "bold"))), _tD(_ctx.`$t`("alertSolve")), 5)
                        )),
                        _cV(_component_form, _uM("class" to "form", "onSubmit" to fun(){}), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA(
                                _cE("view", _uM("class" to "form-item"), _uA(
                                    _cE("text", _uM("class" to "require-mark"), "*"),
                                    _cE("text", _uM("class" to "label"), _tD(_ctx.`$t`("solveMethod")), 1),
                                    _cV(_component_fui_radio_group, _uM("modelValue" to unref(radioValue), "onUpdate:modelValue" to fun(`$event`: String){
                                        // Two-way binding for the radio group: the new value is
                                        // written into radioValue, which handleClick later parses.
                                        radioValue = trySetRefValue(radioValue, `$event`)
                                    }
                                    ), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            _cE("view", _uM("style" to _nS(_uM("flex-direction" to "row", "margin-bottom" to "30rpx"))), _uA(
                                                _cV(_component_fui_label, _uM("class" to "radio-label"), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _cV(_component_fui_radio, _uM("value" to "1", "scale-ratio" to 0.8)),
                                                        _cE("text", _uM("style" to _nS(_uM("font-size" to "28rpx"))), _tD(_ctx.`$t`("solved")), 5)
                                                    )
                                                }
                                                ), "_" to 1)),
                                                _cV(_component_fui_label, _uM("class" to "radio-label"), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _cV(_component_fui_radio, _uM("value" to "2", "scale-ratio" to 0.8)),
                                                        _cE("text", _uM("style" to _nS(_uM("font-size" to "28rpx"))), _tD(_ctx.`$t`("delayMute")), 5)
                                                    )
                                                }
                                                ), "_" to 1))
                                            ), 4),
                                            _cE("view", _uM("style" to _nS(_uM("flex-direction" to "row"))), _uA(
                                                _cV(_component_fui_label, _uM("class" to "radio-label"), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _cV(_component_fui_radio, _uM("value" to "3", "scale-ratio" to 0.8)),
                                                        _cE("text", _uM("style" to _nS(_uM("font-size" to "28rpx"))), _tD(_ctx.`$t`("reject")), 5)
                                                    )
                                                }
                                                ), "_" to 1)),
                                                _cV(_component_fui_label, _uM("class" to "radio-label"), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _cV(_component_fui_radio, _uM("value" to "4", "scale-ratio" to 0.8)),
                                                        _cE("text", _uM("style" to _nS(_uM("font-size" to "28rpx"))), _tD(_ctx.`$t`("cancelMute")), 5)
                                                    )
                                                }
                                                ), "_" to 1))
                                            ), 4)
                                        )
                                    }
                                    ), "_" to 1), 8, _uA(
                                        "modelValue"
                                    ))
                                )),
                                _cE("view", _uM("class" to "form-item"), _uA(
                                    _cE("text", _uM("class" to "require-mark"), "*"),
                                    _cE("text", _uM("class" to "label"), _tD(_ctx.`$t`("confirmTime")), 1),
                                    _cV(_component_fui_input, _uM("style" to _nS(_uM("flex" to "1")), "modelValue" to unref(formData).confirmTime, "readonly" to "", "onClick" to fun(){
                                        // The input is read-only, so tapping it opens the shared
                                        // picker aimed at confirmTime instead of allowing typing.
                                        handleChange("confirmTime")
                                    }
                                    ), null, 8, _uA(
                                        "style",
                                        "modelValue",
                                        "onClick"
                                    ))
                                )),
                                _cE("view", _uM("class" to "form-item"), _uA(
                                    _cE("text", _uM("class" to "require-mark"), "*"),
                                    _cE("text", _uM("class" to "label"), _tD(_ctx.`$t`("delay")), 1),
                                    _cV(_component_fui_input, _uM("style" to _nS(_uM("flex" to "1")), "modelValue" to unref(formData).suppessShelveTime, "readonly" to "", "onClick" to fun(){
                                        // Same picker flow, aimed at suppessShelveTime, which
                                        // starts empty and must be picked before submit.
                                        handleChange("suppessShelveTime")
                                    }
                                    ), null, 8, _uA(
                                        "style",
                                        "modelValue",
                                        "onClick"
                                    ))
                                )),
                                _cE("view", _uM("class" to "form-item"), _uA(
                                    _cE("text", _uM("class" to "require-mark"), "*"),
                                    _cE("text", _uM("class" to "label"), _tD(_ctx.`$t`("cancelMuteTime")), 1),
                                    _cV(_component_fui_input, _uM("style" to _nS(_uM("flex" to "1")), "modelValue" to unref(formData).unSuppessShelveTime, "readonly" to "", "onClick" to fun(){
                                        // Same picker flow, aimed at unSuppessShelveTime, also
                                        // required by handleClick.
                                        handleChange("unSuppessShelveTime")
                                    }
                                    ), null, 8, _uA(
                                        "style",
                                        "modelValue",
                                        "onClick"
                                    ))
                                )),
                                _cE("view", _uM("class" to "form-item"), _uA(
                                    _cE("text", _uM("class" to "label"), _tD(_ctx.`$t`("remark")), 1),
                                    _cE("textarea", _uM("value" to unref(formData).comment, "onInput" to fun(e: io.dcloud.uniapp.runtime.UniInputEvent) { formData.comment = e.detail.value }, "class" to "textarea"), null, 8, _uA(
                                        "value"
                                    ))
                                )),
                                _cE("view", _uM("class" to "button"), _uA(
                                    _cV(_component_fui_button, _uM("text" to _ctx.`$t`("submit"), "onClick" to handleClick), null, 8, _uA(
                                        "text"
                                    ))
                                ))
                            )
                        }
                        ), "_" to 1), 8, _uA(
                            "onSubmit"
                        ))
                    )),
                    _cV(_component_cp_date_picker, _uM("visible" to unref(visible), "default" to unref(pickerValue), "onDatePickerSubmit" to onPickerSubmit), null, 8, _uA(
                        "visible",
                        "default"
                    ))
                ), 64)
            }
        }

        /**
         * Built lazily once, on first access, from styles0 through _nCS.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        /**
         * A getter, so each access builds a new map; each class name maps to rules scoped by
         * selector, for example "label" applies only under ".container .form .form-item ".
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM(
                    "container" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "backgroundColor" to "#eaf1fd", "paddingTop" to "20rpx", "paddingRight" to "20rpx", "paddingBottom" to "20rpx", "paddingLeft" to "20rpx", "display" to "flex")),
                    "header" to _uM(".container " to _uM("height" to "70rpx", "position" to "relative", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "center")),
                    "back-btn" to _uM(".container .header " to _uM("position" to "absolute", "left" to 0, "top" to "50%", "transform" to "translateY(-50%)")),
                    "form" to _uM(".container " to _uM("backgroundColor" to "#ffffff", "paddingTop" to "20rpx", "paddingRight" to 0, "paddingBottom" to "20rpx", "paddingLeft" to 0, "borderTopLeftRadius" to "10rpx", "borderTopRightRadius" to "10rpx", "borderBottomRightRadius" to "10rpx", "borderBottomLeftRadius" to "10rpx")),
                    "form-item" to _uM(".container .form " to _uM("flexDirection" to "row", "alignItems" to "center", "paddingTop" to 0, "paddingRight" to "20rpx", "paddingBottom" to 0, "paddingLeft" to "20rpx", "marginBottom" to "20rpx", "position" to "relative")),
                    "require-mark" to _uM(".container .form .form-item " to _uM("position" to "absolute", "color" to "#FF0000", "top" to "30%", "left" to "7rpx")),
                    "label" to _uM(".container .form .form-item " to _uM("fontSize" to "30rpx", "width" to "120rpx", "textAlign" to "right", "marginRight" to "20rpx")),
                    "radio-label" to _uM(".container .form .form-item " to _uM("flexDirection" to "row", "alignItems" to "center", "width" to "200rpx")),
                    "textarea" to _uM(".container .form .form-item " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "fontSize" to "30rpx", "borderTopWidth" to 1, "borderRightWidth" to 1, "borderBottomWidth" to 1, "borderLeftWidth" to 1, "borderTopStyle" to "solid", "borderRightStyle" to "solid", "borderBottomStyle" to "solid", "borderLeftStyle" to "solid", "borderTopColor" to "#eeeeee", "borderRightColor" to "#eeeeee", "borderBottomColor" to "#eeeeee", "borderLeftColor" to "#eeeeee"))
                )
            }
        /**
         * The remaining companion fields declare no props, emits, injections or registered
         * components; the render function resolves its child components by name instead.
         */
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM())
        var propsNeedCastKeys = UTSArray<String>()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
