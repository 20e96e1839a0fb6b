/*
 * A date or date-time picker shown in a bottom popup, with six wheel columns for year, month, day,
 * hour, minute and second. The selected wheel indices live in one reactive array, and the last
 * three columns are rendered only when the type prop is "datetime". Each time the visible prop
 * turns true, the watcher rebuilds the year list, turns the default prop (or the current time)
 * into column indices and rebuilds the day list. Wheel changes then go through onChange, which
 * refreshes the days of the chosen month and keeps the day index in range. Tapping the ok text
 * turns the indices back into a Date and emits it formatted on datePickerSubmit, and closing the
 * popup emits the same event with null.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.framework.UniPickerViewChangeEvent
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.*

open class GenComponentsCpDatePickerCpDatePicker : VueComponent {
    constructor(instance: ComponentInternalInstance) : super(instance) {
    }
    // Reads and writes go straight through to the props map, and the cast relies on the prop
    // having been coerced to the declared type first (see propsNeedCastKeys).
    open var visible: Boolean
        get() {
            return this.`$props`["visible"] as Boolean
        }
        set(value) {
            this.`$props`["visible"] = value
        }
    open var default: String
        get() {
            return this.`$props`["default"] as String
        }
        set(value) {
            this.`$props`["default"] = value
        }
    open var type: String
        get() {
            return this.`$props`["type"] as String
        }
        set(value) {
            this.`$props`["type"] = value
        }
    companion object {
        /**
         * Runs once per instance. The local functions share the three refs below through closure,
         * and the returned lambda is the render function, which runs again when those refs or
         * props change.
         */
        var setup = fun(__props: GenComponentsCpDatePickerCpDatePicker): Any {
            val instance = getCurrentInstance()!!
            val __ins = instance.proxy as GenComponentsCpDatePickerCpDatePicker
            val _cache = instance.renderCache
            fun emitSubmit(name: String, vararg rest: Any?) {
                instance.emit(name, *rest)
            }
            // Column indices in the order year, month, day, hour, minute, second. Month is 0-based
            // as Date expects, year indexes into years and day indexes into days. The array stays
            // empty until the popup is first opened.
            var selected = ref(UTSArray<Number>())
            var years = ref(UTSArray<Number>())
            var days = ref(UTSArray<Number>())
            // Reads the selected year and month, so it must run after selected holds them.
            // Example: year 2024 with month index 1 gives Date(2024, 2, 0), which is Feb 29, so
            // days becomes 1..29.
            var updateDays = fun(){
                // day 0 of the following month is the last day of the selected month
                var current = Date(years.value[selected.value[0]], selected.value[1] + 1, 0)
                days.value = UTSArray<Number>()
                var day: Number = 1
                while(day <= current.getDate()){
                    days.value.push(day)
                    day++
                }
            }
            // Builds every year from 2000 through the current year inclusive, and running it on
            // each opening keeps the list current.
            var fillYears = fun(){
                var current = Date().getFullYear()
                var list = UTSArray<Number>()
                var y: Number = 2000
                while(y <= current){
                    list.push(y)
                    y++
                }
                // Reversing puts the newest year at index 0, which the year index formula in the
                // watcher depends on.
                years.value = list.reverse()
            }
            // The event carries the index of every column, and days must be recomputed because a
            // year or month change can change the month's length.
            var onChange = fun(e: UniPickerViewChangeEvent){
                selected.value = e.detail.value
                updateDays()
                // Example: Jan 31 has day index 30, and switching to February 2023 leaves 28 days,
                // so the index drops to 27, the 28th.
                if (selected.value[2] >= days.value.length) {
                    selected.value[2] = days.value.length - 1
                }
            }
            // Turns indices back into values: the day index plus one gives the day of month, the
            // month index passes through unchanged since Date months are 0-based, and the time
            // columns are used directly as hour, minute and second.
            var submit = fun(){
                // Before the popup has been opened once there is no selection, so nothing is
                // emitted.
                if (numberEquals(selected.value.length, 0)) {
                    return
                }
                // The format argument is "YYYY-MM-DD" only for type "date"; for any other type,
                // null is passed to tools.date.formatDate.
                emitSubmit("datePickerSubmit", tools.date.formatDate(Date(years.value[selected.value[0]], selected.value[1], selected.value[2] + 1, selected.value[3], selected.value[4], selected.value[5]), if (__props.type == "date") {
                    "YYYY-MM-DD"
                } else {
                    null
                }))
            }
            // Only the change to visible resets state, so each opening drops the previous
            // selection and starts again from the default prop or the current time.
            watch(fun(): Boolean {
                return __props.visible
            }, fun(visible: Boolean){
                if (!visible) {
                    return
                }
                // Must run first, because the year index below is computed from years.length. For
                // example, with 2000..2025 (26 entries) a date in 2023 gives 26 - 2023 + 2000 - 1
                // = 2, and years[2] is 2023.
                fillYears()
                // An empty default falls back to the current date and time; otherwise the string
                // is parsed by Date.
                var date = if (__props.default != "") {
                    Date(__props.default)
                } else {
                    Date()
                }
                // years are listed newest first, so the year column index counts back from the end
                selected.value = _uA(
                    years.value.length - date.getFullYear() + 2000 - 1,
                    date.getMonth(),
                    date.getDate() - 1,
                    date.getHours(),
                    date.getMinutes(),
                    date.getSeconds()
                )
                // The day list has to follow the new year and month indices, or the day column
                // would keep the month from the previous opening.
                updateDays()
            })
            // Wraps everything in fui-bottom-popup and binds picker-view's value to selected, so
            // index changes made by the watcher move the wheels.
            return fun(): Any? {
                var _component_picker_view_column = resolveComponent("picker-view-column")
                var _component_picker_view = resolveComponent("picker-view")
                // Closing without confirming still emits datePickerSubmit, with null, so one
                // listener sees both outcomes.
                return _cV(resolveEasyComponent("fui-bottom-popup", GenUniModulesFirstuiUvueComponentsFuiBottomPopupFuiBottomPopupClass), _uM("visible" to __ins.visible, "onClose" to fun(){
                    emitSubmit("datePickerSubmit", null)
                }), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        _cE("view", _uM("class" to "fui-custom__wrap"), _uA(
                            _cE("text", _uM("class" to "submit", "onClick" to submit), _tD(__ins.`$t`("ok")), 1 /* TEXT */),
                            _cV(_component_picker_view, _uM("style" to _nS(_uM("height" to "350rpx", "width" to "100%", "display" to "flex", "margin-top" to "50rpx")), "indicator-style" to "height:50px", "value" to selected.value, "onChange" to onChange), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _cV(_component_picker_view_column, null, _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            _cE(Fragment, null, RenderHelpers.renderList(years.value, fun(year: Number, fui_bottom_select_idx: Number, __index: Number, _cached: Any?): Any {
                                                return _cE("view", _uM("class" to "picker-item"), _uA(
                                                    _cE("text", _uM("class" to "text"), _tD(year) + _tD(__ins.`$t`("year")), 1 /* TEXT */)
                                                ))
                                            }), 256 /* UNKEYED_FRAGMENT */)
                                        )
                                    }), "_" to 1 /* STABLE */)),
                                    _cV(_component_picker_view_column, null, _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        // renderList over the number 12 yields items 1 through 12,
                                        // shown zero-padded as "01".."12", while the wheel index
                                        // stays 0-based like Date months.
                                        return _uA(
                                            _cE(Fragment, null, RenderHelpers.renderList(12, fun(item: Number, fui_bottom_select_idx: Number, __index: Number, _cached: Any?): Any {
                                                return _cE("view", _uM("class" to "picker-item"), _uA(
                                                    _cE("text", _uM("class" to "text"), _tD(if (item < 10) {
                                                        "0" + item.toString(10)
                                                    } else {
                                                        item
                                                    }) + _tD(__ins.`$t`("month")), 1 /* TEXT */)
                                                ))
                                            }), 64 /* STABLE_FRAGMENT */)
                                        )
                                    }), "_" to 1 /* STABLE */)),
                                    _cV(_component_picker_view_column, null, _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        // The row count follows days, which updateDays rebuilds,
                                        // so this column grows or shrinks with the chosen month.
                                        return _uA(
                                            _cE(Fragment, null, RenderHelpers.renderList(days.value, fun(item: Number, fui_bottom_select_idx: Number, __index: Number, _cached: Any?): Any {
                                                return _cE("view", _uM("class" to "picker-item"), _uA(
                                                    _cE("text", _uM("class" to "text"), _tD(if (item < 10) {
                                                        "0" + item.toString(10)
                                                    } else {
                                                        item
                                                    }) + _tD(__ins.`$t`("day")), 1 /* TEXT */)
                                                ))
                                            }), 256 /* UNKEYED_FRAGMENT */)
                                        )
                                    }), "_" to 1 /* STABLE */)),
                                    if (__ins.type == "datetime") {
                                        // Items run 1 through 24 and are shown as item - 1, giving
                                        // labels 00..23 that equal the wheel index; item < 11 pads
                                        // the single-digit values 0..9. The key keeps the three
                                        // optional columns distinct when they are toggled.
                                        _cV(_component_picker_view_column, _uM("key" to 0), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                _cE(Fragment, null, RenderHelpers.renderList(24, fun(item: Number, fui_bottom_select_idx: Number, __index: Number, _cached: Any?): Any {
                                                    return _cE("view", _uM("class" to "picker-item"), _uA(
                                                        _cE("text", _uM("class" to "text"), _tD(if (item < 11) {
                                                            "0" + (item - 1).toString(10)
                                                        } else {
                                                            item - 1
                                                        }), 1 /* TEXT */)
                                                    ))
                                                }), 64 /* STABLE_FRAGMENT */)
                                            )
                                        }), "_" to 1 /* STABLE */))
                                    } else {
                                        _cC("v-if", true)
                                    },
                                    if (__ins.type == "datetime") {
                                        // Same labelling over 60 rows, giving minutes 00..59.
                                        _cV(_component_picker_view_column, _uM("key" to 1), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                _cE(Fragment, null, RenderHelpers.renderList(60, fun(item: Number, fui_bottom_select_idx: Number, __index: Number, _cached: Any?): Any {
                                                    return _cE("view", _uM("class" to "picker-item"), _uA(
                                                        _cE("text", _uM("class" to "text"), _tD(if (item < 11) {
                                                            "0" + (item - 1).toString(10)
                                                        } else {
                                                            item - 1
                                                        }), 1 /* TEXT */)
                                                    ))
                                                }), 64 /* STABLE_FRAGMENT */)
                                            )
                                        }), "_" to 1 /* STABLE */))
                                    } else {
                                        _cC("v-if", true)
                                    },
                                    if (__ins.type == "datetime") {
                                        // Seconds, labelled 00..59 in the same way as the minute
                                        // column.
                                        _cV(_component_picker_view_column, _uM("key" to 2), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                _cE(Fragment, null, RenderHelpers.renderList(60, fun(item: Number, fui_bottom_select_idx: Number, __index: Number, _cached: Any?): Any {
                                                    return _cE("view", _uM("class" to "picker-item"), _uA(
                                                        _cE("text", _uM("class" to "text"), _tD(if (item < 11) {
                                                            "0" + (item - 1).toString(10)
                                                        } else {
                                                            item - 1
                                                        }), 1 /* TEXT */)
                                                    ))
                                                }), 64 /* STABLE_FRAGMENT */)
                                            )
                                        }), "_" to 1 /* STABLE */))
                                    } else {
                                        _cC("v-if", true)
                                    }
                                )
                            }), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                                "style",
                                "value"
                            ))
                        ))
                    )
                }), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                    "visible",
                    "onClose"
                ))
            }
        }
        /**
         * Normalised once, on first access, from styles0.
         */
        val styles: Map<String, Map<String, Map<String, Any?>>> by lazy {
            _nCS(_uA(styles0))
        }
        val styles0: Map<String, Map<String, Map<String, Any?>>>
            get() {
                return _uM("fui-custom__wrap" to _pS(_uM("width" to "100%", "height" to "520rpx", "display" to "flex", "paddingTop" to 0, "paddingRight" to "70rpx", "paddingBottom" to 0, "paddingLeft" to "70rpx", "position" to "relative")), "submit" to _pS(_uM("position" to "absolute", "color" to "#006de7", "top" to "20rpx", "right" to "30rpx", "fontSize" to "28rpx")), "picker-item" to _pS(_uM("height" to 50)), "text" to _pS(_uM("lineHeight" to "50px", "textAlign" to "center")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        /**
         * The only declared event; its payload is a formatted date string or null.
         */
        var emits: Map<String, Any?> = _uM("datePickerSubmit" to null)
        /**
         * Defaults are hidden, no default date (so the current time is used), and datetime mode
         * with all six columns.
         */
        var props: Map<String, Map<String, Any?>> = _nP(_uM("visible" to _uM("type" to "Boolean", "default" to false), "default" to _uM("type" to "String", "default" to ""), "type" to _uM("type" to "String", "default" to "datetime")))
        /**
         * These props are cast to their declared types before the getters above cast them again.
         */
        var propsNeedCastKeys: UTSArray<String> = _uA(
            "visible",
            "default",
            "type"
        )
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
