package io.dcloud.apicompat

import android.view.ViewGroup
import io.dcloud.uniapp.interfaces.ICallBack
import kotlin.collections.Map

/**
 * A tab bar that TabLayout hosts: the built-in TabBarView or a page's custom bar
 * (CustomTabBarLayout). Sizes are px.
 */
interface TabBar {
    var direction: TabDirection
    var tabWidth: Int
    var tabHeight: Int
    var navigationPadding: Int

    /** The view TabLayout adds to its hierarchy. */
    val contentView: ViewGroup

    fun setSingleCallbackListener(callback: ICallBack?)
    fun setDoubleCallbackListener(callback: ICallBack?)
    fun setMidCallbackListener(callback: ICallBack?)
    fun setMaskCallbackListener(callback: ICallBack?)

    fun setTabBarBadge(op: Map<String, Any?>)
    fun setTabBarItem(op: Map<String, Any?>)
    fun setTabBarStyle(op: Map<String, Any?>)

    /** Item options that show a red dot. */
    fun updateTabBarConfig(op: Map<String, Any?>) {
        showTabBarRedDot(op)
    }

    fun showTabBarRedDot(op: Map<String, Any?>) {
    }

    fun hideTabBarRedDot(op: Map<String, Any?>) {
    }

    fun removeTabBarBadge(op: Map<String, Any?>) {
    }

    /** Marks item index as selected. */
    fun selectTab(index: Int) {
        switchTab(index)
    }

    fun switchTab(index: Int) {
    }

    fun destroy()
}
