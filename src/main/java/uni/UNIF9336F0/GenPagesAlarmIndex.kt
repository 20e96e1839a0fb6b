/*
 * Shows a paged list of device alarms, filtered by a date range, as a uni-app x page whose setup
 * closure holds all state in refs and returns the render function. onLoad fills in the default
 * range, and each onPageShow reloads page 1 through getList. Scrolling to the bottom asks getList
 * for the next page, and the loading flag blocks overlapping calls. getList writes total,
 * isListMax and alarms, which the render function reads to choose between the scroll list and the
 * empty view. Picking a range rewrites query and reloads from page 1, and tapping a card stores
 * the item before navigating.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.*
import io.dcloud.uniapp.framework.*
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map

/**
 * Page component whose behaviour lives entirely in the companion's setup closure, styles and
 * option fields.
 */
open class GenPagesAlarmIndex : Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String) : super(__ins, __renderer)
    companion object {
        @Suppress("UNCHECKED_CAST", "USELESS_CAST")
        var setup: (__props: GenPagesAlarmIndex) -> Any? = fun(__props: GenPagesAlarmIndex): Any? {
            // setup must run while a component instance is current; otherwise the non-null
            // assertion throws.
            val __ins = getCurrentInstance()!!
            val __renderCache = __ins.renderCache
            val __ctx = __ins.proxy
            // The proxy cast gives the render function access to $t for translated labels.
            val _ctx = __ctx as GenPagesAlarmIndex
            val contentHeight = ref(0);
            // Starts true so the loading overlay shows until the first pageShowFun finishes; while
            // true, it also makes onScrollBottom return early.
            val loading = ref(true);
            // One-based page index; getList sets it before requesting and may step it back when a
            // later page gets no response.
            val page = ref(1);
            val total = ref(0);
            val query = reactive(
                TAlarmQuery(null, "", "")
            );
            // Starts true, but pageShowFun sets it false on every show, so the picker is closed
            // whenever the page appears.
            val visible = ref(true);
            val alarms = ref(utsArrayOf<TAlarmDto>());
            // True once the loaded pages cover total, which makes onScrollBottom stop asking for
            // more.
            val isListMax = ref(false);
            val avatar = ref("");
            // Loads the given page into alarms: page 1 replaces the list and later pages append to
            // it. The promise resolves with no value once the list state is updated.
            val getList = fun(number: Number): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // Setting page before the request lets the rollback below undo a step that got
                    // no response.
                    page.value = number;
                    val res = await(getAlarmList(page.value, query));
                    if (res != null) {
                        total.value = res.total ?: 0;
                        // Pages hold 30 records each
                        isListMax.value = (total.value).compareTo((page.value) * (30)) <= 0;
                        if (res.recordResults != null && (res.recordResults as UTSArray<Any?>).length > ((0) as Number)) {
                            if (numberEquals(page.value, 1)) {
                                // The JSON round trip turns the response records into a typed
                                // TAlarmDto array that replaces the list, so a new range or a page
                                // show starts fresh.
                                alarms.value = JSON.parse<UTSArray<TAlarmDto>>(JSON.stringify(res.recordResults)!!)!!;
                            } else {
                                // Later pages are parsed the same way and spread into the existing
                                // array, so earlier records stay ahead of them in order.
                                alarms.value.push(
                                    *toRaw(JSON.parse<UTSArray<TAlarmDto>>(JSON.stringify(res.recordResults)!!)!!).toTypedArray()
                                );
                            }
                            // Returning here skips the empty-result handling below.
                            return@w
                        }
                        // An empty page 1 clears the list so the empty view shows; an empty later
                        // page leaves both the list and the page index unchanged.
                        if (numberEquals(page.value, 1)) {
                            alarms.value = utsArrayOf<TAlarmDto>();
                        }
                        return@w
                    }
                    // With no response page 1 resets to an empty list, and a later page keeps the
                    // list and steps back. isListMax is cleared, so a later scroll to the bottom
                    // still tries to load again.
                    if (numberEquals(page.value, 1)) {
                        total.value = 0;
                        alarms.value = utsArrayOf<TAlarmDto>();
                    } else {
                        page.value = (page.value) - 1;
                    }
                    isListMax.value = false;
                })
            }
            ;
            val showPicker = fun(){
                // Only opens the picker; the chosen range is applied in onDatePickerSubmit.
                visible.value = true;
            }
            ;
            // A null result just closes the picker and keeps the old range. Otherwise the first
            // two entries become the start and end time, and the list reloads from page 1.
            val onDatePickerSubmit = fun(res: UTSArray<String>?){
                visible.value = false;
                if (res != null) {
                    query.startTime = res.get(0);
                    query.endTime = res.get(1);
                    getList(1);
                }
            }
            ;
            val openDetail = fun(item: TAlarmDto){
                // The item is passed on as a JSON string under the alarmDetail storage key,
                // replacing whatever was stored there before.
                setStorageSync("alarmDetail", JSON.stringify(item));
                tools.page.nav("/pages/alarm/detail");
            }
            ;
            val onItemClick = fun(item: TAlarmDto){
                // A handled alarm opens its detail from the card body, a pending one the handle
                // form. The arrow icon opens the detail for any item.
                if (!numberEquals(item.handleType, 0)) {
                    openDetail(item);
                } else {
                    setStorageSync("alarmDetail", JSON.stringify(item));
                    tools.page.nav("/pages/alarm/handleForm");
                }
            }
            ;
            // Default range: from the start of the same day one month ago to the end of today
            onLoad(fun(options: OnLoadOptions){
                val d = Date();
                // On 15 May this gives 15 April 00:00:00, and the end time below gives 15 May
                // 23:59:59; tools.date.format formats both before they go into query.
                query.startTime = tools.date.format(Date(d.getFullYear(), d.getMonth() - 1, d.getDate(), 0, 0, 0));
                query.endTime = tools.date.format(Date(d.getFullYear(), d.getMonth(), d.getDate(), 23, 59, 59));
            }
            );
            val pageShowFun = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend {
                    // Closes the picker and shows the overlay before reloading page 1, so every
                    // return to the page refetches the first page.
                    visible.value = false;
                    loading.value = true;
                    await(getList(1));
                    val tmp = getStorageSync("avatar");
                    // The cast assumes the avatar storage entry holds a string.
                    avatar.value = tmp as String;
                    loading.value = false;
                })
            }
            ;
            onPageShow(fun(){
                // Not awaited, so the height and tab text below are set while the list is still
                // loading.
                pageShowFun();
                // Height left under the status bar. For example, a window height of 800 with a
                // status bar of 24 gives 776px for the container.
                contentHeight.value = getWindowInfo().windowHeight - getWindowInfo().statusBarHeight;
                tools.tab.updateTabsText();
            }
            );
            val onScrollBottom = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // Stops at the last page and while another load is running, so repeated bottom
                    // events cannot request the same page twice.
                    if (isListMax.value || loading.value) {
                        return@w
                    }
                    loading.value = true;
                    await(getList((page.value) + 1));
                    // Cleared only after the await, so the overlay stays up until the new page is
                    // merged in.
                    loading.value = false;
                })
            }
            ;
            return fun(): Any? {
                val _component_cp_loading = resolveEasyComponent("cp-loading", GenComponentsCpLoadingCpLoadingClass);
                val _component_cp_page_top = resolveEasyComponent("cp-page-top", GenComponentsCpPageTopCpPageTopClass);
                val _component_fui_avatar = resolveEasyComponent("fui-avatar", GenUniModulesFirstuiUvueComponentsFuiAvatarFuiAvatarClass);
                val _component_fui_input = resolveEasyComponent("fui-input", GenUniModulesFirstuiUvueComponentsFuiInputFuiInputClass);
                val _component_fui_icon = resolveEasyComponent("fui-icon", GenUniModulesFirstuiUvueComponentsFuiIconFuiIconClass);
                val _component_fui_tag = resolveEasyComponent("fui-tag", GenUniModulesFirstuiUvueComponentsFuiTagFuiTagClass);
                val _component_cp_empty = resolveEasyComponent("cp-empty", GenComponentsCpEmptyCpEmptyClass);
                val _component_cp_range_picker = resolveEasyComponent("cp-range-picker", GenComponentsCpRangePickerCpRangePickerClass);
                // Root fragment holding the loading overlay, the page top bar, the sized container
                // and the range picker, which sits outside the container.
                return createElementVNode(Fragment, null, utsArrayOf(
                    createVNode(_component_cp_loading, utsMapOf("isShow" to unref(loading)), null, 8, utsArrayOf(
                        "isShow"
                    )),
                    createVNode(_component_cp_page_top),
                    createElementVNode("view", utsMapOf("class" to "container", "style" to normalizeStyle(utsMapOf("height" to (unref(contentHeight) + "px")))), utsArrayOf(
                        createElementVNode("view", utsMapOf("class" to "header"), utsArrayOf(
                            createVNode(_component_fui_avatar, utsMapOf("class" to "avatar", "size" to "small", "src" to "/static/logo.png", "text" to "U", "onClick" to fun(){
                                // The avatar always shows the static logo with the text U and
                                // opens the user info page.
                                unref(tools).page.nav("/pages/user/userInfo");
                            }), null, 8, utsArrayOf(
                                "onClick"
                            )),
                            createElementVNode("text", utsMapOf("style" to normalizeStyle(utsMapOf("font-weight" to "bold"))), toDisplayString(_ctx.`$t`("deviceAlert")), 5)
                        )),
                        createVNode(_component_fui_input, utsMapOf("modelValue" to (unref(query).startTime + " ~ " + unref(query).endTime), "readonly" to "", "size" to 24, "radius" to 20, "textAlign" to "center", "marginTop" to 10, "padding" to "20rpx 16rpx", "color" to "#96a6c2", "backgroundColor" to "rgba(150, 166, 194, 0.2)", "onClick" to showPicker), null, 8, utsArrayOf(
                            "modelValue"
                        )),
                        createElementVNode("view", utsMapOf("class" to "list"), utsArrayOf(
                            if ((unref(alarms).length) > (0)) {
                                // A non-empty list renders in a scroll view whose bottom event
                                // drives paging. Keys 0 and 1 keep this branch and the empty view
                                // apart.
                                createElementVNode("scroll-view", utsMapOf("key" to 0, "class" to "scroll-list", "onScrolltolower" to onScrollBottom), utsArrayOf(
                                    createElementVNode(Fragment, null, RenderHelpers.renderList(unref(alarms), fun(item, __key, __index, _cached): Any {
                                        return createElementVNode("view", utsMapOf("class" to "card"), utsArrayOf(
                                            createVNode(_component_fui_icon, utsMapOf("name" to "info")),
                                            createElementVNode("view", utsMapOf("class" to "content", "onClick" to fun(){
                                                onItemClick(item);
                                            }), utsArrayOf(
                                                createElementVNode("view", utsMapOf("class" to "title"), utsArrayOf(
                                                    createElementVNode("text", utsMapOf("class" to "name"), toDisplayString(item.alarmStrategyName), 1),
                                                    if (numberEquals(item.handleType, 0)) {
                                                        createVNode(_component_fui_tag, utsMapOf("key" to 0, "text" to _ctx.`$t`("pending"), "padding" to "8rpx 24rpx", "background" to "#c9353f", "color" to "#fff", "type" to "danger"), null, 8, utsArrayOf(
                                                            "text"
                                                        ))
                                                    } else {
                                                        createCommentVNode("v-if", true)
                                                    }
                                                )),
                                                createElementVNode("view", utsMapOf("class" to "info"), utsArrayOf(
                                                    createElementVNode("text", utsMapOf("class" to "info-text"), toDisplayString(item.createDateTime), 1),
                                                    createElementVNode("text", utsMapOf("class" to "info-text"), toDisplayString("" + _ctx.`$t`("total") + item.controlModuleAlarmsDtos.length.toString(10) + _ctx.`$t`("errors")), 1)
                                                )),
                                                if (item.controlModuleAlarmsDtos.length > 0) {
                                                    // Only the first control module alarm's description
                                                    // is shown; the length check above keeps get(0)
                                                    // inside the array.
                                                    createElementVNode("text", utsMapOf("key" to 0, "class" to "detail"), toDisplayString((item.controlModuleAlarmsDtos.get(0)!!).description), 1)
                                                } else {
                                                    createCommentVNode("v-if", true)
                                                }
                                            ), 8, utsArrayOf(
                                                "onClick"
                                            )),
                                            createVNode(_component_fui_icon, utsMapOf("style" to normalizeStyle(utsMapOf("align-self" to "center")), "color" to "rgba(60,60,60,0.6)", "name" to "arrowright", "onClick" to fun(){
                                                // The arrow icon skips the handleType check and
                                                // always opens the detail.
                                                openDetail(item);
                                            }), null, 8, utsArrayOf(
                                                "style",
                                                "onClick"
                                            ))
                                        ))
                                    }),256)
                                ), 32)
                            } else {
                                // The empty state fills the remaining space with cp-empty.
                                createElementVNode("view", utsMapOf("key" to 1, "style" to normalizeStyle(utsMapOf("flex" to "1"))), utsArrayOf(
                                    createVNode(_component_cp_empty, utsMapOf("isFixed" to true))
                                ), 4)
                            }
                        ))
                    ), 4),
                    createVNode(_component_cp_range_picker, utsMapOf("visible" to unref(visible), "onDatePickerSubmit" to onDatePickerSubmit, "defaultRange" to utsArrayOf(
                        unref(query).startTime,
                        unref(query).endTime
                    )), null, 8, utsArrayOf(
                        "visible",
                        "defaultRange"
                    ))
                ), 64)
            }
        }
        ;
        // Built once, on first access, from the styles0 map.
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            normalizeCssStyles(utsArrayOf(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // Each key is a class name mapped to an ancestor selector prefix and its
                // declarations. For example, name applies only inside .container .scroll-list
                // .card .content .title, while container is wrapped by padStyleMapOf instead.
                return utsMapOf(
                    "container" to padStyleMapOf(utsMapOf("backgroundColor" to "#eaf1fd", "paddingTop" to "20rpx", "paddingRight" to "20rpx", "paddingBottom" to "20rpx", "paddingLeft" to "20rpx", "display" to "flex", "boxSizing" to "border-box")),
                    "header" to utsMapOf(".container " to utsMapOf("height" to "70rpx", "position" to "relative", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "center")),
                    "avatar" to utsMapOf(".container .header " to utsMapOf("position" to "absolute", "left" to 0, "top" to "50%", "transform" to "translateY(-50%)")),
                    "list" to utsMapOf(".container " to utsMapOf("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "display" to "flex")),
                    "scroll-list" to utsMapOf(".container " to utsMapOf("height" to "100%", "width" to "100%")),
                    "card" to utsMapOf(".container .scroll-list " to utsMapOf("display" to "flex", "flexDirection" to "row", "marginTop" to "20rpx", "backgroundColor" to "#ffffff", "borderTopLeftRadius" to "20rpx", "borderTopRightRadius" to "20rpx", "borderBottomRightRadius" to "20rpx", "borderBottomLeftRadius" to "20rpx", "paddingTop" to "20rpx", "paddingRight" to "20rpx", "paddingBottom" to "20rpx", "paddingLeft" to "20rpx", "width" to "100%")),
                    "content" to utsMapOf(".container .scroll-list .card " to utsMapOf("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginTop" to 0, "marginRight" to "10rpx", "marginBottom" to 0, "marginLeft" to "10rpx", "height" to "160rpx")),
                    "title" to utsMapOf(".container .scroll-list .card .content " to utsMapOf("flexDirection" to "row", "justifyContent" to "space-between")),
                    "name" to utsMapOf(".container .scroll-list .card .content .title " to utsMapOf("color" to "#006de7", "fontSize" to "36rpx")),
                    "info" to utsMapOf(".container .scroll-list .card " to utsMapOf("marginTop" to "10rpx", "display" to "flex", "flexDirection" to "row", "justifyContent" to "space-between")),
                    "info-text" to utsMapOf(".container .scroll-list .card .info " to utsMapOf("fontSize" to "24rpx", "color" to "#868686"))
                )
            }
        // No props, emits, injections or local components are declared; the render function
        // resolves child components by name.
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = utsMapOf()
        var emits: Map<String, Any?> = utsMapOf()
        var props = normalizePropsOptions(utsMapOf())
        var propsNeedCastKeys: UTSArray<String> = utsArrayOf()
        var components: Map<String, CreateVueComponent> = utsMapOf()
    }
}
