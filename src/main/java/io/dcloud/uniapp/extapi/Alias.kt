/*
 * Re-exports the framework's extension APIs (navigation, tab bar, navigation bar, dialog pages,
 * events, interceptors, element lookup) from this package as top-level function-typed properties
 * and thin wrapper functions. Each property starts out holding the same-named value from
 * io.dcloud.uniapp.framework.extapi, so a call such as navigateTo(options) runs that framework
 * implementation. The four navigation properties are val and fixed, while the rest are var and can
 * be replaced at runtime. The asynchronous ones return a nullable UTSPromise, so callers must
 * handle a null result.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.framework.extapi.CloseDialogPageOptions
import io.dcloud.uniapp.framework.extapi.HideTabBarOptions
import io.dcloud.uniapp.framework.extapi.HideTabBarRedDotOptions
import io.dcloud.uniapp.framework.extapi.LoadFontFaceOptions
import io.dcloud.uniapp.framework.extapi.NavigateBackOptions
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.extapi.OnLaunchOptions
import io.dcloud.uniapp.framework.extapi.OnShowOptions
import io.dcloud.uniapp.framework.extapi.OpenDialogPageOptions
import io.dcloud.uniapp.framework.extapi.PageScrollToOptions
import io.dcloud.uniapp.framework.extapi.Performance
import io.dcloud.uniapp.framework.extapi.ReLaunchOptions
import io.dcloud.uniapp.framework.extapi.RedirectToOptions
import io.dcloud.uniapp.framework.extapi.RemoveTabBarBadgeOptions
import io.dcloud.uniapp.framework.extapi.SelectorQuery
import io.dcloud.uniapp.framework.extapi.SetNavigationBarColorOptions
import io.dcloud.uniapp.framework.extapi.SetNavigationBarTitleOptions
import io.dcloud.uniapp.framework.extapi.SetTabBarBadgeOptions
import io.dcloud.uniapp.framework.extapi.SetTabBarItemOptions
import io.dcloud.uniapp.framework.extapi.SetTabBarStyleOptions
import io.dcloud.uniapp.framework.extapi.ShowTabBarOptions
import io.dcloud.uniapp.framework.extapi.ShowTabBarRedDotOptions
import io.dcloud.uniapp.framework.extapi.StartPullDownRefreshOptions
import io.dcloud.uniapp.framework.extapi.SwitchTabOptions
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uts.UTSPromise
import kotlin.Function

/**
 * Declared val, so unlike the var aliases below it cannot be reassigned.
 */
val navigateTo: (options: NavigateToOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.navigateTo

val redirectTo: (options: RedirectToOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.redirectTo

/**
 * This is the only navigation alias whose options parameter is nullable, so it accepts a null
 * argument.
 */
val navigateBack: (options: NavigateBackOptions?) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.navigateBack

val reLaunch: (options: ReLaunchOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.reLaunch

/**
 * Assigning a new lambda changes what every later caller of this alias runs. The framework's own
 * value stays the same because this property holds a separate reference.
 */
var switchTab: (options: SwitchTabOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.switchTab

var hideTabBar: (options: HideTabBarOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.hideTabBar

var hideTabBarRedDot: (options: HideTabBarRedDotOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.hideTabBarRedDot

var removeTabBarBadge: (options: RemoveTabBarBadgeOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.removeTabBarBadge

var showTabBar: (options: ShowTabBarOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.showTabBar

var setTabBarBadge: (options: SetTabBarBadgeOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.setTabBarBadge

var showTabBarRedDot: (options: ShowTabBarRedDotOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.showTabBarRedDot

var setTabBarItem: (options: SetTabBarItemOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.setTabBarItem

var setTabBarStyle: (options: SetTabBarStyleOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.setTabBarStyle

/**
 * The callback is typed Function<*>, so its arity and parameter types are not checked at compile
 * time.
 */
var onTabBarMidButtonTap: (callback: Function<*>) -> Unit = io.dcloud.uniapp.framework.extapi.onTabBarMidButtonTap

/**
 * These synchronous getters return non-null values directly, not a promise.
 */
var getPerformance: () -> Performance = io.dcloud.uniapp.framework.extapi.getPerformance

var createSelectorQuery: () -> SelectorQuery = io.dcloud.uniapp.framework.extapi.createSelectorQuery

var getLaunchOptionsSync: () -> OnLaunchOptions = io.dcloud.uniapp.framework.extapi.getLaunchOptionsSync

var getEnterOptionsSync: () -> OnShowOptions = io.dcloud.uniapp.framework.extapi.getEnterOptionsSync

var pageScrollTo: (options: PageScrollToOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.pageScrollTo

var loadFontFace: (options: LoadFontFaceOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.loadFontFace

var setNavigationBarColor: (options: SetNavigationBarColorOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.setNavigationBarColor

var setNavigationBarTitle: (options: SetNavigationBarTitleOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.setNavigationBarTitle

/**
 * The event aliases take a name and an untyped callback. Both $on and $once return the Number that
 * the framework value produces.
 */
var `$on`: (name: String, callback: Function<*>) -> Number = io.dcloud.uniapp.framework.extapi.`$on`

var `$once`: (name: String, callback: Function<*>) -> Number = io.dcloud.uniapp.framework.extapi.`$once`

/**
 * The tag is Any?, so null can be passed here.
 */
var `$off`: (name: String, tag: Any?) -> Unit = io.dcloud.uniapp.framework.extapi.`$off`

var startPullDownRefresh: (options: StartPullDownRefreshOptions) -> UTSPromise<AsyncApiSuccessResult>? = io.dcloud.uniapp.framework.extapi.startPullDownRefresh

var stopPullDownRefresh: () -> Unit = io.dcloud.uniapp.framework.extapi.stopPullDownRefresh

var addInterceptor: (method: String, interceptor: Interceptor) -> Unit = io.dcloud.uniapp.framework.extapi.addInterceptor

var removeInterceptor: (method: String, interceptor: Interceptor) -> Unit = io.dcloud.uniapp.framework.extapi.removeInterceptor

/**
 * This returns a nullable UniPage, while closeDialogPage returns Unit.
 */
var openDialogPage: (options: OpenDialogPageOptions) -> UniPage? = io.dcloud.uniapp.framework.extapi.openDialogPage

var closeDialogPage: (options: CloseDialogPageOptions) -> Unit = io.dcloud.uniapp.framework.extapi.closeDialogPage

fun getElementById(id: String): UniElement {
    // The as cast is checked at runtime, so it throws if the lookup returns null or a value that
    // is not a UniElement.
    return io.dcloud.uniapp.framework.extapi.getElementById(id) as UniElement
}

// Generic variant: returns the looked-up element cast to the caller's type.
fun <T> getElementById_2(id: String): T {
    // T is erased, so this cast checks nothing here. A wrong type or a null only fails later,
    // where the caller uses the value as a concrete type.
    return io.dcloud.uniapp.framework.extapi.getElementById(id) as T
}

/**
 * The vararg arrives as an array, and the spread below passes its elements on one by one. For
 * example, $emit("x", 1, 2) hands 1 and 2 to the framework as two separate arguments, not as one
 * array.
 */
fun `$emit`(event: String, vararg do_not_transform_spread: Any?) {
    return io.dcloud.uniapp.framework.extapi.`$emit`(event, *do_not_transform_spread)
}
