/*
 * Lets the user edit a start day and an end day in a bottom popup and returns them to the parent
 * as one range. Opening the popup copies defaultRange into the start and end refs. Tapping a day
 * sets editing, which hides the popup and shows cp-date-picker on that day. onPicked writes the
 * chosen day back and clears editing, so the popup comes back. The refs are shared by these
 * closures and the render function, and submit puts the two days in order before emitting.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.*

/**
 * A date range in a bottom popup: a start and an end day, each picked with cp-date-picker.
 * Confirming emits datePickerSubmit([start 00:00:00, end 23:59:59]), closing emits null.
 */
open class GenComponentsCpRangePickerCpRangePicker : VueComponent {
    constructor(instance: ComponentInternalInstance) : super(instance) {
    }
    open var visible: Boolean
        get() {
            // The props declaration gives visible a default of false and defaultRange a new empty
            // array, so these casts find a value when the parent passes none.
            return this.`$props`["visible"] as Boolean
        }
        set(value) {
            this.`$props`["visible"] = value
        }
    open var defaultRange: UTSArray<String>
        get() {
            return this.`$props`["defaultRange"] as UTSArray<String>
        }
        set(value) {
            this.`$props`["defaultRange"] = value
        }
    companion object {
        /**
         * Runs once per instance. It creates the refs and handlers, then returns the render
         * function, which reads them again on every render.
         */
        var setup = fun(__props: GenComponentsCpRangePickerCpRangePicker): Any {
            val instance = getCurrentInstance()!!
            val __ins = instance.proxy as GenComponentsCpRangePickerCpRangePicker
            // the two days as "YYYY-MM-DD"; editing says which one the date picker fills
            val start = ref("")
            val end = ref("")
            val editing = ref("")
            // This watch is not immediate, so the parent must switch visible from false to true
            // before the two days are filled.
            watch(fun(): Boolean {
                return __props.visible
            }, fun(visible: Boolean) {
                // Each opening starts from the range the page holds.
                if (visible) {
                    // Only the day part is kept: "YYYY-MM-DD hh:mm:ss" split on the space gives
                    // "YYYY-MM-DD". With no first entry, today's day is used.
                    start.value = if (__props.defaultRange.length > 0) __props.defaultRange[0].split(" ")[0] else tools.date.formatDate(Date(), "YYYY-MM-DD")
                    // With fewer than two entries the end equals the start, which gives a one-day
                    // range.
                    end.value = if (__props.defaultRange.length > 1) __props.defaultRange[1].split(" ")[0] else start.value
                }
            })
            // A null date leaves both days unchanged. In every case editing is cleared, which
            // closes the date picker and shows the bottom popup again.
            val onPicked = fun(date: String?) {
                if (date != null) {
                    if (editing.value == "start") start.value = date else end.value = date
                }
                editing.value = ""
            }
            val submit = fun() {
                // A start after the end is swapped, so the range is never empty.
                val first = if (start.value <= end.value) start.value else end.value
                // Plain string comparison orders the days correctly because both are zero-padded
                // "YYYY-MM-DD", where text order matches calendar order.
                val last = if (start.value <= end.value) end.value else start.value
                // The first day starts at 00:00:00 and the last ends at 23:59:59, so picking the
                // same day twice still covers that whole day.
                instance.emit("datePickerSubmit", _uA(tools.date.format(Date("$first 00:00:00")), tools.date.format(Date("$last 23:59:59"))))
            }
            return fun(): Any? {
                val _component_cp_date_picker = resolveEasyComponent("cp-date-picker", GenComponentsCpDatePickerCpDatePickerClass)
                return _cE(Fragment, null, _uA(
                    _cV(resolveEasyComponent("fui-bottom-popup", GenUniModulesFirstuiUvueComponentsFuiBottomPopupFuiBottomPopupClass), _uM("visible" to (__ins.visible && editing.value == ""), "maskClosable" to true, "onClose" to fun() {
                        // Closing, including a tap on the mask, emits null, so the parent learns
                        // that no range was chosen.
                        instance.emit("datePickerSubmit", null)
                    }), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                        return _uA(
                            _cE("view", _uM("class" to "range-wrap"), _uA(
                                _cE("text", _uM("class" to "submit", "onClick" to submit), _tD(__ins.`$t`("ok")), 1),
                                _cE("view", _uM("class" to "range-row"), _uA(
                                    _cE("text", _uM("class" to "range-day", "onClick" to fun() { editing.value = "start" }), _tD(start.value), 1),
                                    _cE("text", _uM("class" to "range-sep"), "~"),
                                    _cE("text", _uM("class" to "range-day", "onClick" to fun() { editing.value = "end" }), _tD(end.value), 1)
                                ))
                            ))
                        )
                    }), "_" to 1), 8, _uA("visible", "onClose")),
                    _cV(_component_cp_date_picker, _uM("visible" to (editing.value != ""), "type" to "date", "default" to (if (editing.value == "end") end.value else start.value), "onDatePickerSubmit" to onPicked), null, 8, _uA("visible", "default"))
                ))
            }
        }
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("range-wrap" to _pS(_uM("width" to "100%", "height" to "300rpx", "paddingTop" to "90rpx", "paddingLeft" to "40rpx", "paddingRight" to "40rpx", "position" to "relative")), "submit" to _pS(_uM("position" to "absolute", "color" to "#006de7", "top" to "20rpx", "right" to "30rpx", "fontSize" to "28rpx")), "range-row" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "center")), "range-day" to _pS(_uM("fontSize" to "32rpx", "color" to "#333333", "paddingTop" to "20rpx", "paddingBottom" to "20rpx", "paddingLeft" to "30rpx", "paddingRight" to "30rpx", "backgroundColor" to "#eaf1fd", "borderTopLeftRadius" to "10rpx", "borderTopRightRadius" to "10rpx", "borderBottomLeftRadius" to "10rpx", "borderBottomRightRadius" to "10rpx")), "range-sep" to _pS(_uM("marginLeft" to "20rpx", "marginRight" to "20rpx", "color" to "#888888")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM("datePickerSubmit" to null)
        /**
         * The default for defaultRange is a function, so each instance gets its own new empty
         * array instead of a shared one.
         */
        var props = _nP(_uM("visible" to _uM("type" to "Boolean", "default" to false), "defaultRange" to _uM("type" to "Array", "default" to fun(): UTSArray<String> {
            return UTSArray<String>()
        })))
        var propsNeedCastKeys: UTSArray<String> = _uA("visible", "defaultRange")
        /**
         * There are no local registrations because the render function resolves both child
         * components by name.
         */
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
