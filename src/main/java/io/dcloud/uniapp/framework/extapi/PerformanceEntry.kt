package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSObject

/**
 * One measurement: entryType "navigation" (name "appLaunch" or "route") or "render" (name
 * "firstLayout" or "firstRender"), times in ms, and the page it belongs to.
 */
open class PerformanceEntry(
    open var entryType: String,
    open var name: String,
    open var duration: Number,
    open var startTime: Number
) : UTSObject() {
    open var path: String? = null
    open var referrerPath: String? = null
    open var pageId: Number? = null
    open var navigationType: String? = null
}
