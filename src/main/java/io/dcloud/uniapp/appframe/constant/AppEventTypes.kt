/*
 * Holds the string names of app-level lifecycle events as compile-time constants, shared by
 * senders and listeners.
 */
package io.dcloud.uniapp.appframe.constant

object AppEventTypes {
    /**
     * 应用进入前台。
     */
    const val ON_SHOW = "onShow"

    /**
     * 应用进入后台。
     */
    const val ON_HIDE = "onHide"

    /**
     * 错误事件
     */
    const val ON_ERROR = "onError"

    const val ON_THEME_CHANGE = "onThemeChange"

    /**
     * 退出事件
     */
    const val ON_EXIT = "onExit"
}
