/*
 * Hosts a TabLayout that holds tab pages and a tab bar, and forwards page-level tab bar operations
 * to it. A child is attached as a custom tab bar only when its style sets tab_bar_custom to true.
 * Registering one of four tab bar event types installs a callback on the layout that wraps each
 * tap in an event dispatched under the same type name. Every operation is skipped silently while
 * the host view is null.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import android.view.View
import io.dcloud.apicompat.TabDirection
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.interfaces.ICallBack
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniTabTapEvent
import io.dcloud.uniapp.ui.view.tab.TabLayout
import io.dcloud.uniapp.util.UniUtil

internal class TabComponent(
    proxy: PageProxy,
    componentData: IComponentData
) : BasicContainerComponent<TabLayout>(proxy, componentData) {

    override fun initComponentView(context: Context): TabLayout {
        return TabLayout(context, proxy.appid, proxy.pageId)
    }

    /**
     * This override does not call super. A child is handed to the layout only when the host exists
     * and its style has tab_bar_custom parsing as true (default false). Other children are not
     * attached here.
     */
    override fun addChildComponent(child: IComponent, anchor: IComponent?) {
        val host = hostView
        if (host != null && child.style.containsKey("tab_bar_custom")
            && UniUtil.getBoolean(
                child.style["tab_bar_custom"],
                false
            )
        ) {
            // The layout parses the tab_bar_direction string itself, and the resulting direction
            // goes with the child's host view.
            val direction: TabDirection = host.parseDirection(child.style.getString("tab_bar_direction"))
            appendCustomTabBar(child, direction)
        }
    }

    private fun appendCustomTabBar(component: IComponent, direction: TabDirection) {
        hostView?.setCustomTabBar(component.hostView, direction)
    }

    override fun addEvent(type: String) {
        // Base registration runs first. A type not listed below only goes through the base class.
        super.addEvent(type)
        when (type) {
            "tabBarItemTap" -> {
                hostView?.setSingleCallbackListener(object : ICallBack {
                    override fun onCallBack(index: Int, arg: Any?): Any? {
                        // The index supplied by the layout is carried on the event, and arg is
                        // ignored.
                        val event = UniTabTapEvent("tabBarItemTap", index)
                        dispatchEvent("tabBarItemTap", event)
                        return null
                    }
                })
            }
            "tabBarMidButtonTap" -> {
                hostView?.setMidCallbackListener(object : ICallBack {
                    override fun onCallBack(index: Int, arg: Any?): Any? {
                        val event = UniTabTapEvent("tabBarMidButtonTap", index)
                        dispatchEvent("tabBarMidButtonTap", event)
                        return null
                    }
                })
            }
            "tabBarMaskTap" -> {
                hostView?.setMaskCallbackListener(object : ICallBack {
                    override fun onCallBack(index: Int, arg: Any?): Any? {
                        // Mask taps carry no index, so a plain UniEvent is dispatched instead of a
                        // UniTabTapEvent.
                        val event =
                            UniEvent("tabBarMaskTap")
                        dispatchEvent("tabBarMaskTap", event)
                        return null
                    }
                })
            }
            "tabBarItemDoubleTap" -> {
                hostView?.setDoubleCallbackListener(object : ICallBack {
                    override fun onCallBack(index: Int, arg: Any?): Any? {
                        val event = UniTabTapEvent("tabBarItemDoubleTap", index)
                        dispatchEvent("tabBarItemDoubleTap", event)
                        return null
                    }
                })
            }
        }
    }

    fun appendItem(id: String, itemView: View) {
        hostView?.addPage(id, itemView)
    }

    override fun destroy() {
        // The tab bar is destroyed before the base component's own teardown runs.
        hostView?.destroyTabBar()
        super.destroy()
    }

    fun hideTabBar(op: Map<String, Any>) {
        hostView?.hideTabBar(op)
    }

    fun hideTabBarRedDot(op: Map<String, Any>) {
        // Red-dot hiding goes through the layout's tabBar, so it is skipped when either hostView
        // or tabBar is null.
        hostView?.tabBar?.hideTabBarRedDot(op)
    }

    /**
     * Builds the tab bar from a style map. The red-dot and badge-removal calls reach it through
     * hostView.tabBar.
     */
    fun initTabBar(style: Map<String, Any?>) {
        hostView?.createTabBar(style)
    }

    fun removeItem(id: String, itemView: View) {
        hostView?.removePage(id, itemView)
    }

    fun removeTabBarBadge(op: Map<String, Any>) {
        // Badge removal goes to tabBar directly, while setting a badge goes through the layout.
        hostView?.tabBar?.removeTabBarBadge(op)
    }

    fun setTabBarBadge(op: Map<String, Any>) {
        hostView?.setTabBarBadge(op)
    }

    fun setTabBarItem(op: Map<String, Any>) {
        hostView?.setTabBarItem(op)
    }

    fun setTabBarStyle(op: Map<String, Any>) {
        hostView?.setTabBarStyle(op)
    }

    fun showTabBar(op: Map<String, Any>) {
        hostView?.showTabBar(op)
    }

    fun showTabBarRedDot(op: Map<String, Any>) {
        // Showing a red dot is routed through updateTabBarConfig, not through tabBar as hiding is.
        hostView?.updateTabBarConfig(op)
    }

    fun switchSelect(pageId: String, index: Int) {
        // Page id and index are passed unchanged to selectPage.
        hostView?.selectPage(pageId, index)
    }
}
