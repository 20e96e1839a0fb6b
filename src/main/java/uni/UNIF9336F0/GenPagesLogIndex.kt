/*
 * Shows a log list page that, each time the page is shown, resets the search range to today from
 * 00:00:00 to 23:59:59, loads page 1 of log records for that range and renders them as cards. The
 * cards sit in a scroll view that asks for the next page when scrolled to the bottom. All state is
 * created once in setup as refs and one reactive object, and is shared by getList, onScrollBottom,
 * the date picker handlers and the render function. Only getList writes page, total, logs and
 * isListMax. The loading flag keeps onScrollBottom to one next-page request at a time.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.getStorageSync as uni_getStorageSync
import io.dcloud.uniapp.extapi.getWindowInfo as uni_getWindowInfo
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.RenderHelpers
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.reactive
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.toTypedArray
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.JSON
import io.dcloud.uts.await
import io.dcloud.uts.wrapUTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts.minus
import io.dcloud.uts.plus
import io.dcloud.uts.compareTo
import io.dcloud.uts.times
import io.dcloud.uts.numberEquals

/**
 * Page component whose behaviour lives in the companion: setup builds the state and returns the
 * render function, and the other companion fields hold styles and empty component options.
 */
open class GenPagesLogIndex : Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String?): super(__ins, __renderer)
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenPagesLogIndex) -> Any? = fun(__props: GenPagesLogIndex): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesLogIndex
            val _cache = __ins.renderCache
            // Container height in px: window height minus status bar height, recomputed on each
            // page show.
            val height = ref<Number>(0)
            // Starts true so the loading overlay shows and onScrollBottom ignores scroll events
            // until the first load in pageShowFun finishes.
            val loading = ref<Boolean>(true)
            var page = ref<Number>(1)
            var total = ref<Number>(0)
            // Start and end time strings passed as-is to getLogList; being reactive, the range
            // text in the input and the picker's default range re-render when either changes.
            var search = reactive<TLogSearch>(TLogSearch("", ""))
            // Starts true, but pageShowFun hides the picker before the first load.
            val visible = ref<Boolean>(true)
            var logs = ref<UTSArray<TLog>>(_uA())
            val isListMax = ref<Boolean>(false)
            val avatar = ref("")
            // Loads one page for the current search range, storing the page number first. Page 1
            // replaces logs and later pages append to them. An empty record list clears logs only
            // on page 1; on a later page the list stays as it was.
            val getList = fun(number: Number): UTSPromise<Unit> {
                return wrapUTSPromise({
                    page.value = number
                    val res = await(getLogList(page.value, search))
                    if (res != null) {
                        // A null total counts as 0. With total 75, page 2 gives 75 <= 60, which is
                        // false, and page 3 gives 75 <= 90, which is true, so scrolling stops
                        // after the third page.
                        total.value = if (res.total == null) { 0 } else { res.total!! }
                        // no further pages once the loaded pages of 30 cover the total
                        isListMax.value = total.value <= page.value * 30
                        if (res.recordResults != null && (res.recordResults!! as UTSArray<*>).length > 0) {
                            if (numberEquals(page.value, 1)) {
                                // The records are serialized and parsed again so they come back as
                                // a UTSArray of TLog instead of the raw result type.
                                logs.value = JSON.parse<UTSArray<TLog>>(JSON.stringify(res.recordResults!!))!!
                            } else {
                                // Spreads the parsed page onto the end of the existing array so
                                // earlier pages stay in place.
                                logs.value.push(*JSON.parse<UTSArray<TLog>>(JSON.stringify(res.recordResults!!))!!.toTypedArray())
                            }
                        } else if (numberEquals(page.value, 1)) {
                            logs.value = _uA<TLog>()
                        }
                    } else {
                        // A null result on page 1 clears the list and total. On later pages the
                        // list is kept and the page number rolls back, so the next scroll asks for
                        // the same page again.
                        if (numberEquals(page.value, 1)) {
                            total.value = 0
                            logs.value = _uA<TLog>()
                        } else {
                            page.value = page.value - 1
                        }
                        // Reset to false so a failed load never blocks further scroll attempts.
                        isListMax.value = false
                    }
                }
                )
            }
            // Fetches the next page when the scroll view reaches its bottom.
            val onScrollBottom = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // Skips when every record is loaded or a request is in flight. Setting loading
                    // before the await drops any further bottom events until this page returns.
                    if (isListMax.value || loading.value) {
                        return@w
                    }
                    loading.value = true
                    // getList stores the new page number before the request runs, and moves it
                    // back when the request returns null so the same page is tried again.
                    await(getList(page.value + 1))
                    loading.value = false
                }
                )
            }
            // Shows the range picker when the read-only range input is tapped.
            val openDatePicker = fun(){
                visible.value = true
            }
            // Handles the picker's submit. A null date hides the picker and keeps the current
            // range. Otherwise elements 0 and 1 become the new start and end, and the list reloads
            // from page 1.
            val onDatePickerSubmit = fun(date: UTSArray<String>?){
                visible.value = false
                if (date == null) {
                    return
                }
                search.startTime = date[0]
                search.endTime = date[1]
                getList(1)
            }
            // Resets the page to today's range and reloads it on every show, so returning to the
            // page drops earlier pages and any range picked before.
            val pageShowFun = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend {
                    visible.value = false
                    val date: Date = Date()
                    // getMonth is passed back into the Date constructor unchanged, so both use the
                    // same month numbering. The start is midnight and the end is 23:59:59 of the
                    // same day, each formatted by tools.date.format.
                    search.startTime = tools.date.format(Date(date.getFullYear(), date.getMonth(), date.getDate(), 0, 0, 0))
                    search.endTime = tools.date.format(Date(date.getFullYear(), date.getMonth(), date.getDate(), 23, 59, 59))
                    loading.value = true
                    await(getList(1))
                    // Read after the list load, while the loading overlay is still up; the storage
                    // value is cast to String.
                    avatar.value = uni_getStorageSync("avatar") as String
                    loading.value = false
                }
                )
            }
            // pageShowFun is not awaited here, so the height and tab texts update at once while
            // the list is still loading.
            onPageShow(fun(){
                pageShowFun()
                // For example, windowHeight 800 and statusBarHeight 24 give 776, rendered as the
                // style "776px" on the container.
                height.value = (uni_getWindowInfo().windowHeight - uni_getWindowInfo().statusBarHeight)
                tools.tab.updateTabsText()
            })
            // Render function, rerun whenever a ref or reactive value it reads changes.
            return fun(): Any? {
                val _component_cp_loading = resolveEasyComponent("cp-loading", GenComponentsCpLoadingCpLoadingClass)
                val _component_cp_page_top = resolveEasyComponent("cp-page-top", GenComponentsCpPageTopCpPageTopClass)
                val _component_fui_avatar = resolveEasyComponent("fui-avatar", GenUniModulesFirstuiUvueComponentsFuiAvatarFuiAvatarClass)
                val _component_fui_input = resolveEasyComponent("fui-input", GenUniModulesFirstuiUvueComponentsFuiInputFuiInputClass)
                val _component_fui_icon = resolveEasyComponent("fui-icon", GenUniModulesFirstuiUvueComponentsFuiIconFuiIconClass)
                val _component_fui_tag = resolveEasyComponent("fui-tag", GenUniModulesFirstuiUvueComponentsFuiTagFuiTagClass)
                val _component_cp_empty = resolveEasyComponent("cp-empty", GenComponentsCpEmptyCpEmptyClass)
                val _component_cp_range_picker = resolveEasyComponent("cp-range-picker", GenComponentsCpRangePickerCpRangePickerClass)
                // Root fragment with, in order, the loading overlay, the page top bar, the main
                // container and the range picker. The trailing numbers are Vue patch flags; for
                // example, 8 with a name list marks only those props as changing between renders.
                return _cE(Fragment, null, _uA(
                    _cV(_component_cp_loading, _uM("isShow" to unref(loading)), null, 8, _uA(
                        "isShow"
                    )),
                    _cV(_component_cp_page_top),
                    _cE("view", _uM("class" to "container", "style" to _nS(_uM("height" to (unref(height) + "px")))), _uA(
                        _cE("view", _uM("class" to "header"), _uA(
                            _cV(_component_fui_avatar, _uM("class" to "avatar", "size" to "small", "src" to "/static/logo.png", "text" to "U", "onClick" to fun(){
                                // Tapping the avatar opens the user info page.
                                unref(tools).page.nav("/pages/user/userInfo")
                            }), null, 8, _uA(
                                "onClick"
                            )),
                            _cE("text", _uM("style" to _nS(_uM("font-weight" to "bold"))), _tD(_ctx.`$t`("log")), 5)
                        )),
                        _cV(_component_fui_input, _uM("modelValue" to unref(search).startTime + " ~ " + unref(search).endTime, "readonly" to "", "size" to 24, "radius" to 20, "textAlign" to "center", "marginTop" to 10, "padding" to "20rpx 16rpx", "color" to "#96a6c2", "backgroundColor" to "rgba(150, 166, 194, 0.2)", "onClick" to openDatePicker), null, 8, _uA(
                            "modelValue"
                        )),
                        _cE("view", _uM("class" to "list"), _uA(
                            if (unref(logs).length > 0) {
                                // The scroll list is rendered only when logs is not empty, and its
                                // scroll-to-lower event drives paging. Keys 0 and 1 let Vue tell
                                // this branch from the empty-state branch.
                                _cE("scroll-view", _uM("key" to 0, "class" to "scroll-list", "onScrolltolower" to onScrollBottom), _uA(
                                    _cE(Fragment, null, RenderHelpers.renderList(unref(logs), fun(log, __key, __index, _cached): Any {
                                        return _cE("view", _uM("class" to "card"), _uA(
                                            _cV(_component_fui_icon, _uM("name" to "order", "size" to 40)),
                                            _cE("view", _uM("class" to "content"), _uA(
                                                _cE("view", _uM("class" to "title"), _uA(
                                                    _cE("text", _uM("class" to "name"), _tD(log.action), 1),
                                                    _cV(_component_fui_tag, _uM("text" to log.loginName, "padding" to "8rpx 16rpx", "background" to "#5d5fef", "color" to "#fff"), null, 8, _uA(
                                                        "text"
                                                    )),
                                                    _cE("text", _uM("class" to "platform"), _tD(if (numberEquals(log.platform, 1)) {
                                                        // A platform value of 1 shows the web label; any
                                                        // other value shows the android label.
                                                        _ctx.`$t`("web")
                                                    } else {
                                                        _ctx.`$t`("android")
                                                    }), 1)
                                                )),
                                                _cE("view", _uM("class" to "info"), _uA(
                                                    _cE("text", _uM("class" to "info-text"), _tD(log.createDateTime), 1)
                                                )),
                                                _cE("text", _uM("class" to "detail"), _tD(log.description), 1)
                                            ))
                                        ))
                                    }
                                    ), 256)
                                ), 32)
                            } else {
                                // With no logs, a flex-filling view holds the empty-state
                                // component instead of the scroll list.
                                _cE("view", _uM("key" to 1, "style" to _nS(_uM("flex" to "1"))), _uA(
                                    _cV(_component_cp_empty, _uM("isFixed" to true))
                                ), 4)
                            }
                        ))
                    ), 4),
                    _cV(_component_cp_range_picker, _uM("visible" to unref(visible), "onDatePickerSubmit" to onDatePickerSubmit, "defaultRange" to _uA(
                        unref(search).startTime,
                        unref(search).endTime
                    )), null, 8, _uA(
                        "visible",
                        "defaultRange"
                    ))
                ), 64)
            }
        }
        // Normalizes styles0 once, on first access, and keeps the result.
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        // Builds a new map on each read. Each class name maps to the ancestor selector it applies
        // under, so for example card only styles elements inside .container .scroll-list.
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("container" to _pS(_uM("backgroundColor" to "#eaf1fd", "paddingTop" to "20rpx", "paddingRight" to "20rpx", "paddingBottom" to "20rpx", "paddingLeft" to "20rpx", "display" to "flex", "boxSizing" to "border-box")), "header" to _uM(".container " to _uM("height" to "70rpx", "position" to "relative", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "center")), "avatar" to _uM(".container .header " to _uM("position" to "absolute", "left" to 0, "top" to "50%", "transform" to "translateY(-50%)")), "list" to _uM(".container " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "display" to "flex")), "scroll-list" to _uM(".container " to _uM("height" to "100%", "width" to "100%")), "card" to _uM(".container .scroll-list " to _uM("display" to "flex", "flexDirection" to "row", "marginTop" to "20rpx", "backgroundColor" to "#ffffff", "borderTopLeftRadius" to "20rpx", "borderTopRightRadius" to "20rpx", "borderBottomRightRadius" to "20rpx", "borderBottomLeftRadius" to "20rpx", "paddingTop" to "20rpx", "paddingRight" to "20rpx", "paddingBottom" to "20rpx", "paddingLeft" to "20rpx", "width" to "100%")), "content" to _uM(".container .scroll-list .card " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginTop" to 0, "marginRight" to "10rpx", "marginBottom" to 0, "marginLeft" to "10rpx")), "title" to _uM(".container .scroll-list .card .content " to _uM("flexDirection" to "row", "justifyContent" to "flex-end", "alignItems" to "center")), "name" to _uM(".container .scroll-list .card .content .title " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "color" to "#006de7", "fontSize" to "30rpx")), "platform" to _uM(".container .scroll-list .card .content .title " to _uM("fontSize" to "20rpx", "color" to "#888888", "marginTop" to 0, "marginRight" to "10rpx", "marginBottom" to 0, "marginLeft" to "10rpx")), "info" to _uM(".container .scroll-list .card " to _uM("marginTop" to "10rpx", "display" to "flex", "flexDirection" to "row", "justifyContent" to "space-between")), "info-text" to _uM(".container .scroll-list .card .info " to _uM("fontSize" to "24rpx", "color" to "#868686")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        // No props are declared, so the __props passed to setup carries no input values.
        var props = _nP(_uM())
        var propsNeedCastKeys: UTSArray<String> = _uA()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
