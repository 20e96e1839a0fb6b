package io.dcloud.uniapp.extapi

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSObject

/**
 * Sizes in logical px (device px divided by the screen scale).
 */
open class GetWindowInfoResult(
    open var windowHeight: Number,
    open var statusBarHeight: Number
) : UTSObject()

/**
 * The usable window height (without status, title, navigation and tab bars) and the status bar
 * height of the top page, read from the platform.
 */
val getWindowInfo: () -> GetWindowInfoResult = fun(): GetWindowInfoResult {
    return GetWindowInfoResult(UTSAndroid.getWindowHeight(), UTSAndroid.getStatusBarHeight())
}
