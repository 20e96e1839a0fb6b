package io.dcloud.uniapp.framework

import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.runtime.UniTabsElement
import io.dcloud.uts.UTSArray

/**
 * Property forms of the framework's getters, as the framework and API code read them.
 */
var UniPage.vm: Page?
    get() = getVm()
    set(value) = setVm(value)

var UniPage.`$vm`: Page?
    get() = `get$vm`()
    set(value) = `set$vm`(value)

val uniApp: UniApp
    get() = getUniApp()

val baseApp: BaseApp
    get() = getBaseApp()

val allPages: UTSArray<Page>
    get() = getAllPages()

val currentBasePages: UTSArray<Page>
    get() = getCurrentBasePages()

val currentPages: UTSArray<UniPage>
    get() = getCurrentPages()

/** Throws when the app has no tab bar. */
val tabBar: UniTabsElement
    get() = getTabBar()!!
