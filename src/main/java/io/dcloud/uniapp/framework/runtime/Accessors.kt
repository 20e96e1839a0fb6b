package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.runtime.UniTabsElement

/**
 * Property forms of getCurrentPage and getTabBar, as the API code reads them.
 */
val currentPage: Page?
    get() = getCurrentPage()

val tabBar: UniTabsElement?
    get() = getTabBar()
