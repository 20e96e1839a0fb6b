/*
 * Each accessor forwards straight to its getter or setter and keeps nothing, so every read calls
 * through again and can see a new value.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.runtime.UniDocument
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniNativeApp
import io.dcloud.uniapp.runtime.UniNativePage
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.runtime.UniTabsElement
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

/**
 * Property forms of the framework's and the runtime interfaces' getters, as the framework and API
 * code read them.
 */
var UniPage.vm: Page?
    get() = getVm()
    set(value) = setVm(value)

/**
 * The backtick form of the `$vm` name; it calls `get$vm` and `set$vm`, not getVm and setVm.
 */
var UniPage.`$vm`: Page?
    get() = `get$vm`()
    set(value) = `set$vm`(value)

val uniApp: UniApp
    get() = getUniApp()

val baseApp: BaseApp
    get() = getBaseApp()

val allPages: UTSArray<Page>
    get() = getAllPages()

/**
 * currentBasePages holds Page values and currentPages holds UniPage values; each read calls its
 * getter again.
 */
val currentBasePages: UTSArray<Page>
    get() = getCurrentBasePages()

val currentPages: UTSArray<UniPage>
    get() = getCurrentPages()

/** Null when the app has no tab bar. */
val tabBar: UniTabsElement?
    get() = getTabBar()

val UniNativePage.pageId: String
    get() = getPageId()

val UniNativePage.pageUrl: String
    get() = getPageUrl()

val UniNativePage.document: UniDocument
    get() = getDocument()

var UniNativePage.pageStyle: UTSJSONObject
    get() = getPageStyle()
    set(value) = setPageStyle(value)

var UniPage.route: String
    get() = getRoute()
    set(value) = setRoute(value)

/**
 * Null when getParentNode gives no parent.
 */
val UniElement.parentNode: UniElement?
    get() = getParentNode()

val UniNativeApp.appStartDuration: Number
    get() = getAppStartDuration()

/**
 * Typed as Kotlin's Map, not the io.dcloud.uts Map imported here.
 */
val UniNativeApp.redirectInfo: kotlin.collections.Map<String, Any?>
    get() = getRedirectInfo()
