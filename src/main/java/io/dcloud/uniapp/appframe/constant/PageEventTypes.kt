/*
 * Collects the string names of page lifecycle, scroll, resize, pull-down and navigation-bar events
 * as compile-time constants. Senders and listeners can then share one spelling. Several values,
 * such as onShow and onHide, are the same as names in the app-level event set. The string alone
 * does not say whether a page or the app is meant.
 */
package io.dcloud.uniapp.appframe.constant

object PageEventTypes {
    /**
     * 标准版/小程序 页面初始化
     */
    const val EVENT_ON_READY = "onReady"

    /**
     * 标准版/小程序 页面显现 切出后再显现 或 容器被重新激活
     */
    const val EVENT_ON_SHOW = "onShow"

    /**
     * 标准版/小程序 页面隐藏
     */
    const val EVENT_ON_HIDE = "onHide"

    /**
     * 标准版/小程序 关闭页面
     */
    const val EVENT_ON_CLOSE = "onUnload"

    /**
     * 标准版/小程序 下拉刷新
     */
    const val EVENT_ON_PULL_DOWN_REFRESH = "onPullDownRefresh"

    /**
     * 标准版/小程序 页面触底
     */
    const val EVENT_ON_REACH_BOTTOM = "onReachBottom"

    /**
     * 标准版/小程序 页面滚动
     */
    const val EVENT_ON_PAGE_SCROLL = "onPageScroll"

    /**
     * 标准版/小程序 窗口大小变化
     */
    const val EVENT_ON_RESIZE = "onResize"

    /**
     * 标准版/小程序 页面被重新激活
     */
    const val EVENT_ON_RESTART = "onRestart"

    /**
     * onInit 容器创建
     */
    const val EVENT_ON_CONTAINER_CREATED = "onContainerCreated"

    /**
     * 导航栏按钮点击回调
     */
    const val EVENT_ON_NAVIGATIONBAR_BUTTON_TAP = "onNavigationBarButtonTap"
    /**
     * Navigation-bar search input events for text changed, input confirmed and input clicked.
     */
    const val EVENT_ON_NAVIGATIONBAR_SEARCHINPUT_CHANGED =
        "onNavigationBarSearchInputChanged"
    const val EVENT_ON_NAVIGATIONBAR_SEARCHINPUT_CONFIRMED =
        "onNavigationBarSearchInputConfirmed"
    const val EVENT_ON_NAVIGATIONBAR_SEARCHINPUT_CLICKED =
        "onNavigationBarSearchInputClicked"

}
