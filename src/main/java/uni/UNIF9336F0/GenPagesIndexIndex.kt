/*
 * Builds the home page, which shows a device count header, three status cards, a chart and a paged
 * list of device groups. All state lives in refs captured by the setup closures, and the render
 * function reads them, so assigning a ref redraws the parts that show it. onPageShow fetches user
 * info, device statistics and the first page of groups in parallel behind a loading overlay.
 * Scrolling the scroll-view to its bottom calls onScrolltolower, which asks getDeviceGroupList for
 * the next page until isListMax is set. Styles are a static map keyed by class name and then by
 * ancestor selector.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.setStorageSync as uni_setStorageSync
import io.dcloud.uniapp.framework.*
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

/**
 * The page class has no members of its own. All state and behaviour come from the companion setup
 * closure, and the constructor only passes the instance and renderer to Page.
 */
open class GenPagesIndexIndex : Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer)
    companion object {
        // Runs once per page instance. The refs below last as long as the instance, and the
        // returned closure is the render function, which runs again whenever a ref it reads
        // changes.
        var setup: (__props: GenPagesIndexIndex) -> Any? = fun(__props): Any? {
            // getCurrentInstance is non-null only while setup runs, so the instance, its proxy and
            // its render cache are taken here and not inside later callbacks.
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesIndexIndex
            val _cache = __ins.renderCache
            // drives the loading overlay while the page data is fetched
            var isMounted = ref(true)
            // Starts at all zeros, so the cards, chart and total show 0 until the first statistics
            // response arrives.
            val statistics = ref(TDeviceTotalStatistics(0, 0, 0, 0))
            // Holds the last page requested from getGroupList, counting from 1. It is set before
            // each request and rolled back if a later page fails.
            val currentPage = ref<Number>(1)
            var total = ref<Number>(0)
            // When set, no further page is requested; onScrolltolower checks it before loading.
            val isListMax = ref(false)
            val deviceGroupList = ref(UTSArray<TDeviceGroup>())
            // Filled by getUser. It stays empty until a user record with a thumbnail arrives.
            val avatar = ref("")
            // Sums all four counters, including other, which has no card of its own. For example,
            // 10 normal, 2 alarms, 3 offline and 1 other give the string 16 through toFixed(0).
            val deviceTotal = computed(fun(): String {
                return statistics.value.normal.plus(statistics.value.alarms).plus(statistics.value.offline).plus(statistics.value.other).toFixed(0)
            }
            )
            val getUser = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend {
                    // A null result leaves both avatar and the stored value as they were.
                    val info: TUserInfo? = await(getUserInfo())
                    if (info != null) {
                        // A thumbnail a.png becomes config.http followed by /a.png. An empty
                        // thumbnail gives an empty avatar, and that empty value is still written
                        // to storage.
                        avatar.value = if (info.thumbnail != "") "${config.http}/${info.thumbnail}" else ""
                        uni_setStorageSync("avatar", avatar.value)
                    }
                })
            }
            val getStatistics = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend {
                    // A null result keeps the previous statistics, so the page goes on showing the
                    // last counts, or zeros before the first response.
                    val data: TDeviceTotalStatistics? = await(getDeviceStatistics())
                    if (data != null) {
                        statistics.value = data
                    }
                })
            }
            // Loads page p of groups, 30 per page, and merges it into deviceGroupList. Callers
            // pass 1 to reload from the top, or currentPage plus 1 to extend the list.
            val getDeviceGroupList = fun(p: Number): UTSPromise<Unit> {
                return wrapUTSPromise({
                    // Storing the page first lets the branches below tell the first page from
                    // later ones and roll back on failure.
                    currentPage.value = p
                    // The request reads the stored page, so the request and the branches below
                    // always agree on the page number.
                    val res: TResponse<UTSArray<Any>>? = await(getGroupList(currentPage.value))
                    if (res != null) {
                        // A missing total counts as 0, which makes the check below mark the list
                        // complete at once.
                        total.value = res.total ?: 0
                        // 30 groups per page: the list is complete once total fits into the loaded pages
                        isListMax.value = total.value.compareTo(currentPage.value.times(30)) <= 0
                        // The length check keeps an empty array from replacing the list or being
                        // appended to it.
                        if (res.recordResults != null && (res.recordResults!! as UTSArray<*>).length > 0) {
                            // The first page replaces the list and later pages append to it. The
                            // records are plain JSON objects, so they are added as a collection
                            // rather than spread through a typed array.
                            if (numberEquals(currentPage.value, 1)) {
                                deviceGroupList.value = res.recordResults!! as UTSArray<TDeviceGroup>
                            } else {
                                deviceGroupList.value.addAll(res.recordResults!! as UTSArray<TDeviceGroup>)
                            }
                        } else if (numberEquals(currentPage.value, 1)) {
                            // A missing or empty first page clears the whole list.
                            deviceGroupList.value = UTSArray()
                        } else {
                            // A missing or empty later page keeps the list and marks it complete.
                            isListMax.value = true
                        }
                    } else {
                        // A failed first page clears the list; a failed later page keeps it and
                        // steps back. The list is not marked complete, so the next scroll requests
                        // the failed page again.
                        if (numberEquals(currentPage.value, 1)) {
                            total.value = 0
                            deviceGroupList.value = UTSArray()
                        } else {
                            currentPage.value = currentPage.value.minus(1)
                        }
                        isListMax.value = false
                    }
                })
            }
            // loads the next page unless every group is already shown
            val onScrolltolower = fun() {
                if (isListMax.value) {
                    return
                }
                // currentPage only changes inside getDeviceGroupList, so this passes the current
                // page plus one, for example 2 after the first page.
                getDeviceGroupList(currentPage.value.plus(1))
            }
            val onCardClick = fun() {}
            onLoad(fun(_: OnLoadOptions) {
                // Fires once when the page is first loaded, not on every show, and broadcasts the
                // startAlarm event with no payload.
                uni__emit("startAlarm", null)
            }
            )
            // Runs on every show, including returns from other pages. All three data sets are
            // refreshed, and the group list is reset to page 1.
            onPageShow(fun() {
                isMounted.value = true
                // The three requests run in parallel, and the overlay is hidden only once all of
                // them resolve.
                UTSPromise.all(_uA(
                    getUser(),
                    getStatistics(),
                    getDeviceGroupList(1)
                )).then(fun(_) {
                    isMounted.value = false
                }
                )
                // Called right away, without waiting for the requests above.
                tools.tab.updateTabsText()
            }
            )
            // Render function. Each unref read below makes the page redraw when that ref changes.
            return fun(): Any? {
                // Child components are resolved here by tag name and class, not through the
                // components map below.
                val _component_cp_loading = resolveEasyComponent("cp-loading", GenComponentsCpLoadingCpLoadingClass)
                val _component_cp_page_top = resolveEasyComponent("cp-page-top", GenComponentsCpPageTopCpPageTopClass)
                val _component_fui_avatar = resolveEasyComponent("fui-avatar", GenUniModulesFirstuiUvueComponentsFuiAvatarFuiAvatarClass)
                val _component_fui_icon = resolveEasyComponent("fui-icon", GenUniModulesFirstuiUvueComponentsFuiIconFuiIconClass)
                val _component_cp_page_index_echarts = resolveEasyComponent("cp-page-index-echarts", GenComponentsCpPageIndexEchartsCpPageIndexEchartsClass)
                val _component_cp_page_index_list = resolveEasyComponent("cp-page-index-list", GenComponentsCpPageIndexListCpPageIndexListClass)
                // Patch flag 8 with a list of prop names marks those props as the only ones
                // compared on update. Flag 1 marks an element whose text is its dynamic part.
                return _cE(Fragment, null, _uA(
                    _cV(_component_cp_loading, _uM("isShow" to unref(isMounted)), null, 8, _uA(
                        "isShow"
                    )),
                    _cV(_component_cp_page_top),
                    _cE("scroll-view", _uM("class" to "container", "onScrolltolower" to onScrolltolower), _uA(
                        _cE("view", _uM("class" to "header"), _uA(
                            _cV(_component_fui_avatar, _uM("size" to "small", "src" to "/static/logo.png", "text" to "U", "onClick" to fun(){
                                // Tapping the avatar opens the user info page through
                                // tools.page.nav.
                                unref(tools).page.nav("/pages/user/userInfo")
                            }), null, 8, _uA(
                                "onClick"
                            )),
                            _cE("text", _uM("class" to "total-text"), _tD(_ctx.`$t`("deviceNum") + unref(deviceTotal) + _ctx.`$t`("pcs")), 1)
                        )),
                        _cE("view", _uM("class" to "card"), _uA(
                            _cE("view", _uM("class" to "card-item1", "onClick" to onCardClick), _uA(
                                _cE("view", _uM("class" to "content"), _uA(
                                    _cE("text", _uM("class" to "text1"), _tD(unref(statistics).normal), 1),
                                    _cE("text", _uM("class" to "text2"), _tD(_ctx.`$t`("running")), 1)
                                )),
                                _cV(_component_fui_icon, _uM("class" to "icon", "name" to "switch", "color" to "#ffffff", "size" to 170))
                            )),
                            _cE("view", _uM("class" to "card-item2", "onClick" to onCardClick), _uA(
                                _cE("view", _uM("class" to "content"), _uA(
                                    _cE("text", _uM("class" to "text1"), _tD(unref(statistics).alarms), 1),
                                    _cE("text", _uM("class" to "text2"), _tD(_ctx.`$t`("alertDevices")), 1)
                                )),
                                _cV(_component_fui_icon, _uM("class" to "icon", "name" to "info", "color" to "#ffffff", "size" to 170))
                            )),
                            _cE("view", _uM("class" to "card-item3", "onClick" to onCardClick), _uA(
                                _cE("view", _uM("class" to "content"), _uA(
                                    _cE("text", _uM("class" to "text1"), _tD(unref(statistics).offline), 1),
                                    _cE("text", _uM("class" to "text2"), _tD(_ctx.`$t`("offlineDevice")), 1)
                                )),
                                _cV(_component_fui_icon, _uM("class" to "icon", "name" to "nonetwork", "color" to "#ffffff", "size" to 170))
                            ))
                        )),
                        _cV(_component_cp_page_index_echarts, _uM("statistics" to unref(statistics)), null, 8, _uA(
                            "statistics"
                        )),
                        _cV(_component_cp_page_index_list, _uM("list" to unref(deviceGroupList)), null, 8, _uA(
                            "list"
                        ))
                    ), 32)
                ), 64)
            }
        }
        // Built once, on first access, by normalizing styles0. The page reads this map to style
        // its elements by class.
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        // Outer keys are class names. Entries such as total-text map an ancestor selector, like
        // .header, to properties that apply only inside it.
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // The status cards share size, radius and layout and differ only in their gradient
                // start colour. Each icon is placed absolutely past the card's bottom right corner
                // at 40% opacity.
                return _uM("container" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "backgroundColor" to "#eaf1fd")), "header" to _pS(_uM("paddingTop" to "30rpx", "paddingRight" to "30rpx", "paddingBottom" to "30rpx", "paddingLeft" to "30rpx", "display" to "flex", "flexDirection" to "row", "alignItems" to "center")), "total-text" to _uM(".header " to _uM("fontSize" to "26rpx", "marginLeft" to "30rpx", "color" to "#364663")), "card" to _pS(_uM("display" to "flex", "justifyContent" to "space-between", "flexWrap" to "wrap", "paddingTop" to "30rpx", "paddingRight" to "30rpx", "paddingBottom" to "30rpx", "paddingLeft" to "30rpx", "flexDirection" to "row", "alignItems" to "center")), "card-item1" to _uM(".card " to _uM("width" to "30%", "height" to "200rpx", "borderTopLeftRadius" to "18rpx", "borderTopRightRadius" to "18rpx", "borderBottomRightRadius" to "18rpx", "borderBottomLeftRadius" to "18rpx", "marginBottom" to "15rpx", "position" to "relative", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "backgroundImage" to "linear-gradient(to bottom right, #006de7, #d8d8d8)")), "card-item2" to _uM(".card " to _uM("width" to "30%", "height" to "200rpx", "borderTopLeftRadius" to "18rpx", "borderTopRightRadius" to "18rpx", "borderBottomRightRadius" to "18rpx", "borderBottomLeftRadius" to "18rpx", "marginBottom" to "15rpx", "position" to "relative", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "backgroundImage" to "linear-gradient(to bottom right, #faca5f, #d8d8d8)")), "card-item3" to _uM(".card " to _uM("width" to "30%", "height" to "200rpx", "borderTopLeftRadius" to "18rpx", "borderTopRightRadius" to "18rpx", "borderBottomRightRadius" to "18rpx", "borderBottomLeftRadius" to "18rpx", "marginBottom" to "15rpx", "position" to "relative", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "backgroundImage" to "linear-gradient(to bottom right, #96a6c2, #d8d8d8)")), "card-item4" to _uM(".card " to _uM("width" to "30%", "height" to "200rpx", "borderTopLeftRadius" to "18rpx", "borderTopRightRadius" to "18rpx", "borderBottomRightRadius" to "18rpx", "borderBottomLeftRadius" to "18rpx", "marginBottom" to "15rpx", "position" to "relative", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "backgroundImage" to "linear-gradient(to bottom right, #4784F0, #d8d8d8)")), "content" to _uM(".card .card-item1 " to _uM("paddingLeft" to "50rpx"), ".card .card-item2 " to _uM("paddingLeft" to "50rpx"), ".card .card-item3 " to _uM("paddingLeft" to "50rpx"), ".card .card-item4 " to _uM("paddingLeft" to "50rpx")), "text1" to _uM(".card .card-item1 .content " to _uM("color" to "#ffffff", "fontSize" to "50rpx", "fontWeight" to "bold"), ".card .card-item2 .content " to _uM("color" to "#ffffff", "fontSize" to "50rpx", "fontWeight" to "bold"), ".card .card-item3 .content " to _uM("color" to "#ffffff", "fontSize" to "50rpx", "fontWeight" to "bold"), ".card .card-item4 .content " to _uM("color" to "#ffffff", "fontSize" to "50rpx", "fontWeight" to "bold")), "text2" to _uM(".card .card-item1 .content " to _uM("color" to "#ffffff", "fontSize" to "30rpx"), ".card .card-item2 .content " to _uM("color" to "#ffffff", "fontSize" to "30rpx"), ".card .card-item3 .content " to _uM("color" to "#ffffff", "fontSize" to "30rpx"), ".card .card-item4 .content " to _uM("color" to "#ffffff", "fontSize" to "30rpx")), "icon" to _uM(".card .card-item1 " to _uM("position" to "absolute", "right" to "-20rpx", "bottom" to "-40rpx", "color" to "#ffffff", "opacity" to 0.4), ".card .card-item2 " to _uM("position" to "absolute", "right" to "-20rpx", "bottom" to "-40rpx", "color" to "#ffffff", "opacity" to 0.4), ".card .card-item3 " to _uM("position" to "absolute", "right" to "-20rpx", "bottom" to "-40rpx", "color" to "#ffffff", "opacity" to 0.4), ".card .card-item4 " to _uM("position" to "absolute", "right" to "-20rpx", "bottom" to "-40rpx", "color" to "#ffffff", "opacity" to 0.4)))
            }
        // The page lets attributes fall through and declares no injections, events or props, so no
        // prop keys need casting.
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM())
        var propsNeedCastKeys = UTSArray<String>()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
