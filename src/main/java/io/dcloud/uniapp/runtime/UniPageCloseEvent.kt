package io.dcloud.uniapp.runtime

/**
 * The app event sent when a page closes; url is the closed page's.
 */
open class UniPageCloseEvent(type: String, val url: String) : UniAppEvent(type)
