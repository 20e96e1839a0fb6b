package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.appframe.NativeLoadFontFaceOptions
import io.dcloud.uniapp.extapi.Interceptor
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.reLaunch
import io.dcloud.uniapp.extapi.redirectTo
import io.dcloud.uniapp.extapi.switchTab
import io.dcloud.uniapp.framework.OnBackPressOptions
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.UniApp
import io.dcloud.uniapp.framework.UniConfig
import io.dcloud.uniapp.framework.UniPageMeta
import io.dcloud.uniapp.framework.UniPageRoute
import io.dcloud.uniapp.framework.`$vm`
import io.dcloud.uniapp.framework.appStartDuration
import io.dcloud.uniapp.framework.pageId
import io.dcloud.uniapp.framework.parentNode
import io.dcloud.uniapp.framework.route
import io.dcloud.uniapp.framework.setOptions
import io.dcloud.uniapp.framework.vm
import io.dcloud.uniapp.runtime.UniDialogPage
import io.dcloud.uniapp.runtime.UniDialogPageImpl
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.runtime.UniTabsElement
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc
import io.dcloud.uts.indexOf
import io.dcloud.uts.minus
import io.dcloud.uts.parseInt
import io.dcloud.uts.plus
import io.dcloud.uts.setTimeout
import io.dcloud.uts.slice
import io.dcloud.uts.split

val entryPageState: EntryPageState = EntryPageState(handledBeforeEntryPageRoutes = false)
val navigateToPagesBeforeEntryPages: UTSArray<NavigateToPage> = UTSArray()
val switchTabPagesBeforeEntryPages: UTSArray<SwitchTabPage> = UTSArray()
val redirectToPagesBeforeEntryPages: UTSArray<RedirectToPage> = UTSArray()
val reLaunchPagesBeforeEntryPages: UTSArray<ReLaunchPage> = UTSArray()
val SYSTEM_DIALOG_PAGE_PATH_STARTER = "uni:"
val SYSTEM_DIALOG_ACTION_SHEET_PAGE_PATH = "uni:actionSheet"
val __uniConfig: UniConfig = io.dcloud.uniapp.framework.__uniConfig
val extApiInterceptors: Map<String, UTSArray<Interceptor>> = io.dcloud.uniapp.extapi.extApiInterceptors
val ON_SHOW = io.dcloud.uniapp.vue.shared.ON_SHOW
val ON_HIDE = io.dcloud.uniapp.vue.shared.ON_HIDE
val ON_BACK_PRESS = io.dcloud.uniapp.vue.shared.ON_BACK_PRESS
val ON_LAST_PAGE_BACK_PRESS = io.dcloud.uniapp.vue.shared.ON_LAST_PAGE_BACK_PRESS
val NAVIGATE_TO = "navigateTo"
val REDIRECT_TO = "redirectTo"
val SWITCH_TAB = "switchTab"
val NAVIGATE_BACK = "navigateBack"
val RE_LAUNCH = "reLaunch"
val APP_LAUNCH = "appLaunch"
val ANIMATION_TYPE = "animationType"
val ANIMATION_DURATION = "animationDuration"
val beforeRouteHooks: UTSArray<Any> = UTSArray()
val afterRouteHooks: UTSArray<Any> = UTSArray()
val pageReadyHooks: UTSArray<Any> = UTSArray()
@JvmField
var navigatorLockUrl: String = ""
fun isString(do_not_emit_err: Any?): Boolean {
    return do_not_emit_err is String
}
fun isFunction(value: Any?): Boolean {
    return value is Function<*>
}
fun getApp(): UniApp {
    return io.dcloud.uniapp.framework.uniApp
}
fun handleBeforeEntryPageRoutes() {
    val state: EntryPageState = entryPageState
    if (state.handledBeforeEntryPageRoutes) {
        return
    }
    state.handledBeforeEntryPageRoutes = true
    run {
        val _arr = navigateToPagesBeforeEntryPages
        val pages = _arr.slice()
        _arr.splice(0)
        for(_item in pages){
                val page = _item 
                navigateTo(page.options)
            }
    }
    run {
        val _arr = switchTabPagesBeforeEntryPages
        val pages = _arr.slice()
        _arr.splice(0)
        for(_item in pages){
                val page = _item 
                switchTab(page.options)
            }
    }
    run {
        val _arr = redirectToPagesBeforeEntryPages
        val pages = _arr.slice()
        _arr.splice(0)
        for(_item in pages){
                val page = _item 
                redirectTo(page.options)
            }
    }
    run {
        val _arr = reLaunchPagesBeforeEntryPages
        val pages = _arr.slice()
        _arr.splice(0)
        for(_item in pages){
                val page = _item 
                reLaunch(page.options)
            }
    }
}
fun getAppStartDuration(): Number {
    return io.dcloud.uniapp.framework.baseApp.`$nativeApp`!!.appStartDuration
}
fun appLoadFontFace(options: NativeLoadFontFaceOptions): Any {
    return io.dcloud.uniapp.framework.baseApp.`$nativeApp`!!.loadFontFace(options)
}
fun pageLoadFontFace(page: Page, options: NativeLoadFontFaceOptions): Any {
    return page.`$nativePage`!!.loadFontFace(options)
}
fun parseUrl(url: String): ParsedUrl {
    val arr = url.split("?", 2)
    val path = arr[0]
    val query = if (arr.length > 1) (arr[1]) else ""
    return ParsedUrl(path, OnLoadOptions(io.dcloud.uniapp.vue.shared.parseQuery(query)))
}
fun hasLeadingSlash(str: String): Boolean {
    return str.indexOf("/") == 0
}
fun addLeadingSlash(str: String): String {
    if (hasLeadingSlash(str)) {
        return str
    }
    return "/" + str
}
fun isSystemDialogPage(page: UniPage): Boolean {
    return page.route.startsWith(SYSTEM_DIALOG_PAGE_PATH_STARTER)
}
fun isSystemActionSheetDialogPage(page: UniPage): Boolean {
    return page.route.startsWith(SYSTEM_DIALOG_ACTION_SHEET_PAGE_PATH)
}
fun removeLeadingSlash(str: String): String {
    return if (hasLeadingSlash(str)) str.slice(1) else str
}
fun createExtApiErrorSubject(name: String): String {
    return "uni-" + name
}
fun getCurrentPage(): Page? {
    val currentBasePages = io.dcloud.uniapp.framework.currentBasePages
    val length = currentBasePages.length.toInt()
    return if (length > 0) {
        currentBasePages[length - 1]
    } else null
}
fun removePage(currentPage: Page) {
    if (isTabPage(currentPage)) {
        run {
            val _arr = io.dcloud.uniapp.framework.allPages.slice(0, -1)
            for(_item in _arr){
                    val page = _item 
                    page.`$close`(Map(_uA(_uA(ANIMATION_TYPE, "none"))))
                }
        }
    } else {
        currentPage.`$close`(Map(_uA(_uA(ANIMATION_TYPE, "none"))))
    }
}
fun removePages(start: Number, end: Number) {
    run {
        val _arr = io.dcloud.uniapp.framework.allPages.slice(start, end)
        for(_item in _arr){
                val page = _item 
                page.`$close`(Map(_uA(_uA(ANIMATION_TYPE, "none"))))
            }
    }
}
fun isTabPage(page: Page): Boolean {
    return io.dcloud.uniapp.framework.isTabPage(page)
}
fun invokePageOnBackPress(page: Page, from: String): Boolean? {
    return io.dcloud.uniapp.vue.shared.invokeHook(page.`$`, ON_BACK_PRESS, OnBackPressOptions(from)) as Boolean?
}
fun invokeCurrentPageHook(type: String) {
    val page = getCurrentPage()
    if (page == null) {
        return
    }
    io.dcloud.uniapp.vue.shared.invokeHook(page.`$`, type)
    if (type === io.dcloud.uniapp.vue.shared.ON_SHOW || type === io.dcloud.uniapp.vue.shared.ON_HIDE) {
        invokeLastDialogPageHookByUniPage(page.`$page`, type)
    }
}
fun invokeCurrentAppHook(type: String) {
    io.dcloud.uniapp.vue.shared.invokeHook(io.dcloud.uniapp.framework.baseApp.`$`, type)
}
fun closePreSystemDialogPage(dialogPages: UTSArray<UniDialogPage>, type: String) {
    val systemActionSheets = dialogPages.filter(fun (dialogPage): Boolean {
        return dialogPage.route.startsWith(type)
    })
    if (systemActionSheets.length > 1) {
        setTimeout(fun () {
            // 仅保留最后一个api的actionSheet
            val systemActionSheet = systemActionSheets[0]
            val vm = systemActionSheet.vm
            val iVm = vm!!
            iVm.`$close`()
        }, 110)
    }
}
fun dialogPageTriggerPrevDialogPageLifeCycle(parentPage: UniPage?, lifeCycle: String) {
    if (parentPage == null) {
        return
    }
    val currentPage = getCurrentPage()
    val page = if (currentPage != null) currentPage.`$page` else null
    if (page == null || parentPage !== page) {
        return
    }
    val prevDialogPages = page.getDialogPages() as UTSArray<UniDialogPage>
    val instance = parentPage.vm!!.`$systemDialogPages` as UTSArray<UniDialogPage>
    val prevSystemDialogPage = if (instance.length > 0) instance[instance.length - 1] else null
    val prevDialogPage = if (prevDialogPages.length > 0) prevDialogPages[prevDialogPages.length - 1] else null
    var dialogPage: UniDialogPage? = null
    if (prevDialogPage != null) {
        if (prevSystemDialogPage != null) {
            val systemDialogPageCreatedTime = parseInt((prevSystemDialogPage.vm!!.`$nativePage`!!.pageId))
            val dialogPageCreatedTime = parseInt((prevDialogPage.vm!!.`$nativePage`!!.pageId))
            dialogPage = if (systemDialogPageCreatedTime > dialogPageCreatedTime) {
                prevSystemDialogPage
            } else {
                prevDialogPage
            }
        } else {
            dialogPage = prevDialogPage
        }
    } else if (prevSystemDialogPage != null) {
        dialogPage = prevSystemDialogPage
    }
    if (dialogPage != null) {
        io.dcloud.uniapp.vue.shared.invokeHook(dialogPage.vm!!.`$`, lifeCycle)
    }
}
fun invokeLastDialogPageHookByUniPage(parentPage: UniPage?, hook: String) {
    val page = getLastDialogPage(parentPage)
    if (page == null) {
        return
    }
    io.dcloud.uniapp.vue.shared.invokeHook(page.vm!!.`$` as ComponentInternalInstance, hook)
}
fun getLastDialogPage(parentPage: UniPage?): UniDialogPage? {
    if (parentPage == null) {
        return null
    }
    val dialogPages = parentPage.getDialogPages()
    val systemDialogPages = parentPage.`$getSystemDialogPages`()
    if (dialogPages.length == 0 && systemDialogPages.length == 0) {
        return null
    }
    if (dialogPages.length == 0) {
        return systemDialogPages[systemDialogPages.length - 1]
    }
    if (systemDialogPages.length == 0) {
        return dialogPages[dialogPages.length - 1]
    }
    val dialogPageData = dialogPages[dialogPages.length - 1]
    val systemDialogPageData = systemDialogPages[systemDialogPages.length - 1]
    val localPageId = parseInt(dialogPageData.vm!!.`$nativePage`!!.pageId)
    val subNVuePageId = parseInt(systemDialogPageData.vm!!.`$nativePage`!!.pageId)
    if (localPageId < subNVuePageId) {
        return systemDialogPageData
    }
    return dialogPageData
}
fun onBeforeRoute(hook: (type: String) -> Unit) {
    beforeRouteHooks.push(hook)
}
fun onAfterRoute(hook: (type: String) -> Unit) {
    afterRouteHooks.push(hook)
}
fun onPageReady(hook: (page: Page) -> Unit) {
    pageReadyHooks.push(hook)
}
fun invokeBeforeRouteHooks(type: String) {
    io.dcloud.uniapp.vue.shared.invokeArrayFns(beforeRouteHooks, type)
}
fun invokeAfterRouteHooks(type: String) {
    io.dcloud.uniapp.vue.shared.invokeArrayFns(afterRouteHooks, type)
}
fun invokePageReadyHooks(page: Page) {
    io.dcloud.uniapp.vue.shared.invokeArrayFns(pageReadyHooks, page)
}
fun clearBeforeRouteHooks() {
    beforeRouteHooks.clear()
}
fun clearAfterRouteHooks() {
    afterRouteHooks.clear()
}
fun clearPageReadyHooks() {
    pageReadyHooks.clear()
}
fun clearRouteHooks() {
    clearBeforeRouteHooks()
    clearAfterRouteHooks()
    clearPageReadyHooks()
}
fun getTabBarIndex(path: String): Number {
    return io.dcloud.uniapp.framework.getTabIndex(path)
}
fun changeTabBarIndex(selected: Number, path: String, query: OnLoadOptions = OnLoadOptions(), rebuild: Boolean = false) {
    io.dcloud.uniapp.framework.switchSelect(selected, path, query, rebuild)
}
fun getTabBar(): UniTabsElement? {
    return io.dcloud.uniapp.framework.tabBar
}
fun getTabBarBorderStyle(borderStyle: String): String {
    return io.dcloud.uniapp.framework.getBorderStyle(borderStyle)
}
fun findPageRoute(path: String): UniPageRoute? {
    var path = path
    if (path.indexOf("/") == 0) {
        path = path.slice(1)
    }
    return io.dcloud.uniapp.framework.__uniRoutes.find(fun (route: UniPageRoute): Boolean {
        return route.path == path
    })
}
fun navigate(url: String, showOptions: Map<String, Any?>, type: String, callback: (() -> Unit)? = null, navigationStartTime: Number = 0): Boolean {
    val parsedUrl = parseUrl(url)
    val route = findPageRoute(parsedUrl.path)
    if (route == null) {
        return false
    }
    invokeBeforeRouteHooks(type)
    io.dcloud.uniapp.framework.createPage(url, route, parsedUrl.query, type, showOptions, callback, navigationStartTime)
    invokeAfterRouteHooks(type)
    return true
}
fun navigateDialogPage(url: String, showOptions: Map<String, Any?>, type: String, navigationStartTime: Number = 0, dialogOptions: Map<String, Any?>, callback: (() -> Unit)? = null): UniPage? {
    val parsedUrl = parseUrl(url)
    val route = findPageRoute(parsedUrl.path)
    if (route == null) {
        return null
    }
    var pagePromise: UniPage? = null
    val parentPage = dialogOptions.get("parentPage") as UniPage?
    if (parentPage != null) {
        pagePromise = parentPage
    } else {
        val page = getCurrentPage()
        if (page != null) {
            pagePromise = page.`$page` as UniPage
        }
    }
    dialogOptions.set("parentPage", pagePromise)
    val dialogPage = createDialogPage(parsedUrl.path, parsedUrl.query, pagePromise)
    val page = io.dcloud.uniapp.framework.createPage(url, route, parsedUrl.query, type, showOptions, callback, navigationStartTime, dialogOptions, dialogPage)
    val uniPage = dialogPage as UniPage
    uniPage.vm = page
    uniPage.`$vm` = page
    val isSystemDialog = isSystemDialogPage(uniPage)
    if (isSystemDialog) {
        var systemDialogPages: UTSArray<UniDialogPage> = UTSArray()
        if (pagePromise != null) {
            dialogPageTriggerPrevDialogPageLifeCycle(pagePromise, io.dcloud.uniapp.vue.shared.ON_HIDE)
            systemDialogPages = pagePromise.vm!!.`$systemDialogPages`
        } else {
            systemDialogPages = io.dcloud.uniapp.framework.homeSystemDialogPages
        }
        systemDialogPages.push(dialogPage)
        val isSystemActionSheet = isSystemActionSheetDialogPage(uniPage)
        if (isSystemActionSheet) {
            closePreSystemDialogPage(systemDialogPages, SYSTEM_DIALOG_ACTION_SHEET_PAGE_PATH)
        }
        return uniPage
    }
    if (pagePromise != null) {
        dialogPageTriggerPrevDialogPageLifeCycle(pagePromise, io.dcloud.uniapp.vue.shared.ON_HIDE)
        pagePromise.getDialogPages().push(dialogPage)
    } else {
        io.dcloud.uniapp.framework.homeDialogPages.push(dialogPage)
    }
    return uniPage
}
fun createDialogPage(route: String, options: OnLoadOptions, parentPage: UniPage?): UniDialogPageImpl {
    val dialogPage = UniDialogPageImpl()
    dialogPage.route = removeLeadingSlash(route)
    dialogPage.setOptions(options)
    dialogPage.getParentPage = fun (): UniPage? {
        return parentPage
    }
    dialogPage.getDialogPages = fun (): UTSArray<UniDialogPage> {
        return UTSArray()
    }
    dialogPage.getElementById = fun (idValue: String): UniElement? {
        val `$vm` = dialogPage.vm
        val bodyNode = if (`$vm` != null) (`$vm`.`$el`) else null
        val parentNode = if (bodyNode != null) (bodyNode.parentNode) else null
        if (parentNode == null) {
            console.warn("bodyNode is null")
            return null
        }
        return parentNode.querySelector("#" + idValue)
    }
    return dialogPage
}
fun getNavigatorLockUrl(): String {
    return navigatorLockUrl
}
fun setNavigatorLockUrl(url: String = "") {
    navigatorLockUrl = url
}
fun registerSystemRoute(route: String, component: CreateVueComponent) {
    if (io.dcloud.uniapp.framework.systemRoutes.includes(route)) {
        return
    }
    io.dcloud.uniapp.framework.systemRoutes.push(route)
    io.dcloud.uniapp.framework.__uniRoutes.push(
        UniPageRoute(
            route,
            component,
            UniPageMeta(false),
            Map()
        )
    )
}
fun normalizeRouteOptions(type: String, reassignedUrl: String): NormalizeRouteOptionsResult {
    if (reassignedUrl.length == 0) {
        return NormalizeRouteOptionsResult(errMsg = "Missing required args: url", realUrl = reassignedUrl)
    }
    if (reassignedUrl.startsWith("uni:")) {
        return NormalizeRouteOptionsResult(errMsg = "", realUrl = reassignedUrl)
    }
    var toRoute = normalizeRoute(reassignedUrl)
    val parsedUrl = parseUrl(toRoute)
    val toRoutePath = parsedUrl.path
    // path 不存在
    val toRouteObj = findPageRoute(toRoutePath)
    if (toRouteObj == null) {
        return NormalizeRouteOptionsResult(errMsg = "page " + toRoute + " is not found", realUrl = toRoute)
    }
    // 检查是不是和tabBar路由重叠
    val toRouteIsTab = getTabBarIndex(toRoute)
    if ((type == NAVIGATE_TO || type == REDIRECT_TO) && toRouteIsTab !== -1) {
        return NormalizeRouteOptionsResult(errMsg = "can not " + type + " a tabbar page", realUrl = toRoute)
    }
    if (type == SWITCH_TAB) {
        if (toRouteIsTab != -1) {
            toRoute = toRoutePath
        } else {
            return NormalizeRouteOptionsResult(errMsg = "can not switch to no-tabBar page", realUrl = toRoute)
        }
    }
    if (getNavigatorLockUrl() == toRoute && type != APP_LAUNCH) {
        // 检查路由锁定
        return NormalizeRouteOptionsResult(errMsg = toRoute + " locked", realUrl = toRoute)
    }
    setNavigatorLockUrl(toRoute)
    return NormalizeRouteOptionsResult(errMsg = "", realUrl = toRoute)
}
fun normalizeRoute(toRoute: String): String {
    if (toRoute.indexOf("/") == 0) {
        return toRoute
    }
    val currentPages = io.dcloud.uniapp.framework.getCurrentPages()
    return getRealRoute(if (currentPages.length > 0) currentPages[currentPages.length - 1].route else "", toRoute)
}
fun getRealRoute(fromRoute: String, reassignedToRoute: String): String {
    var toRoute = reassignedToRoute
    if (toRoute.indexOf("/") == 0) {
        return toRoute
    }
    if (toRoute.indexOf("./") == 0) {
        return getRealRoute(fromRoute, toRoute.slice(2))
    }
    val toRouteArray = toRoute.split("/")
    val toRouteLength = toRouteArray.length
    var i: Number = 0
    while(i < toRouteLength && toRouteArray[i] == ".."){
        i++
    }
    toRouteArray.splice(0, i)
    toRoute = toRouteArray.join("/")
    var fromRouteArray: UTSArray<String> = (if (fromRoute.length > 0) fromRoute.split("/") else UTSArray())
    fromRouteArray.splice(fromRouteArray.length - i - 1, i + 1)
    fromRouteArray = fromRouteArray.concat(toRouteArray)
    return addLeadingSlash(fromRouteArray.join("/"))
}
fun getRealPath(path: String, fix: Boolean = false): String {
    var path = path
    if (hasLeadingSlash(path)) {
        return path
    }
    if (fix && path.indexOf(".") != 0) {
        return "/" + path
    }
    val currentPage = getCurrentPage()
    val basePath = if (currentPage == null) "/" else parseUrl(currentPage.route).path
    val basePathArr = basePath.split("/")
    val extraPathArr = path.split("/")
    val finalPathArr: UTSArray<String> = UTSArray()
    run {
        var i = 0
        val len = extraPathArr.length.toInt()
        while(i < len){
            val str = extraPathArr[i]
            if (str == "..") {
                basePathArr.pop()
            } else if (str == ".") {
            } else {
                finalPathArr.push(str)
            }
            i++
        }
    }
    path = basePathArr.concat(finalPathArr).join("/")
    return addLeadingSlash(path)
}
fun callFunction(fn: Any, args: UTSArray<Any?>): Any? {
    return io.dcloud.uniapp.vue.shared.callFunction(fn, args)
}
