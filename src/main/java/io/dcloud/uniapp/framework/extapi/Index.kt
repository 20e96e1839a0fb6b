/*
 * Implements the app-level extension APIs: a shared event bus, launch and enter options,
 * interceptor registration, font loading, navigation-bar and tab-bar styling, page scrolling,
 * pull-down refresh, routing (navigateTo, reLaunch, redirectTo, switchTab, navigateBack) and
 * dialog pages. Most entries are wrapped by defineSyncApi or defineAsyncApi, and each async one
 * ends by calling resolve or reject on its ApiExecutor. Routing calls made before
 * entryPageState.handledBeforeEntryPageRoutes is true are only queued in the matching
 * *BeforeEntryPages array. Later calls normalize the URL and run the route inside a setTimeout of
 * 0. The target page is taken either as the last entry of currentPages or as currentPage.
 * Module-level state is shared across calls: emitter, launchOptions, enterOptions and the
 * per-method lists in extApiInterceptors.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.appframe.NativeLoadFontFaceFail
import io.dcloud.uniapp.appframe.NativeLoadFontFaceOptions
import io.dcloud.uniapp.extapi.ApiExecutor
import io.dcloud.uniapp.extapi.ApiProtocol
import io.dcloud.uniapp.extapi.Interceptor
import io.dcloud.uniapp.extapi.defineAsyncApi
import io.dcloud.uniapp.extapi.defineOnApi
import io.dcloud.uniapp.extapi.defineSyncApi
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.`$vm`
import io.dcloud.uniapp.framework.pageId
import io.dcloud.uniapp.framework.currentPages
import io.dcloud.uniapp.framework.vm
import io.dcloud.uniapp.framework.runtime.ANIMATION_DURATION
import io.dcloud.uniapp.framework.runtime.ANIMATION_TYPE
import io.dcloud.uniapp.framework.runtime.APP_LAUNCH
import io.dcloud.uniapp.framework.runtime.Emitter
import io.dcloud.uniapp.framework.runtime.NAVIGATE_BACK
import io.dcloud.uniapp.framework.runtime.NAVIGATE_TO
import io.dcloud.uniapp.framework.runtime.NavigateToPage
import io.dcloud.uniapp.framework.runtime.ON_HIDE
import io.dcloud.uniapp.framework.runtime.ON_LAST_PAGE_BACK_PRESS
import io.dcloud.uniapp.framework.runtime.ON_SHOW
import io.dcloud.uniapp.framework.runtime.REDIRECT_TO
import io.dcloud.uniapp.framework.runtime.RE_LAUNCH
import io.dcloud.uniapp.framework.runtime.ReLaunchPage
import io.dcloud.uniapp.framework.runtime.RedirectToPage
import io.dcloud.uniapp.framework.runtime.SWITCH_TAB
import io.dcloud.uniapp.framework.runtime.SwitchTabPage
import io.dcloud.uniapp.framework.runtime.__uniConfig
import io.dcloud.uniapp.framework.runtime.appLoadFontFace
import io.dcloud.uniapp.framework.runtime.changeTabBarIndex
import io.dcloud.uniapp.framework.runtime.currentPage
import io.dcloud.uniapp.framework.runtime.entryPageState
import io.dcloud.uniapp.framework.runtime.extApiInterceptors
import io.dcloud.uniapp.framework.runtime.getRealPath
import io.dcloud.uniapp.framework.runtime.getTabBarBorderStyle
import io.dcloud.uniapp.framework.runtime.getTabBarIndex
import io.dcloud.uniapp.framework.runtime.invokeAfterRouteHooks
import io.dcloud.uniapp.framework.runtime.invokeBeforeRouteHooks
import io.dcloud.uniapp.framework.runtime.invokeCurrentAppHook
import io.dcloud.uniapp.framework.runtime.invokeCurrentPageHook
import io.dcloud.uniapp.framework.runtime.invokePageOnBackPress
import io.dcloud.uniapp.framework.runtime.isString
import io.dcloud.uniapp.framework.runtime.isSystemDialogPage
import io.dcloud.uniapp.framework.runtime.isTabPage
import io.dcloud.uniapp.framework.runtime.navigate
import io.dcloud.uniapp.framework.runtime.navigateDialogPage
import io.dcloud.uniapp.framework.runtime.navigateToPagesBeforeEntryPages
import io.dcloud.uniapp.framework.runtime.normalizeRouteOptions
import io.dcloud.uniapp.framework.runtime.parseUrl
import io.dcloud.uniapp.framework.runtime.reLaunchPagesBeforeEntryPages
import io.dcloud.uniapp.framework.runtime.redirectToPagesBeforeEntryPages
import io.dcloud.uniapp.framework.runtime.removePage
import io.dcloud.uniapp.framework.runtime.removePages
import io.dcloud.uniapp.framework.runtime.switchTabPagesBeforeEntryPages
import io.dcloud.uniapp.framework.runtime.tabBar
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.toRaw
import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.Math
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.minus
import io.dcloud.uts.parseInt
import io.dcloud.uts.plus
import io.dcloud.uts.setTimeout
import io.dcloud.uts.split
import io.dcloud.uts.substring

/**
 * Binds a new SelectorQueryImpl to the current page; currentPage must be non-null when this is
 * called, or the !! throws.
 */
val createSelectorQuery = fun (): SelectorQuery {
    val curPage = currentPage!!
    return SelectorQueryImpl(curPage)
}

/**
 * One emitter backs $on, $off, $once and $emit, so listeners registered through any of them
 * receive every $emit of that name.
 */
val emitter = Emitter()

/**
 * Returns whatever Number emitter.on produces for this registration; the return value is not kept
 * here.
 */
val `$on` = defineSyncApi("\$on", fun (name: String, fn: Function<*>): Number {
    return emitter.on(name, fn)
}
)

/**
 * fn is typed Any? here, unlike $on and $once, and is handed to emitter.off unchanged.
 */
val `$off` = defineSyncApi("\$off", fun (name: String, fn: Any?) {
    emitter.off(name, fn)
}
)

val `$once` = defineSyncApi("\$once", fun (name: String, fn: Function<*>): Number {
    return emitter.once(name, fn)
}
)

/**
 * $emit is a plain function, not wrapped by defineSyncApi; the varargs are packed into one
 * UTSArray so toRaw can unwrap them in a single call, then spread again as the listener arguments.
 */
fun `$emit`(eventName: String, vararg spreadArgs: Any?) {
    val args = UTSArray(*spreadArgs)
    // Emit the raw (unproxied) arguments
    emitter.emit(eventName, *(toRaw(args) as Collection<Any?>).toTypedArray())
}

val getElementById = defineSyncApi("getElementById", fun (id: String): UniElement? {
    val pages = currentPages
    // With no pages open, returns null instead of indexing at -1.
    if (pages.length == 0) {
        return null
    }
    val page = pages[pages.length - 1]
    if (page == null) {
        console.warn("page is null")
        return null
    }
    return page.getElementById(id)
}
)

/**
 * Starts as the configured entry page path with an empty query and holds that value until
 * setLaunchOptionsSync replaces it; the getter returns the stored object itself.
 */
var launchOptions = OnLaunchOptions(
    path = __uniConfig.entryPagePath,
    query = _uO()
)

val setLaunchOptionsSync = fun (options: OnLaunchOptions) {
    launchOptions = options
}

val getLaunchOptionsSync = defineSyncApi("getLaunchOptionsSync", fun (): OnLaunchOptions {
    return launchOptions
}
)

/**
 * Same pattern as launchOptions: entry page path with an empty query until setEnterOptionsSync
 * replaces it.
 */
var enterOptions = OnShowOptions(
    path = __uniConfig.entryPagePath,
    query = _uO()
)

val setEnterOptionsSync = fun (options: OnShowOptions) {
    enterOptions = options
}

val getEnterOptionsSync = defineSyncApi("getEnterOptionsSync", fun (): OnShowOptions {
    return enterOptions
}
)

val PERFORMANCE_BUFFER_SIZE: Number = 30
val ENTRY_TYPE_RENDER = "render"
val ENTRY_TYPE_NAVIGATION = "navigation"
val RENDER_TYPE_FIRST_LAYOUT = "firstLayout"
val RENDER_TYPE_FIRST_RENDER = "firstRender"
/**
 * Every call builds a new PerformanceImpl; nothing is cached here.
 */
val getPerformance = fun (): Performance {
    return PerformanceImpl()
}

/**
 * Interceptors are kept per API name in extApiInterceptors. The first add for a name creates its
 * list and later adds append to it, so adding the same interceptor twice stores it twice.
 */
val addInterceptor = fun (method: String, interceptor: Interceptor) {
    var interceptors = extApiInterceptors.get(method) as UTSArray<Interceptor>?
    if (interceptors === null) {
        interceptors = UTSArray<Interceptor>()
        extApiInterceptors.set(method, interceptors)
    }
    interceptors.push(interceptor)
}

/**
 * An unknown name is ignored. A null method2 deletes the whole list for that name. Otherwise only
 * the first matching entry, as found by indexOf, is spliced out.
 */
val removeInterceptor = fun (method: String, method2: Interceptor?) {
    val interceptors = extApiInterceptors.get(method) as UTSArray<Interceptor>?
    if (interceptors === null) {
        return
    }
    if (method2 === null) {
        extApiInterceptors.`delete`(method)
        return
    }
    val index = interceptors.indexOf(method2)
    if (index != -1) {
        interceptors.splice(index, 1)
    }
}

/**
 * With global true, the font is loaded app-wide through appLoadFontFace. Otherwise it goes to the
 * current page's native page, and a missing page rejects with code 99. The source has any url(...)
 * and quote wrapping stripped first.
 */
val loadFontFace = defineAsyncApi("loadFontFace", fun (options: LoadFontFaceOptions, res: ApiExecutor) {
    options.source = removeUrlWrap(options.source)
    if (options.global == true) {
        appLoadFontFace(getLoadFontFaceOptions(options, res))
    } else {
        val page = currentPage ?: return res.reject(LoadFontFaceFailImpl("page is not ready", 99))
        // Each page records loaded families in $fontFamilySet, so a repeated family on the same
        // page resolves at once without calling the native loader.
        if (page.`$fontFamilySet`.has(options.family)) {
            return res.resolve(null)
        }
        // The family is recorded before the native load reports back, so a later call for the same
        // family on this page resolves immediately whatever this load's outcome.
        page.`$fontFamilySet`.add(options.family)
        val nativePage = page.`$nativePage`!!
        nativePage.loadFontFace(getLoadFontFaceOptions(options, res))
    }
}
)

/**
 * For example, url("a.ttf") format("truetype") splits on "format(" and keeps the trimmed
 * url("a.ttf"). Dropping the first four and the last characters leaves "a.ttf", and removing the
 * quotes gives a.ttf. A bare a.ttf is returned unchanged.
 */
fun removeUrlWrap(reassignedSource: String): String {
    var source = reassignedSource
    if (source.startsWith("url(")) {
        val parts = source.split("format(")
        if (parts.length > 1) {
            source = parts[0].trim()
        }
        // Strip the surrounding "url(" and ")"
        source = source.substring(4, source.length - 1)
    }
    if (!source.startsWith("\"") && !source.startsWith("'")) {
        return source
    }
    // Strip the surrounding quotes
    return source.substring(1, source.length - 1)
}

/**
 * Adapts the options to native success and fail callbacks. Because res is nullable, a null
 * executor makes both callbacks do nothing. The native errCode is cast to Number for
 * LoadFontFaceFailImpl.
 */
fun getLoadFontFaceOptions(options: LoadFontFaceOptions, res: ApiExecutor?): NativeLoadFontFaceOptions {
    return NativeLoadFontFaceOptions(options.family, options.source, {
        res?.resolve(null)
    }, fun (error: NativeLoadFontFaceFail) {
        res?.reject(LoadFontFaceFailImpl(error.errMsg, error.errCode as Number))
    }
    )
}

/**
 * Styles the topmost surface over the current page. If both regular and system dialog pages are
 * open, the one with the larger numeric pageId wins; parseInt makes "12" beat "9", where string
 * order would not. Otherwise it uses the top of whichever list is non-empty, and with neither it
 * uses the page's own native page.
 */
val setNavigationBarColor = defineAsyncApi("setNavigationBarColor", fun (options: SetNavigationBarColorOptions, res: ApiExecutor) {
    val pages = currentPages
    val page = pages[pages.length - 1]
    if (page === null) {
        return res.reject(SetNavigationBarColorFailImpl("page is not ready"))
    }
    val vm: Page = page.vm!!
    var nativePage = vm.`$nativePage`
    val dialogPages = page.getDialogPages()
    val systemDialogPages = page.`$getSystemDialogPages`()
    if (dialogPages.length > 0 && systemDialogPages.length > 0) {
        val topDialogPage = dialogPages[dialogPages.length - 1]
        val topSystemDialogPage = systemDialogPages[systemDialogPages.length - 1]
        if (parseInt(topDialogPage.vm!!.`$nativePage`!!.pageId) > parseInt(topSystemDialogPage.vm!!.`$nativePage`!!.pageId)) {
            nativePage = topDialogPage.vm!!.`$nativePage`
        } else {
            nativePage = topSystemDialogPage.vm!!.`$nativePage`
        }
    } else {
        if (dialogPages.length > 0) {
            nativePage = dialogPages[dialogPages.length - 1].vm!!.`$nativePage`
        } else {
            if (systemDialogPages.length > 0) {
                nativePage = systemDialogPages[systemDialogPages.length - 1].vm!!.`$nativePage`
            }
        }
    }
    // Only a frontColor of exactly "#000000" gives black text; any other value, for example
    // "#000", gives white.
    nativePage!!.updateStyle(Map(UTSArray(UTSArray("navigationBarTextStyle", if (options.frontColor == "#000000") {
        "black"
    } else {
        "white"
    }), UTSArray("navigationBarBackgroundColor", options.backgroundColor))))
    res.resolve(null)
}
)

/**
 * Unlike setNavigationBarColor, the title always goes to the page's own native page, never to an
 * open dialog page.
 */
val setNavigationBarTitle = defineAsyncApi("setNavigationBarTitle", fun (options: SetNavigationBarTitleOptions, res: ApiExecutor) {
    val pages = currentPages
    val page = pages[pages.length - 1] ?: return res.reject(SetNavigationBarTitleFailImpl("page is not ready"))
    val nativePage = page.vm!!.`$nativePage`!!
    nativePage.updateStyle(Map(UTSArray(UTSArray("navigationBarTitleText", options.title))))
    res.resolve(null)
}
)

/**
 * Returns null when the component has no root element, the selector matches nothing or no rect is
 * available.
 */
fun queryElementTop(component: VueComponent, selector: String): Number? {
    return component.`$el`?.querySelector(selector)?.getBoundingClientRect()?.top
}

/**
 * Scrolling works only when the page's root element is a SCROLL-VIEW; it is done by writing that
 * element's scrollTop attribute.
 */
val pageScrollTo = defineAsyncApi("pageScrollTo", fun (options: PageScrollToOptions, res: ApiExecutor) {
    val pages = currentPages
    val page = pages[pages.length - 1] ?: return res.reject(PageScrollToFailImpl("current page not found"))
    val el = page.vm?.`$el`
    if (el === null || el.getTagName() != "SCROLL-VIEW") {
        return res.reject(PageScrollToFailImpl("selector invalid"))
    }
    var scrollTop: Number? = options.scrollTop
    // A selector overrides options.scrollTop. The target is the element's rect top plus the scroll
    // view's current scrollTop, so a top of 150 while scrolled to 200 gives 350.
    if (options.selector != null) {
        scrollTop = queryElementTop(page.vm!!, options.selector!!)
        if (scrollTop != null) {
            scrollTop = scrollTop + el.getAnyAttribute("scrollTop") as Number;
        }
    }
    // The range check runs before offsetTop is added, so offsetTop is applied afterwards
    // unchecked; for example, 100 with an offsetTop of -30 sets 70.
    if (scrollTop == null || scrollTop < 0) {
        return res.reject(PageScrollToFailImpl("top or selector invalid"))
    }
    if (options.offsetTop != null) {
        scrollTop = scrollTop + options.offsetTop!!;
    }
    el.setAnyAttribute("scrollTop", scrollTop)
    res.resolve(null)
}
)

val startPullDownRefresh = defineAsyncApi("startPullDownRefresh", fun (options: StartPullDownRefreshOptions, res: ApiExecutor) {
    // Rejects with code 4 when there is no current page.
    val page = currentPage ?: return res.reject(StartPullDownRefreshFailImpl("startPullDownRefresh:fail, page is not ready", 4))
    val nativePage = page.`$nativePage`!!
    nativePage.startPullDownRefresh()
    res.resolve(null)
}
)

/**
 * This one is sync; with no current page it does nothing and reports no error.
 */
val stopPullDownRefresh = defineSyncApi("stopPullDownRefresh", fun () {
    val page = currentPage
    if (page != null) {
        val nativePage = page.`$nativePage`!!
        nativePage.stopPullDownRefresh()
    }
}
)

/**
 * Defaults for navigateTo and navigateBack; dialog pages use the separate __1 set below.
 */
val DEFAULT_ANIMATION_IN = "pop-in"
val DEFAULT_ANIMATION_OUT = "pop-out"
val DEFAULT_ANIMATION_DURATION: Number = 300
val DEFAULT_ANIMATION_NAVIGATE_BACK = "auto"
val navigateTo = defineAsyncApi(NAVIGATE_TO, fun (options: NavigateToOptions, res: ApiExecutor) {
    // Until the entry page's pending routes are handled, the call is only queued and res is
    // neither resolved nor rejected here.
    if (!entryPageState.handledBeforeEntryPageRoutes) {
        navigateToPagesBeforeEntryPages.push(NavigateToPage(options))
        return
    }
    // openTime is taken before normalization and passed to navigate, so the measured time includes
    // the deferral.
    val openTime = Date.now()
    val normalRouteOptionsResult = normalizeRouteOptions(NAVIGATE_TO, options.url as String)
    if (normalRouteOptionsResult.errMsg.length > 0) {
        return res.reject(NavigateToFailImpl(normalRouteOptionsResult.errMsg))
    }
    options.url = normalRouteOptionsResult.url
    // ON_HIDE runs on the current page synchronously, before the deferred navigate opens the new
    // page.
    invokeCurrentPageHook(ON_HIDE)
    // res resolves right after navigate returns inside the timer, not from any navigate callback.
    setTimeout(fun () {
        navigate(options.url as String, Map(UTSArray(UTSArray(ANIMATION_TYPE, options.animationType ?: DEFAULT_ANIMATION_IN), UTSArray(ANIMATION_DURATION, options.animationDuration ?: DEFAULT_ANIMATION_DURATION))), NAVIGATE_TO, null, openTime)
        res.resolve(null)
    }, 0)
}
)

val reLaunch = defineAsyncApi(RE_LAUNCH, fun (options: ReLaunchOptions, res: ApiExecutor) {
    if (!entryPageState.handledBeforeEntryPageRoutes) {
        reLaunchPagesBeforeEntryPages.push(ReLaunchPage(options))
        return
    }
    val openTime = Date.now()
    // Normalization uses APP_LAUNCH as its method, not RE_LAUNCH, and navigate below is also
    // called with APP_LAUNCH.
    val normalRouteOptionsResult = normalizeRouteOptions(APP_LAUNCH, options.url as String)
    if (normalRouteOptionsResult.errMsg.length > 0) {
        return res.reject(ReLaunchFailImpl(normalRouteOptionsResult.errMsg))
    }
    options.url = normalRouteOptionsResult.url
    val parsedUrl = parseUrl(options.url as String)
    val path = parsedUrl.path
    val tabBarIndex = getTabBarIndex(path)
    setTimeout(fun () {
        // For a non-tab path, the new page opens without animation and removePages(0, -1) runs as
        // navigate's callback. For a tab path, the tab index changes, passing true, and
        // removePages(0, -1) runs 100 ms later.
        if (tabBarIndex == -1) {
            navigate(options.url as String, Map(UTSArray(UTSArray(ANIMATION_TYPE, "none"))), APP_LAUNCH, fun () {
                removePages(0, -1)
            }, openTime)
        } else {
            changeTabBarIndex(tabBarIndex, path, parsedUrl.query, true)
            setTimeout(fun () {
                removePages(0, -1)
            }, 100)
        }
        res.resolve(null)
    }, 0)
}
)

/**
 * True only while realEntryPagePath is non-empty and the page's route resolves to the same real
 * path as the entry page path with its query dropped.
 */
fun isDirectPage(page: Page): Boolean {
    return __uniConfig.realEntryPagePath.length > 0 && getRealPath(page.route, true) == getRealPath(parseUrl(__uniConfig.entryPagePath).path, true)
}

/**
 * Moves realEntryPagePath into entryPagePath and empties it, so isDirectPage is false from then
 * on. reLaunch is called with only a url, and its result is not used.
 */
fun reLaunchEntryPage() {
    __uniConfig.entryPagePath = __uniConfig.realEntryPagePath
    __uniConfig.realEntryPagePath = ""
    reLaunch(ReLaunchOptions(__uniConfig.entryPagePath))
}

val navigateBack = defineAsyncApi(NAVIGATE_BACK, fun (options: NavigateBackOptions?, res: ApiExecutor) {
    _navigateBack(NAVIGATE_BACK, options, res)
}
)

/**
 * res is nullable so callers without an ApiExecutor can trigger a back navigation; every reject
 * and resolve here uses res?.
 */
val _navigateBack = fun (method: String, options: NavigateBackOptions?, res: ApiExecutor?) {
    val pages = currentPages
    if (pages.length == 0) {
        res?.reject(NavigateBackFailImpl("getCurrentPage is empty"))
        return
    }
    val page = pages[pages.length - 1]
    // The page's onBackPress gets the first chance. If it does not return true, the top dialog
    // page's onBackPress is asked instead, and a true from either one cancels the navigation and
    // resolves.
    var isBack: Boolean? = invokePageOnBackPress(page.vm!!, method)
    if (isBack != true) {
        val dialogPages = page.getDialogPages()
        if (dialogPages.length > 0) {
            isBack = invokePageOnBackPress(dialogPages[dialogPages.length - 1].`$vm` as Page, method)
        }
    }
    if (isBack == true) {
        res?.resolve(null)
        return
    }
    // Before-route hooks run only once the back navigation will actually proceed.
    invokeBeforeRouteHooks(NAVIGATE_BACK)
    // A direct entry page relaunches the real entry page. A tab page, or the only page left, goes
    // to quit. Any other page is popped.
    if (isDirectPage(page.vm!!)) {
        reLaunchEntryPage()
    } else if (isTabPage(page.vm!!) || pages.length == 1) {
        quit()
    } else {
        // With 5 pages and delta 3, min(3, 4) is 3, so splice(2, 2) removes indices 2 and 3. They
        // are closed top-down without animation, the top page then closes, and index 1 is shown. A
        // null or 1 delta skips this.
        if (options?.delta != null && options.delta!! > 1) {
            options.delta = Math.min(options.delta!!, pages.length - 1);
            val removePages = pages.splice(pages.length - options.delta!!, options.delta!! - 1)
            removePages.reverse()
            removePages.forEach(fun (p: UniPage) {
                p.vm!!.`$close`(Map(UTSArray(UTSArray(ANIMATION_TYPE, "none"))))
            })
        }
        var animationType = options?.animationType ?: DEFAULT_ANIMATION_NAVIGATE_BACK
        var animationDuration = options?.animationDuration ?: DEFAULT_ANIMATION_DURATION
        // A page opened by redirectTo always closes with pop-out and the default duration,
        // ignoring the caller's animation options.
        if (page.vm!!.openType == REDIRECT_TO) {
            animationType = DEFAULT_ANIMATION_OUT
            animationDuration = DEFAULT_ANIMATION_DURATION
        }
        page.vm!!.`$close`(Map(UTSArray(UTSArray(ANIMATION_TYPE, animationType), UTSArray(ANIMATION_DURATION, animationDuration))))
        // ON_SHOW and the after-route hooks run only on the pop path, not after reLaunchEntryPage
        // or quit.
        invokeCurrentPageHook(ON_SHOW)
        invokeAfterRouteHooks(NAVIGATE_BACK)
    }
    // Resolves on every path past the back-press check, including the reLaunch and quit ones.
    res?.resolve(null)
}

fun quit() {
    // Only raises the app's last-page back-press hook; nothing here closes the app itself.
    invokeCurrentAppHook(ON_LAST_PAGE_BACK_PRESS)
}

val redirectTo = defineAsyncApi(REDIRECT_TO, fun (options: RedirectToOptions, res: ApiExecutor) {
    if (!entryPageState.handledBeforeEntryPageRoutes) {
        redirectToPagesBeforeEntryPages.push(RedirectToPage(options))
        return
    }
    val openTime = Date.now()
    val normalRouteOptionsResult = normalizeRouteOptions(REDIRECT_TO, options.url as String)
    if (normalRouteOptionsResult.errMsg.length > 0) {
        return res.reject(RedirectToFailImpl(normalRouteOptionsResult.errMsg))
    }
    options.url = normalRouteOptionsResult.url
    // The current page is captured before the deferral, so the callback removes the page that was
    // current when redirectTo was called, not the newly opened one.
    val page = currentPage
    setTimeout(fun () {
        navigate(options.url as String, Map(UTSArray(UTSArray(ANIMATION_TYPE, "none"))), REDIRECT_TO, fun () {
            if (page != null) {
                removePage(page)
            }
        }, openTime)
        res.resolve(null)
    }, 0)
}
)

val switchTab = defineAsyncApi(SWITCH_TAB, fun (options: SwitchTabOptions, res: ApiExecutor) {
    if (!entryPageState.handledBeforeEntryPageRoutes) {
        switchTabPagesBeforeEntryPages.push(SwitchTabPage(options))
        return
    }
    // Unlike the other routes, the url is not passed through normalizeRouteOptions; it is only
    // parsed into path and query.
    val parsedUrl = parseUrl(options.url as String)
    val path = parsedUrl.path
    val query = parsedUrl.query
    val tabBarIndex = getTabBarIndex(path)
    if (tabBarIndex == -1) {
        return res.reject(SwitchTabFailImpl("page ${path} is not tab page"))
    }
    // The page list is captured before the deferral. After the tab changes, every non-tab page in
    // that list is closed without animation, and tab pages are kept.
    val pages = currentPages
    setTimeout(fun () {
        changeTabBarIndex(tabBarIndex, path, query)
        for (i in 0 until pages.length.toInt()) {
            val p = pages[i]
            if (!isTabPage(p.vm!!)) {
                p.vm!!.`$close`(Map(UTSArray(UTSArray(ANIMATION_TYPE, "none"))))
            }
        }
        res.resolve(null)
    }, 0)
}, UTSArray(ApiProtocol(
    protocol@ fun (options: SwitchTabOptions): UniError? {
        // This protocol check rejects an empty url before the implementation above runs.
        if (options.url.length == 0) {
            return SwitchTabFailImpl("Missing required args: \"url\"")
        }
        return null
    }
))
)

val setTabBarBadge = defineAsyncApi("setTabBarBadge", fun (options: SetTabBarBadgeOptions, res: ApiExecutor) {
    // Every tab-bar API below rejects with the same SetTabBarFailImpl message when no tabBar
    // exists, and otherwise forwards its options as a Map.
    val tabBar = tabBar ?: return res.reject(SetTabBarFailImpl("tabBar is not exist"))
    tabBar.setTabBarBadge(Map(UTSArray(UTSArray("index", options.index), UTSArray("text", options.text))))
    res.resolve(null)
}
)

val removeTabBarBadge = defineAsyncApi("removeTabBarBadge", fun (options: RemoveTabBarBadgeOptions, res: ApiExecutor) {
    val tabBar = tabBar ?: return res.reject(SetTabBarFailImpl("tabBar is not exist"))
    tabBar.removeTabBarBadge(Map(UTSArray(UTSArray("index", options.index))))
    res.resolve(null)
}
)

val setTabBarItem = defineAsyncApi("setTabBarItem", fun (options: SetTabBarItemOptions, res: ApiExecutor) {
    val tabBar = tabBar ?: return res.reject(SetTabBarFailImpl("tabBar is not exist"))
    // Every key is set even when its option is null; the nested iconfont map is added only when
    // iconfont is present.
    val args = Map<String, Any?>(UTSArray(UTSArray("index", options.index), UTSArray("text", options.text), UTSArray("iconPath", options.iconPath), UTSArray("selectedIconPath", options.selectedIconPath), UTSArray("pagePath", options.pagePath), UTSArray("visible", options.visible)))
    if (options.iconfont != null) {
        val iconfont = options.iconfont
        args.set("iconfont", Map<String, Any?>(UTSArray(UTSArray("text", iconfont!!.text), UTSArray("selectedText", iconfont.selectedText), UTSArray("fontSize", iconfont.fontSize), UTSArray("color", iconfont.color), UTSArray("selectedColor", iconfont.selectedColor))))
    }
    tabBar.setTabBarItem(args as Map<String, Any>)
    res.resolve(null)
}
)

val setTabBarStyle = defineAsyncApi("setTabBarStyle", fun (options: SetTabBarStyleOptions, res: ApiExecutor) {
    val tabBar = tabBar ?: return res.reject(SetTabBarFailImpl("tabBar is not exist"))
    val args = Map<String, Any?>(UTSArray(UTSArray("color", options.color), UTSArray("selectedColor", options.selectedColor), UTSArray("backgroundColor", options.backgroundColor), UTSArray("backgroundImage", options.backgroundImage), UTSArray("backgroundRepeat", options.backgroundRepeat)))
    // borderColor takes precedence and is passed as is. borderStyle is used only when borderColor
    // is not a string, and it is first mapped through getTabBarBorderStyle.
    if (isString(options.borderColor)) {
        args.set("borderStyle", options.borderColor as String)
    } else if (isString(options.borderStyle)) {
        args.set("borderStyle", getTabBarBorderStyle(options.borderStyle as String))
    }
    // The mid button becomes a nested map, with its own nested iconfont map when one is given.
    if (options.midButton != null) {
        val midButton = options.midButton!!
        val midButtonArgs = Map<String, Any?>(UTSArray(UTSArray("width", midButton.width), UTSArray("height", midButton.height), UTSArray("iconPath", midButton.iconPath), UTSArray("text", midButton.text), UTSArray("iconPath", midButton.iconPath), UTSArray("iconWidth", midButton.iconWidth), UTSArray("backgroundImage", midButton.backgroundImage)))
        if (midButton.iconfont != null) {
            val iconfont = midButton.iconfont!!
            midButtonArgs.set("iconfont", Map<String, Any?>(UTSArray(UTSArray("text", iconfont.text), UTSArray("selectedText", iconfont.selectedText), UTSArray("fontSize", iconfont.fontSize), UTSArray("color", iconfont.color), UTSArray("selectedColor", iconfont.selectedColor))))
        }
        args.set("midButton", midButtonArgs)
    }
    tabBar.setTabBarStyle(args as Map<String, Any>)
    res.resolve(null)
}
)

val hideTabBar = defineAsyncApi("hideTabBar", fun (options: HideTabBarOptions, res: ApiExecutor) {
    val tabBar = tabBar ?: return res.reject(SetTabBarFailImpl("tabBar is not exist"))
    // animation is forwarded exactly as given, including null; showTabBar below does the same.
    tabBar.hideTabBar(Map(UTSArray(UTSArray("animation", options?.animation))))
    res.resolve(null)
}
)

val showTabBar = defineAsyncApi("showTabBar", fun (options: ShowTabBarOptions, res: ApiExecutor) {
    val tabBar = tabBar ?: return res.reject(SetTabBarFailImpl("tabBar is not exist"))
    tabBar.showTabBar(Map(UTSArray(UTSArray("animation", options?.animation))))
    res.resolve(null)
}
)

val showTabBarRedDot = defineAsyncApi("showTabBarRedDot", fun (options: ShowTabBarRedDotOptions, res: ApiExecutor) {
    val tabBar = tabBar ?: return res.reject(SetTabBarFailImpl("tabBar is not exist"))
    tabBar.showTabBarRedDot(Map(UTSArray(UTSArray("index", options.index))))
    res.resolve(null)
}
)

val hideTabBarRedDot = defineAsyncApi("hideTabBarRedDot", fun (options: HideTabBarRedDotOptions, res: ApiExecutor) {
    val tabBar = tabBar ?: return res.reject(SetTabBarFailImpl("tabBar is not exist"))
    tabBar.hideTabBarRedDot(Map(UTSArray(UTSArray("index", options.index))))
    res.resolve(null)
}
)

/**
 * Registers the name with an empty body; this function itself does nothing on a tap.
 */
val onTabBarMidButtonTap = defineOnApi("onTabBarMidButtonTap", fun () {
})

/**
 * Dialog-page defaults: opening uses no animation and closing uses auto, each over 300 ms.
 */
val DEFAULT_ANIMATION_IN__1 = "none"
val DEFAULT_ANIMATION_OUT__1 = "auto"
val DEFAULT_ANIMATION_DURATION__1: Number = 300
val closeDialogPage = fun (options: CloseDialogPageOptions?) {
    // A pop-out request is rewritten to none on the caller's options object before the close
    // arguments are built.
    if (options?.animationType == "pop-out") {
        options.animationType = "none"
    }
    val args = Map<String, Any?>(UTSArray(UTSArray(ANIMATION_TYPE, options?.animationType ?: DEFAULT_ANIMATION_OUT__1), UTSArray(ANIMATION_DURATION, options?.animationDuration ?: DEFAULT_ANIMATION_DURATION__1)))
    // Without a dialogPage, every dialog page of the current page is closed, from the last index
    // down to 0. With no current page, fail and complete are called when options exist.
    if (options?.dialogPage == null) {
        val page = currentPage
        if (page == null) {
            if (options == null) return
            val error = CloseDialogPageFailImpl("currentPage is null")
            options.fail?.invoke(error)
            options.complete?.invoke(error)
            return
        }
        val dialogPages = page.dialogPages
        for (i in dialogPages.length.toInt() - 1 downTo 0) {
            val currentPage = dialogPages[i]
            (currentPage.`$vm` as Page).`$close`(args)
        }
        if (options == null) return
        val res = CloseDialogPageSuccessImpl()
        options.success?.invoke(res)
        options.complete?.invoke(res)
        return
    }
    // The given dialog page is resolved against currentPages and its parent before any checks.
    val dialogPage = options.dialogPage!!
    val pages = currentPages
    val parentPage = dialogPage.getParentPage() as UniPage?
    if (isSystemDialogPage(dialogPage)) {
        (dialogPage.`$vm` as Page).`$close`(args)
        return
    }
    // && binds tighter than ||, so this rejects when any of these hold: there are no
    // $dialogOptions, there is no parent, the parent is neither a tab page nor in currentPages, or
    // the dialog is not in the parent's dialog list.
    if ((dialogPage.`$vm` as Page).`$dialogOptions` == null || parentPage == null || !isTabPage(parentPage.vm!!) && pages.indexOf(parentPage) == -1 || parentPage.getDialogPages().indexOf(dialogPage) == -1) {
        if (options == null) return
        val error = CloseDialogPageFailImpl("dialogPage is not a valid page")
        options.fail?.invoke(error)
        options.complete?.invoke(error)
        return
    }
    (dialogPage.`$vm` as Page).`$close`(args)
    if (options == null) return
    val res = CloseDialogPageSuccessImpl()
    options.success?.invoke(res)
    options.complete?.invoke(res)
}

/**
 * Returns the dialog page from navigateDialogPage synchronously. On failure it returns null after
 * calling fail and complete. success and complete each receive a new success object when
 * navigateDialogPage invokes the callback.
 */
val openDialogPage = fun (options: OpenDialogPageOptions): UniPage? {
    val openTime = Date.now()
    val normalRouteOptionsResult = normalizeRouteOptions(NAVIGATE_TO, options.url as String)
    if (normalRouteOptionsResult.errMsg.length > 0) {
        val error = OpenDialogPageFailImpl(normalRouteOptionsResult.errMsg)
        options.fail?.invoke(error)
        options.complete?.invoke(error)
        return null
    }
    // A parentPage that is given must be one of currentPages; null leaves the choice of parent to
    // navigateDialogPage.
    if (options.parentPage != null && currentPages.indexOf(options.parentPage) == -1) {
        val error = OpenDialogPageFailImpl("parentPage is not a valid page")
        options.fail?.invoke(error)
        options.complete?.invoke(error)
        return null
    }
    options.url = normalRouteOptionsResult.url
    // A pop-in request is rewritten to none on the caller's options object, mirroring the pop-out
    // rewrite in closeDialogPage.
    if (options.animationType == "pop-in") {
        options.animationType = "none"
    }
    return navigateDialogPage(options.url as String, Map<String, Any?>(UTSArray(UTSArray(ANIMATION_TYPE, options.animationType ?: DEFAULT_ANIMATION_IN__1), UTSArray(ANIMATION_DURATION, options.animationDuration ?: DEFAULT_ANIMATION_DURATION__1))), NAVIGATE_TO, openTime, Map<String, Any?>(UTSArray(UTSArray("disableEscBack", options.disableEscBack), UTSArray("parentPage", options.parentPage), UTSArray("triggerParentHide", options.triggerParentHide))), fun () {
        options.success?.invoke(OpenDialogPageSuccessImpl())
        options.complete?.invoke(OpenDialogPageSuccessImpl())
    }
    )
}


/**
 * Request component info by vue component uni element.
 */
fun requestComponentInfo(vueComponent: VueComponent?, queue: UTSArray<SelectorQueryRequest>, callback: (result: UTSArray<Any?>) -> Unit) {
    // Null query results are dropped, so the result can be shorter than queue and its indices may
    // not match the requests. Without a root element, the callback still runs with an empty array.
    val r = UTSArray<Any?>()
    val el = vueComponent?.`$el`
    if (el !== null) {
        queue.forEach(fun (req: SelectorQueryRequest) {
            // The third argument asks for all matches when the request is not single.
            val item = QuerySelectorHelper.queryElement(el, req.selector, !req.single, req.fields)
            if (item != null) {
                r.push(item)
            }
        }
        )
    }
    callback(r)
}
