/*
 * Shows one device's history, either as line charts or as a paged table of readings, and switches
 * between the two. Each page show reads the device from storage and picks its first control
 * module. On the first show it also sets the time range to the whole current day. Module tabs, the
 * date picker and the quick-range picker write into `search` and `controlModuleId`. In table mode
 * they then reload page 1 through `getHistory`. Scrolling to the table's end loads further pages
 * until `isNoMore` is set. The render function picks one of four views: the table, one chart per
 * module, a single chart, or an empty placeholder.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.getWindowInfo as uni_getWindowInfo
import io.dcloud.uniapp.extapi.getStorageSync as uni_getStorageSync
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map

/**
 * A page component whose state and render function are built once in `setup`, while a page
 * instance exists.
 */
open class GenPagesDeviceDetailTable : Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {}
    companion object {
        /**
         * All state lives in local refs captured by the closures below, and the returned render
         * function reads them through `unref`.
         */
        var setup: (__props: GenPagesDeviceDetailTable) -> Any? = fun(__props: GenPagesDeviceDetailTable): Any? {
            var __ins = getCurrentInstance()!!
            var _ctx = __ins.proxy as GenPagesDeviceDetailTable
            var _cache = __ins.renderCache
            // Set on every page show to the window height minus the status bar height, and used in
            // pixels as the container height.
            var navigationBarHeight: Ref<Number> = ref(0)
            // Reactive search window that is passed to every chart as its `date` prop and used by
            // `getHistory`. An empty `startTime` makes `getHistory` return without loading.
            var search: TDeviceSearch = reactive(TDeviceSearch(startTime = "", endTime = ""))
            // The order is significant: `changeSelectTime` maps the picked label to its index,
            // with 0 meaning the whole current day and 1, 2 and 3 meaning the last 3, 6 and 12
            // hours.
            var selectOptions: UTSArray<String> = _uA(
                i18n__1.global.t("lastOneDay", null, null),
                i18n__1.global.t("last3h", null, null),
                i18n__1.global.t("last6h", null, null),
                i18n__1.global.t("last12h", null, null)
            )
            // An empty string marks that the page has not been shown yet, which is how
            // `pageShowFun` knows to set the default range only once.
            var selectOption: Ref<String> = ref("")
            // Day shown in the date input as YYYY-MM-DD, also passed to the date picker as its
            // default.
            var date: Ref<String> = ref("")
            var controlModuleCurr: TDeviceGroupControlModule? = TDeviceGroupControlModule(
                controlModuleId = "all",
                controlModuleName = i18n__1.global.t("all", null, null) as String
            )
            // Empty until `getDeviceDetail` picks a module, and then blocks `getHistory`. The
            // value "all" selects the all-modules chart view, which exists only in chart mode.
            var controlModuleId: Ref<String> = ref("")
            var pageTitle: Ref<String> = ref("")
            var controlModuleList: Ref<UTSArray<TDeviceGroupControlModule>> = ref(_uA<TDeviceGroupControlModule>())
            // Starts true so the loading overlay covers the first show until `pageShowFun`
            // finishes.
            var loading: Ref<Boolean> = ref(true)
            // Last page requested. `onScrollBottom` asks for this plus one.
            var pageNum: Ref<Number> = ref(1)
            // Row total handed to the package-level `getHistory` as a ref, and compared against
            // the rows already loaded to stop paging.
            var totalRecord: Ref<Number> = ref(0)
            // Set once every reported row is loaded; it is cleared again when the module changes.
            var isNoMore: Ref<Boolean> = ref(false)
            // Rows shown in the table, cleared on a page-1 load and handed to the package-level
            // helper as a ref.
            var tableData: Ref<UTSArray<TModuleHistoryTable>> = ref(_uA<TModuleHistoryTable>())
            var tableAllData: Ref<UTSArray<TModuleHistoryTable>> = ref(_uA<TModuleHistoryTable>())
            var isDatePickerVisible: Ref<Boolean> = ref(false)
            // true shows the line charts, false shows the history table
            var isChartDisplay: Ref<Boolean> = ref(true)
            var isPickerVisible: Ref<Boolean> = ref(false)
            // Loads one page of history for the current module and range. Page 1 first empties the
            // table and the total so earlier results do not mix with new ones.
            var getHistory = fun(_pageNum: Number): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // This happens before the device is read from storage or before a range
                    // exists, so early calls are simply ignored.
                    if (controlModuleId.value == "" || search.startTime == "") {
                        return@w
                    }
                    if (_pageNum == 1) {
                        tableData.value = _uA<TModuleHistoryTable>()
                        totalRecord.value = 0
                    }
                    pageNum.value = _pageNum
                    // Passes the refs themselves rather than their values, so the shared helper
                    // can update the page number, total, end flag and rows in place.
                    uni.UNIF9336F0.getHistory(pageNum, _pageNum, controlModuleId, search, totalRecord, isNoMore, tableData)
                    // Paging stops once the rows loaded reach the total the server reported.
                    isNoMore.value = tableData.value.length >= totalRecord.value
                })
            }
            // Bound to the table's scroll-to-lower event, and fetches the page after `pageNum`.
            var onScrollBottom = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // Stops paging once every row reported by totalRecord has been loaded, and
                    // while a page is loading.
                    if (isNoMore.value || loading.value) {
                        return@w
                    }
                    // Holding `loading` true while the request runs keeps repeated scroll events
                    // from requesting the same page twice.
                    loading.value = true
                    await(getHistory(pageNum.value + 1))
                    loading.value = false
                })
            }
            // Fills the title and module tabs from the stored device, then loads page 1 only in
            // table mode; in chart mode the chart components take over.
            var getDeviceDetail = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // The device comes from storage "device", written by the device tab.
                    JSON.parse<TDevice>(uni_getStorageSync("device") as String)?.let { pageTitle.value = it.deviceName; controlModuleList.value = it.controlModuleList }
                    // A module is picked only when none is chosen yet, so a tab chosen earlier
                    // survives later page shows.
                    if (controlModuleList.value.length > 0 && controlModuleId.value == "") {
                        controlModuleId.value = controlModuleList.value[0].controlModuleId
                    }
                    if (!isChartDisplay.value) {
                        await(getHistory(1))
                    }
                })
            }
            // Tab handler for a module id or "all". In chart mode, changing the id alone
            // re-renders the charts with the new module.
            var query = fun(item: String): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    controlModuleId.value = item
                    // Clears the end flag left by the previous module so the new module can page
                    // again.
                    isNoMore.value = false
                    if (!isChartDisplay.value) {
                        loading.value = true
                        await(getHistory(1))
                        loading.value = false
                    }
                })
            }
            var showDatePicker = fun() {
                isDatePickerVisible.value = true
            }
            // Handler for the date picker, where null means it was dismissed without a choice.
            var selectDate = fun(_date: String?) {
                isDatePickerVisible.value = false
                if (_date == null) {
                    return
                }
                date.value = _date
                // The window spans the whole chosen day, for example from 00:00:00 to 23:59:59 of
                // that day.
                search.startTime = tools.date.format(Date("$_date 00:00:00")) as String
                search.endTime = tools.date.format(Date("$_date 23:59:59")) as String
                // The quick-range label is reset to its first entry, since a full day now matches
                // that choice.
                selectOption.value = selectOptions[0]
                if (!isChartDisplay.value) {
                    // The load is not awaited and does not raise `loading`, unlike the tab and
                    // display handlers.
                    getHistory(1)
                }
            }
            var showPicker = fun() {
                isPickerVisible.value = true
            }
            // Handler for the quick-range picker, where an empty string means it was dismissed.
            var changeSelectTime = fun(time: String) {
                isPickerVisible.value = false
                if (time == "") {
                    return
                }
                selectOption.value = time
                // If the label is not in `selectOptions`, the result is -1, no branch below
                // matches and the previous range stays.
                val _time = selectOptions.findIndex(fun(option): Boolean {
                    return selectOption.value == option
                })
                val now = Date()
                // The date input is reset to today for every choice, since each range ends now or
                // today.
                date.value = tools.date.formatDate(now, "YYYY-MM-DD")
                when(_time){
                    0 -> {
                        // Option 0 covers the current calendar day from midnight to 23:59:59, not
                        // the past 24 hours.
                        search.startTime = tools.date.format(Date(now.getFullYear(), now.getMonth(), now.getDate(), 0, 0, 0)) as String
                        search.endTime = tools.date.format(Date(now.getFullYear(), now.getMonth(), now.getDate(), 23, 59, 59)) as String
                    }
                    1 -> {
                        // 10800000 ms is 3 × 3600 × 1000, so at 14:30 the range runs from 11:30 to
                        // 14:30.
                        search.startTime = tools.date.format(Date(Date.now() - 10800000)) as String
                        search.endTime = tools.date.format(Date(Date.now())) as String
                    }
                    2 -> {
                        // 21600000 ms is 6 hours, so at 14:30 the range starts at 08:30.
                        search.startTime = tools.date.format(Date(Date.now() - 21600000)) as String
                        search.endTime = tools.date.format(Date(Date.now())) as String
                    }
                    3 -> {
                        // 43200000 ms is 12 hours, so at 14:30 the range starts at 02:30.
                        search.startTime = tools.date.format(Date(Date.now() - 43200000)) as String
                        search.endTime = tools.date.format(Date(Date.now())) as String
                    }
                }
                if (!isChartDisplay.value) {
                    getHistory(1)
                }
            }
            // Toggles between charts and the table. Only the switch to the table loads data,
            // because charts fetch on their own from their props.
            var changeDisplay = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    isChartDisplay.value = !isChartDisplay.value
                    if (isChartDisplay.value) {
                        return@w
                    }
                    // The table has no "all" view, so "all" is replaced with the first module.
                    // Without this, `getHistory` would query "all" and the page would show the
                    // empty placeholder.
                    if (controlModuleId.value == "all" && controlModuleList.value.length > 0) {
                        controlModuleId.value = controlModuleList.value[0].controlModuleId
                    }
                    loading.value = true
                    await(getHistory(1))
                    loading.value = false
                })
            }
            // Runs on each show. The default range is set only on the first show, so a range
            // picked earlier is kept when returning to the page.
            var pageShowFun = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (selectOption.value == "") {
                        selectOption.value = selectOptions[0]
                        date.value = tools.date.formatDate(Date(), "YYYY-MM-DD")
                        search.startTime = tools.date.format(Date(date.value + " 00:00:00")) as String
                        search.endTime = tools.date.format(Date(date.value + " 23:59:59")) as String
                    }
                    loading.value = true
                    await(getDeviceDetail())
                    loading.value = false
                })
            }
            // `pageShowFun` is not awaited, so the height is computed at once while the device and
            // data still load.
            onPageShow(fun(){
                pageShowFun()
                navigationBarHeight.value = uni_getWindowInfo().windowHeight - uni_getWindowInfo().statusBarHeight
            })
            // Returned render function. It reads every ref through `unref`, so any change to the
            // state above triggers a re-render.
            return fun(): Any? {
                val _component_cp_loading = resolveEasyComponent("cp-loading", GenComponentsCpLoadingCpLoadingClass)
                val _component_cp_page_top = resolveEasyComponent("cp-page-top", GenComponentsCpPageTopCpPageTopClass)
                val _component_fui_icon = resolveEasyComponent("fui-icon", GenUniModulesFirstuiUvueComponentsFuiIconFuiIconClass)
                val _component_fui_input = resolveEasyComponent("fui-input", GenUniModulesFirstuiUvueComponentsFuiInputFuiInputClass)
                val _component_cp_empty = resolveEasyComponent("cp-empty", GenComponentsCpEmptyCpEmptyClass)
                val _component_cp_line_echart = resolveEasyComponent("cp-line-echart", GenComponentsCpLineEchartCpLineEchartClass)
                val _component_cp_date_picker = resolveEasyComponent("cp-date-picker", GenComponentsCpDatePickerCpDatePickerClass)
                val _component_cp_picker = resolveEasyComponent("cp-picker", GenComponentsCpPickerCpPickerClass)
                return _cE(Fragment, null, _uA(
                    _cV(_component_cp_loading, _uM("isShow" to unref(loading)), null, 8, _uA("isShow")),
                    _cV(_component_cp_page_top),
                    _cE("view", _uM("class" to "container", "style" to _nS(_uM("height" to (unref(navigationBarHeight) + "px")))), _uA(
                        _cE("view", _uM("class" to "header"), _uA(
                            _cV(_component_fui_icon, _uM("class" to "back-btn", "name" to "arrowleft", "onClick" to fun(){
                                unref(tools).page.back(1)
                            }), null, 8, _uA("onClick")),
                            _cE("text", _uM("style" to _nS(_uM("font-weight" to "bold"))), _tD(unref(pageTitle)), 5),
                            _cV(_component_fui_icon, _uM("class" to "tool-btn", "name" to if (!unref(isChartDisplay)) "linechart" else "list", "onClick" to changeDisplay), null, 8, _uA("name"))
                        )),
                        _cE("view", _uM("class" to "list"), _uA(
                            _cE("scroll-view", _uM("class" to "tabs", "direction" to "horizontal"), _uA(
                                if (isTrue(unref(isChartDisplay))) {
                                    // The "all" tab is offered only in chart mode, matching
                                    // `changeDisplay`, which leaves "all" when switching to the
                                    // table.
                                    _cE("text", _uM("key" to 0, "class" to _nC(_uA("tab-item", _uM("actived" to (unref(controlModuleId) == "all")))), "onClick" to fun(){
                                        query("all")
                                    }), _tD(_ctx.`$t`("all")), 11, _uA("onClick"))
                                } else {
                                    // When the "all" tab is hidden, a comment placeholder holds
                                    // its slot, so the module tabs keep their positions.
                                    _cC("v-if", true)
                                },
                                _cE(Fragment, null, RenderHelpers.renderList(unref(controlModuleList), fun(item, index, __index, _cached): Any {
                                    return _cE("text", _uM("class" to _nC(_uA("tab-item", _uM("actived" to (unref(controlModuleId) == item.controlModuleId)))), "onClick" to fun(){
                                        query(item.controlModuleId)
                                    }), _tD(item.controlModuleName), 11, _uA("onClick"))
                                }), 256)
                            )),
                            _cE("view", _uM("class" to "search"), _uA(
                                _cV(_component_fui_input, _uM("class" to "search-input", "modelValue" to unref(date), "readonly" to "", "size" to 24, "radius" to 10, "textAlign" to "center", "marginTop" to 10, "padding" to "20rpx 16rpx", "color" to "#96a6c2", "backgroundColor" to "rgba(150, 166, 194, 0.2)", "onClick" to showDatePicker), null, 8, _uA("modelValue")),
                                _cV(_component_fui_input, _uM("class" to "option-input", "modelValue" to unref(selectOption), "readonly" to "", "size" to 24, "radius" to 10, "textAlign" to "center", "marginTop" to 10, "padding" to "20rpx 8rpx", "color" to "#96a6c2", "backgroundColor" to "rgba(150, 166, 194, 0.2)", "onClick" to showPicker), null, 8, _uA("modelValue"))
                            )),
                            if (isTrue(unref(controlModuleList).length > 0 && !unref(isChartDisplay))) {
                                // Table view, used only in table mode when the device has modules.
                                // It shows a header row, then the rows or an empty placeholder.
                                _cE("view", _uM("key" to 0, "class" to "table"), _uA(
                                    _cE("view", _uM("class" to "th"), _uA(
                                        _cE("text", _uM("class" to "th-item index"), _tD(_ctx.`$t`("no.")), 1),
                                        _cE("text", _uM("class" to "th-item property"), _tD(_ctx.`$t`("property")), 1),
                                        _cE("text", _uM("class" to "th-item value"), _tD(_ctx.`$t`("value")), 1),
                                        _cE("text", _uM("class" to "th-item unit"), _tD(_ctx.`$t`("unit")), 1),
                                        _cE("text", _uM("class" to "th-item date"), _tD(_ctx.`$t`("date")), 1)
                                    )),
                                    _cE("view", _uM("class" to "content"), _uA(
                                        if (unref(tableData).length > 0) {
                                            // Reaching the end of this list calls
                                            // `onScrollBottom`, which appends the next page to
                                            // `tableData`.
                                            _cE("scroll-view", _uM("key" to 0, "style" to _nS(_uM("height" to "100%")), "onScrolltolower" to onScrollBottom), _uA(
                                                _cE(Fragment, null, RenderHelpers.renderList(unref(tableData), fun(item, index, __index, _cached): Any {
                                                    return _cE("view", _uM("class" to "tr"), _uA(
                                                        _cE("text", _uM("class" to "index"), _tD(index + 1), 1),
                                                        _cE("text", _uM("class" to "property"), _tD(item.controlModuleName), 1),
                                                        _cE("text", _uM("class" to "value"), _tD(item.value), 1),
                                                        _cE("text", _uM("class" to "unit"), _tD(item.unit), 1),
                                                        // time part of the collection time without the seconds
                                                        _cE("text", _uM("class" to "date"), _tD(if (item.collectionTime != null) item.collectionTime!!.split(" ")[1].replace(UTSRegExp(":.{2}$", ""), "") else ""), 1)
                                                    ))
                                                }), 256)
                                            ), 36)
                                        } else {
                                            // Shown while `tableData` is empty, including right
                                            // after a page-1 load clears it.
                                            _cE("view", _uM("key" to 1, "style" to _nS(_uM("flex" to "1"))), _uA(
                                                _cV(_component_cp_empty, _uM("isFixed" to true))
                                            ), 4)
                                        }
                                    ))
                                ))
                            } else if (unref(controlModuleId) == "all") {
                                // With "all" selected in chart mode, one line chart is drawn per
                                // module, and each gets the same `search` window.
                                _cE("view", _uM("key" to 1, "class" to "table"), _uA(
                                    _cE("scroll-view", _uM("style" to _nS(_uM("height" to "100%"))), _uA(
                                        _cE(Fragment, null, RenderHelpers.renderList(unref(controlModuleList), fun(item, index, __index, _cached): Any {
                                            return _cV(_component_cp_line_echart, _uM("moduleId" to item.controlModuleId, "date" to unref(search)), null, 8, _uA("moduleId", "date"))
                                        }), 256)
                                    ), 4)
                                ))
                            } else {
                                // This branch is reached either in chart mode for a single module,
                                // or in table mode when the device has no modules, which shows the
                                // empty placeholder.
                                if (isTrue(unref(isChartDisplay))) {
                                    // A single chart is drawn for the selected module and redraws
                                    // when `controlModuleId` or `search` changes.
                                    _cV(_component_cp_line_echart, _uM("key" to 2, "moduleId" to unref(controlModuleId), "date" to unref(search)), null, 8, _uA("moduleId", "date"))
                                } else {
                                    _cE("view", _uM("key" to 3, "style" to _nS(_uM("flex" to "1"))), _uA(
                                        _cV(_component_cp_empty, _uM("isFixed" to true))
                                    ), 4)
                                }
                            }
                        ))
                    ), 4),
                    _cV(_component_cp_date_picker, _uM("visible" to unref(isDatePickerVisible), "default" to unref(date), "type" to "date", "onDatePickerSubmit" to selectDate), null, 8, _uA("visible", "default")),
                    _cV(_component_cp_picker, _uM("visible" to unref(isPickerVisible), "default" to unref(selectOption), "options" to selectOptions, "onPickerSubmit" to changeSelectTime), null, 8, _uA("visible", "default"))
                ), 64)
            }
        }
        /**
         * Built lazily on first access from `styles0` through `_nCS`.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM())
        var propsNeedCastKeys: UTSArray<String> = _uA()
        var components: Map<String, CreateVueComponent> = _uM()
        /**
         * A getter, so the style map is rebuilt on each read. Keys are class names mapped to the
         * ancestor selectors they apply under.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // `.container` is a flex box whose height comes from `navigationBarHeight`.
                // `.list`, `.table` and `.content` use flex-grow 1 with basis 0%, so the table
                // fills the remaining height and its scroll-view can scroll. Active tabs use
                // `.actived` for the blue text and underline.
                return _uM("container" to _pS(_uM("backgroundColor" to "#eaf1fd", "paddingTop" to "20rpx", "paddingRight" to "20rpx", "paddingBottom" to "20rpx", "paddingLeft" to "20rpx", "display" to "flex", "boxSizing" to "border-box")), "header" to _uM(".container " to _uM("height" to "70rpx", "position" to "relative", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "center")), "back-btn" to _uM(".container .header " to _uM("position" to "absolute", "left" to 0, "top" to "50%", "transform" to "translateY(-50%)")), "tool-btn" to _uM(".container .header " to _uM("position" to "absolute", "left" to "auto", "top" to "50%", "transform" to "translateY(-50%)", "right" to 0)), "list" to _uM(".container " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "display" to "flex")), "search" to _uM(".container .list " to _uM("display" to "flex", "flexDirection" to "row", "marginBottom" to "10rpx", "alignItems" to "center", "justifyContent" to "space-between")), "search-input" to _uM(".container .list .search " to _uM("width" to "60%", "marginRight" to "20rpx")), "option-input" to _uM(".container .list .search " to _uM("width" to "35%")), "tabs" to _uM(".container .list " to _uM("display" to "flex", "flexDirection" to "row")), "tab-item" to _uM(".container .list .tabs " to _uM("paddingTop" to "20rpx", "paddingRight" to "30rpx", "paddingBottom" to "20rpx", "paddingLeft" to "30rpx", "fontSize" to "30rpx", "color" to "#96a6c2", "borderBottomWidth" to 2, "borderBottomStyle" to "solid", "borderBottomColor" to "rgba(0,0,0,0)", "boxSizing" to "border-box", "whiteSpace" to "nowrap", "lines" to 1), ".container .list .tabs .actived" to _uM("color" to "#006de7", "borderBottomColor" to "#006de7")), "table" to _uM(".container .list " to _uM("display" to "flex", "flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%")), "th" to _uM(".container .list .table " to _uM("display" to "flex", "flexDirection" to "row", "alignItems" to "center", "borderBottomWidth" to 1, "borderBottomStyle" to "solid", "borderBottomColor" to "#eaf1fd", "marginBottom" to "2rpx", "backgroundColor" to "#ffffff")), "tr" to _uM(".container .list .table " to _uM("display" to "flex", "flexDirection" to "row", "alignItems" to "center", "borderBottomWidth" to 1, "borderBottomStyle" to "solid", "borderBottomColor" to "#eaf1fd")), "th-item" to _uM(".container .list .table " to _uM("fontWeight" to "bold", "fontSize" to "24rpx")), "content" to _uM(".container .list .table " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "backgroundColor" to "#ffffff")), "index" to _uM(".container .list .table " to _uM("width" to "80rpx", "paddingTop" to "20rpx", "paddingRight" to 0, "paddingBottom" to "20rpx", "paddingLeft" to 0, "textAlign" to "center")), "property" to _uM(".container .list .table " to _uM("width" to "200rpx", "paddingTop" to "20rpx", "paddingRight" to 0, "paddingBottom" to "20rpx", "paddingLeft" to 0, "textAlign" to "center")), "value" to _uM(".container .list .table " to _uM("width" to "100rpx", "paddingTop" to "20rpx", "paddingRight" to 0, "paddingBottom" to "20rpx", "paddingLeft" to 0, "textAlign" to "center")), "unit" to _uM(".container .list .table " to _uM("width" to "100rpx", "paddingTop" to "20rpx", "paddingRight" to 0, "paddingBottom" to "20rpx", "paddingLeft" to 0, "textAlign" to "center")), "date" to _uM(".container .list .table " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "paddingTop" to "20rpx", "paddingRight" to 0, "paddingBottom" to "20rpx", "paddingLeft" to 0, "textAlign" to "center")))
            }
    }
}
