/*
 * Shows a device overview page: device groups as a horizontal tab strip, and below it a
 * searchable, paged list of device cards for the selected group. When the page is shown,
 * pageShowFun loads the first page of groups, picks a group from storage or takes the first one,
 * and loads that group's first device page. Every device load ends by restarting a 5-second
 * interval that calls getState, which copies fresh state fields onto the listed devices in place.
 * Scrolling to the end of the tabs or of the cards requests the next page, guarded by the loading
 * flags. All state lives in refs captured by the setup closure, and timerId is shared by getDevice
 * and the hide hook.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.*
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.onPageHide
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise

/**
 * Page component whose constructor only forwards the instance and renderer to Page; all behaviour
 * comes from the companion's setup, styles and option fields.
 */
open class GenPagesDeviceIndex : Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
    }
    companion object {
        /**
         * Builds the page's reactive state and handlers, registers the show and hide hooks and the
         * keyword watcher, then returns the render function that reads this state.
         */
        var setup: (__props: GenPagesDeviceIndex) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesDeviceIndex
            val _cache = __ins.renderCache
            // Set on every page show to the window height minus the status bar height, and used as
            // the container's pixel height.
            var contentHeight = ref<Number>(0)
            var loading = ref(true)
            var deviceGroupId = ref("")
            var lastDeviceGroupId = ref("")
            var keyword = ref("")
            var deviceGroupList = ref(UTSArray<TDeviceGroup>())
            // groupIndex is the last group page loaded. groupPageCount comes from the response's
            // rdCount and is compared against requested page numbers, so it works as the highest
            // page that may still be fetched.
            var groupIndex = ref<Number>(1)
            var groupPageCount = ref<Number>(0)
            var groupLoading = ref(false)
            var deviceList = ref(UTSArray<TDevice>())
            // Same paging pair as groupIndex/groupPageCount, but for the device list of the
            // selected group.
            var deviceIndex = ref<Number>(1)
            var devicePageCount = ref<Number>(0)
            var deviceLoading = ref(false)
            // Plain variable rather than a ref, holding the id of the polling interval; 0 marks
            // that no interval is running. getDevice replaces it and onPageHide clears it.
            var timerId: Number = 0
            // Plain Boolean set by the search input's focus and blur handlers and read only by the
            // keyword watcher.
            var isFocus = false
            // Refreshes the state of the devices currently listed
            val getState = fun(): UTSPromise<Unit> {
                // Sends the serial numbers of every listed device in one request, then, for each
                // listed device, copies deviceState, collectionTime and controlModuleList from the
                // response entry with the same serialNumber. Devices with no matching entry keep
                // their old values, and a null data field leaves the whole list untouched.
                return wrapUTSPromise(suspend {
                    val response = requestDeviceState({
                        this.token = getToken()
                        this.serialNumbers = deviceList.value.map(fun(item): String {
                            return item.serialNumber
                        }
                        )
                    }
                    )
                    if (response.data != null) {
                        val states = response.data as UTSArray<TDevice>
                        deviceList.value.forEach(fun(item){
                            val state = states.find(fun(s): Boolean {
                                return s.serialNumber == item.serialNumber
                            }
                            )
                            if (state != null) {
                                item.deviceState = state.deviceState
                                item.collectionTime = state.collectionTime
                                item.controlModuleList = state.controlModuleList
                            }
                        }
                        )
                    }
                }
                )
            }
            // Loads one page of devices of a group and restarts the state polling
            val getDevice = fun(groupId: String, page: Number): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // Page 1 empties the list and resets the count before the request, so a newly
                    // selected group never shows the previous group's cards. For later pages, a
                    // page beyond the known count returns at once, without a request or a timer
                    // restart. Example: with devicePageCount 3, page 4 returns here.
                    if (numberEquals(page, 1)) {
                        deviceList.value = UTSArray<TDevice>()
                        devicePageCount.value = 0
                    } else if (page > devicePageCount.value) {
                        return@w
                    }
                    deviceLoading.value = true
                    try {
                        val response = requestDeviceList({
                            this.deviceGroupId = groupId
                            this.index = page
                            this.token = getToken()
                            this.keyword = keyword.value
                        }
                        )
                        // Appends the new page to the cards already shown. With null data the list
                        // stays as it is, but the index and count below are still updated.
                        if (response.data != null) {
                            deviceList.value = deviceList.value.concat(response.data as UTSArray<TDevice>)
                        }
                        deviceIndex.value = page
                        devicePageCount.value = response.rdCount
                    }
                     finally {
                        deviceLoading.value = false
                    }
                    // Clearing before setting keeps at most one polling interval alive, however
                    // many pages or groups are loaded. Each successful load restarts the 5000 ms
                    // period.
                    clearInterval(timerId)
                    timerId = setInterval(fun(){
                        getState()
                    }
                    , 5000)
                }
                )
            }
            // Switches to a group and reloads its first device page under the full-page loading
            // flag. The group id is set first so the tab highlight moves before the request
            // finishes.
            val query = fun(groupId: String): UTSPromise<Unit> {
                return wrapUTSPromise(suspend {
                    loading.value = true
                    try {
                        deviceGroupId.value = groupId
                        await(getDevice(groupId, 1))
                    }
                     finally {
                        loading.value = false
                    }
                }
                )
            }
            // Page 1 is always fetched; other pages are skipped once past groupPageCount. The
            // current tabs stay on screen during the request, because page 1 replaces the list
            // only after the response arrives, while later pages are appended.
            val getDeviceGroupList = fun(page: Number): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (!numberEquals(page, 1) && page > groupPageCount.value) {
                        return@w
                    }
                    groupLoading.value = true
                    try {
                        val response = requestDeviceGroupList({
                            this.index = page
                            this.token = getToken()
                        }
                        )
                        // A null data field is treated as an empty page, so a page-1 reload with
                        // no data clears the tabs.
                        val list = (response.data ?: UTSArray<TDeviceGroup>()) as UTSArray<TDeviceGroup>
                        deviceGroupList.value = if (numberEquals(page, 1)) {
                            list
                        } else {
                            deviceGroupList.value.concat(list)
                        }
                        groupIndex.value = page
                        groupPageCount.value = response.rdCount
                    }
                     finally {
                        groupLoading.value = false
                    }
                }
                )
            }
            // Handler for the tab strip scrolled to its end. It does nothing while a group page or
            // a full-page load is in progress, which prevents duplicate requests for the same
            // page. Example: with groupIndex 2 it asks for page 3, which getDeviceGroupList
            // ignores if groupPageCount is 2.
            val onScrollRight = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (groupLoading.value || loading.value) {
                        return@w
                    }
                    await(getDeviceGroupList(groupIndex.value + 1))
                }
                )
            }
            // Handler for the card list scrolled to its bottom: asks for the next device page of
            // the selected group, with the same guard against overlapping loads.
            val onScrollBottom = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (deviceLoading.value || loading.value) {
                        return@w
                    }
                    await(getDevice(deviceGroupId.value, deviceIndex.value + 1))
                }
                )
            }
            // Runs on every page show. Groups must load first because the fallback choice of group
            // needs the list. A group id saved in storage wins over the current one, and an empty
            // current id then falls back to the first tab. lastDeviceGroupId is written only here,
            // after the devices have loaded.
            val pageShowFun = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend {
                    loading.value = true
                    try {
                        await(getDeviceGroupList(1))
                        // takeIf turns an empty stored string into null, so the current group id
                        // is kept instead of being blanked.
                        deviceGroupId.value = (getStorageSync("deviceGroupId") as String?)?.takeIf { it != "" } ?: deviceGroupId.value
                        if (deviceGroupId.value == "" && deviceGroupList.value.length > 0) {
                            deviceGroupId.value = deviceGroupList.value[0].deviceGroupId
                        }
                        await(getDevice(deviceGroupId.value, 1))
                        lastDeviceGroupId.value = deviceGroupId.value
                    }
                     finally {
                        loading.value = false
                    }
                }
                )
            }
            // Saves the tapped device as a JSON string, plus the current group id, before
            // navigating. The stored group id is read back by pageShowFun on return, so the same
            // tab is selected again.
            val goDetail = fun(device: TDevice) {
                setStorageSync("device", JSON.stringify(device))
                setStorageSync("deviceGroupId", deviceGroupId.value)
                tools.page.nav("/pages/device/detailTable")
            }
            // pageShowFun is started without awaiting, so the height and tab texts update while
            // the data is still loading.
            onPageShow(fun(){
                pageShowFun()
                contentHeight.value = getWindowInfo().windowHeight - getWindowInfo().statusBarHeight
                tools.tab.updateTabsText()
            }
            )
            // Stops the state polling while the page is hidden; the next show reloads devices, and
            // that load starts a new interval.
            onPageHide(fun(){
                clearInterval(timerId)
                timerId = 0
            }
            )
            // Reloads the current group once the search text is cleared outside of input focus
            watch(fun(): String {
                return keyword.value
            }
            , fun(value: String){
                if (value == "" && !isFocus) {
                    query(deviceGroupId.value)
                }
            }
            )
            // Render function: loading overlay, top bar, header, group tabs, search input, and
            // either the device cards or an empty placeholder.
            return fun(): Any? {
                val _component_cp_loading = resolveEasyComponent("cp-loading", GenComponentsCpLoadingCpLoadingClass)
                val _component_cp_page_top = resolveEasyComponent("cp-page-top", GenComponentsCpPageTopCpPageTopClass)
                val _component_fui_avatar = resolveEasyComponent("fui-avatar", GenUniModulesFirstuiUvueComponentsFuiAvatarFuiAvatarClass)
                val _component_fui_icon = resolveEasyComponent("fui-icon", GenUniModulesFirstuiUvueComponentsFuiIconFuiIconClass)
                val _component_fui_input = resolveEasyComponent("fui-input", GenUniModulesFirstuiUvueComponentsFuiInputFuiInputClass)
                val _component_cp_empty = resolveEasyComponent("cp-empty", GenComponentsCpEmptyCpEmptyClass)
                return _cE(Fragment, null, _uA(
                    _cV(_component_cp_loading, _uM("isShow" to unref(loading)), null, 8, _uA(
                        "isShow"
                    )),
                    _cV(_component_cp_page_top),
                    _cE("view", _uM("class" to "container", "style" to _nS(_uM("height" to (unref(contentHeight) + "px")))), _uA(
                        _cE("view", _uM("class" to "header"), _uA(
                            _cV(_component_fui_avatar, _uM("class" to "avatar", "size" to "small", "src" to "/static/logo.png", "text" to "U", "onClick" to fun(){
                                unref(tools).page.nav("/pages/user/userInfo")
                            }
                            ), null, 8, _uA(
                                "onClick"
                            )),
                            _cE("text", _uM("style" to _nS(_uM("font-weight" to "bold"))), _tD(_ctx.`$t`("deviceOverview")), 5)
                        )),
                        _cE("view", _uM("class" to "list"), _uA(
                            _cE("scroll-view", _uM("class" to "tabs", "direction" to "horizontal", "onScrolltolower" to onScrollRight), _uA(
                                _cE(Fragment, null, RenderHelpers.renderList(unref(deviceGroupList), fun(group, _, __index, _cached): Any {
                                    // Each tab gets the actived class only when its id equals the
                                    // selected deviceGroupId; tapping it reloads devices for that
                                    // group.
                                    return _cE("text", _uM("class" to _nC(_uA(
                                        "tab-item",
                                        _uM("actived" to (unref(deviceGroupId) == group.deviceGroupId))
                                    )), "onClick" to fun(){
                                        query(group.deviceGroupId)
                                    }
                                    ), _tD(group.deviceGroupName), 11, _uA(
                                        "onClick"
                                    ))
                                }
                                ), 256)
                            ), 32),
                            _cV(_component_fui_input, _uM("class" to "search-input", "modelValue" to unref(keyword), "onUpdate:modelValue" to fun(`$event`: String){
                                // Two-way binding for the search text; each change also fires the
                                // keyword watcher.
                                keyword = trySetRefValue(keyword, `$event`)
                            }, "placeholder" to _ctx.`$t`("search"), "size" to 24, "radius" to 20, "color" to "#96a6c2", "padding" to "20rpx 16rpx", "backgroundColor" to "rgba(150, 166, 194, 0.2)", "marginTop" to 20, "clearable" to true, "onConfirm" to fun(){
                                query(unref(deviceGroupId))
                            }, "onFocus" to fun(){
                                // isFocus is a plain Boolean, so the plain assignment branch is
                                // the one that updates it here and in the blur handler.
                                if (isRef(isFocus)) {
                                    trySetRefValue(isFocus, true)
                                } else {
                                    isFocus = true
                                }
                            }, "onBlur" to fun(){
                                if (isRef(isFocus)) {
                                    trySetRefValue(isFocus, false)
                                } else {
                                    isFocus = false
                                }
                            }), _uM("left" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _cV(_component_fui_icon, _uM("style" to _nS(_uM("margin-right" to "20rpx")), "name" to "search", "color" to "#96a6c2", "size" to 30), null, 8, _uA(
                                        "style"
                                    ))
                                )
                            }), "_" to 1), 8, _uA(
                                "modelValue",
                                "placeholder",
                                "onConfirm",
                                "onFocus",
                                "onBlur"
                            )),
                            if (unref(deviceList).length > 0) {
                                _cE("view", _uM("key" to 0, "class" to "content"), _uA(
                                    _cE("scroll-view", _uM("style" to _nS(_uM("height" to "100%")), "scroll" to "", "onScrolltolower" to onScrollBottom), _uA(
                                        _cE(Fragment, null, RenderHelpers.renderList(unref(deviceList), fun(device, _, __index, _cached): Any {
                                            return _cE("view", _uM("class" to "card", "onClick" to fun(){
                                                goDetail(device)
                                            }
                                            ), _uA(
                                                _cE("view", _uM("class" to "title-view"), _uA(
                                                    _cE("text", _uM("class" to "group-name"), _tD(device.deviceName), 1),
                                                    _cE("text", _uM("class" to "status-tag", "style" to _nS(_uM("background-color" to if (numberEquals(device.deviceState, 0)) {
                                                        "#1cc6b1"
                                                    } else {
                                                        "#96a6c2"
                                                    }))), _tD(if (numberEquals(device.deviceState, 0)) {
                                                        _ctx.`$t`("online")
                                                    } else {
                                                        _ctx.`$t`("offline")
                                                    }), 5)
                                                )),
                                                _cE("view", _uM("class" to "info"), _uA(
                                                    _cE("text", _uM("class" to "info-text"), _tD(device.serialNumber), 1),
                                                    _cE("text", _uM("class" to "info-text"), _tD(device.collectionTime), 1)
                                                )),
                                                _cE("view", _uM("class" to "properties"), _uA(
                                                    _cE(Fragment, null, RenderHelpers.renderList(device.controlModuleList, fun(module, _, __index, _cached): Any {
                                                        // One cell per control module. Three cells fit on a
                                                        // row because of the 33.3% width in the styles.
                                                        return _cE("view", _uM("class" to "property"), _uA(
                                                            _cE("text", _uM("class" to "property-name"), _tD(module.controlModuleName), 1),
                                                            _cE("text", _uM("class" to "property-value"), _tD("${if (module.value != "" && module.value != null) {
                                                                module.value!!
                                                            } else {
                                                                "--"
                                                            }}${if (module.value != "" && module.value != null) {
                                                                module.unit
                                                            } else {
                                                                ""
                                                            }}"), 1)
                                                        ))
                                                    }
                                                    ), 256)
                                                ))
                                            ), 8, _uA(
                                                "onClick"
                                            ))
                                        }
                                        ), 256)
                                    ), 36)
                                ))
                            } else {
                                _cE("view", _uM("key" to 1, "class" to "content"), _uA(
                                    _cV(_component_cp_empty, _uM("isFixed" to true))
                                ))
                            }
                        ))
                    ), 4)
                ), 64)
            }
        }
        /**
         * Normalized once, on first access, from the single style table styles0.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // Keyed by class name, then by the ancestor selector chain the rule applies under.
                // For example, tab-item has a base rule under .container .tabs and a colored
                // underline rule when the tab also has the actived class.
                return _uM("container" to _pS(_uM("backgroundColor" to "#eaf1fd", "paddingTop" to "20rpx", "paddingRight" to "20rpx", "paddingBottom" to "20rpx", "paddingLeft" to "20rpx", "display" to "flex", "boxSizing" to "border-box")), "header" to _uM(".container " to _uM("height" to "70rpx", "position" to "relative", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "center")), "avatar" to _uM(".container .header " to _uM("position" to "absolute", "left" to 0, "top" to "50%", "transform" to "translateY(-50%)")), "list" to _uM(".container " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "display" to "flex")), "search-input" to _uM(".container .list " to _uM("marginBottom" to "10rpx")), "tabs" to _uM(".container " to _uM("display" to "flex", "flexDirection" to "row")), "tab-item" to _uM(".container .tabs " to _uM("paddingTop" to "20rpx", "paddingRight" to "30rpx", "paddingBottom" to "20rpx", "paddingLeft" to "30rpx", "fontSize" to "30rpx", "color" to "#96a6c2", "borderBottomWidth" to 2, "borderBottomStyle" to "solid", "borderBottomColor" to "rgba(0,0,0,0)", "boxSizing" to "border-box", "whiteSpace" to "nowrap", "lines" to 1), ".container .tabs .actived" to _uM("color" to "#006de7", "borderBottomColor" to "#006de7")), "content" to _uM(".container " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%")), "card" to _uM(".container .content " to _uM("marginBottom" to "20rpx", "backgroundColor" to "#ffffff", "borderTopLeftRadius" to "20rpx", "borderTopRightRadius" to "20rpx", "borderBottomRightRadius" to "20rpx", "borderBottomLeftRadius" to "20rpx", "paddingTop" to "20rpx", "paddingRight" to "20rpx", "paddingBottom" to "20rpx", "paddingLeft" to "20rpx")), "title-view" to _uM(".container .content .card " to _uM("display" to "flex", "flexDirection" to "row", "justifyContent" to "space-between", "alignItems" to "center")), "group-name" to _uM(".container .content .card .title-view " to _uM("fontSize" to "32rpx", "fontWeight" to "bold")), "status-tag" to _uM(".container .content .card .title-view " to _uM("fontSize" to "28rpx", "color" to "#ffffff", "paddingTop" to 3, "paddingRight" to 7, "paddingBottom" to 3, "paddingLeft" to 7, "borderTopLeftRadius" to 5, "borderTopRightRadius" to 5, "borderBottomRightRadius" to 5, "borderBottomLeftRadius" to 5)), "info" to _uM(".container .content .card " to _uM("marginTop" to "10rpx", "display" to "flex", "flexDirection" to "row", "justifyContent" to "space-between")), "info-text" to _uM(".container .content .card .info " to _uM("fontSize" to "24rpx", "color" to "#868686")), "properties" to _uM(".container .content .card " to _uM("display" to "flex", "flexDirection" to "row", "flexWrap" to "wrap")), "property" to _uM(".container .content .card .properties " to _uM("width" to "33.3%", "boxSizing" to "border-box", "paddingTop" to 0, "paddingRight" to "20rpx", "paddingBottom" to 0, "paddingLeft" to "20rpx", "marginTop" to "30rpx")), "property-name" to _uM(".container .content .card .properties .property " to _uM("textAlign" to "center", "color" to "#868686", "fontSize" to "28rpx", "textOverflow" to "ellipsis", "lines" to 2)), "property-value" to _uM(".container .content .card .properties .property " to _uM("textAlign" to "center", "color" to "#2b2b2b", "fontSize" to "32rpx", "fontWeight" to "bold", "marginTop" to "20rpx")))
            }
        /**
         * The page declares no props, emits, injections or local components; the components it
         * renders are resolved by name in the render function.
         */
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM())
        var propsNeedCastKeys = UTSArray<String>()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
