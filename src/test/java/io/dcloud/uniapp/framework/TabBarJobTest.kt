/*
 * Reads and drives the app's tab bar. tabMarks is also used by TabBarBadgeTest. It walks the
 * single TabBarView on screen and turns each tab's badge and dot views into one string. The test
 * logs in while a local server runs and changes badges, a dot, a label and the mid button. It then
 * checks what the bar shows, how a mid-button tap is handled, and how hideTabBar and showTabBar
 * interact with the hide's delay.
 */
package io.dcloud.uniapp.framework

import android.view.View
import android.widget.TextView
import io.dcloud.uniapp.R
import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.extapi.hideTabBar
import io.dcloud.uniapp.extapi.onTabBarMidButtonTap
import io.dcloud.uniapp.extapi.setTabBarBadge
import io.dcloud.uniapp.extapi.setTabBarItem
import io.dcloud.uniapp.extapi.setTabBarStyle
import io.dcloud.uniapp.extapi.showTabBar
import io.dcloud.uniapp.extapi.showTabBarRedDot
import io.dcloud.uniapp.framework.extapi.HideTabBarOptions
import io.dcloud.uniapp.framework.extapi.MidButtonOptions
import io.dcloud.uniapp.framework.extapi.SetTabBarBadgeOptions
import io.dcloud.uniapp.framework.extapi.SetTabBarItemOptions
import io.dcloud.uniapp.framework.extapi.SetTabBarStyleOptions
import io.dcloud.uniapp.framework.extapi.ShowTabBarOptions
import io.dcloud.uniapp.framework.extapi.ShowTabBarRedDotOptions
import io.dcloud.uniapp.host.ServerStandIn
import io.dcloud.uniapp.host.UserHost
import io.dcloud.uniapp.ui.view.tab.TabBarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import uni.UNIF9336F0.jobs.logIn

/** What each tab shows beside its label: its badge text, "dot" or nothing. */
internal fun UserHost.tabMarks(): List<String> {
    val bar = views().filterIsInstance<TabBarView>().single()
    // Reads exactly four tabs; getTabView(i)!! fails if the bar has fewer.
    return (0 until 4).map { i ->
        val item = bar.getTabView(i)!!
        val badge = item.findViewById<TextView>(R.id.itemBadge)
        when {
            // A visible badge wins over a visible dot, so a tab with both reports its badge text.
            badge.visibility == View.VISIBLE -> badge.text.toString()
            item.findViewById<View>(R.id.itemDot).visibility == View.VISIBLE -> "dot"
            else -> ""
        }
    }
}

/** The tab-bar calls on the app's tab bar (home, device, alarm, log) after logging in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TabBarJobTest {
    @Test
    fun tabBarCallsChangeWhatTheTabBarShows() = ServerStandIn().use {
        val host = UserHost().start().logIn()
        // Counts success callbacks; all four calls succeeding gives 4 once time has passed.
        var ok = 0
        setTabBarBadge(SetTabBarBadgeOptions(index = 2, text = "5", success = { ok++ }))
        showTabBarRedDot(ShowTabBarRedDotOptions(index = 3, success = { ok++ }))
        setTabBarItem(SetTabBarItemOptions(index = 1, text = "Devices", success = { ok++ }))
        var midTaps = 0
        // Registered before setTabBarStyle adds the mid button, the listener still catches its
        // tap.
        onTabBarMidButtonTap({ midTaps++ })
        setTabBarStyle(SetTabBarStyleOptions(color = "#ff0000", midButton = MidButtonOptions(text = "Scan", width = "60px", height = "50px"), success = { ok++ }))
        host.pass(300)
        assertEquals(4, ok)
        assertEquals(listOf("", "", "5", "dot"), host.tabMarks())
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("首页", "Devices", "告警", "日志", "Scan")))
        host.tap("Scan")
        assertEquals(1, midTaps)
        // Tapping the mid button runs the listener but does not navigate: the route stays on the
        // index page.
        assertEquals("/pages/index/index", host.route)

        // Shown again at once, the bar stays after the hide's 150 ms delay has passed.
        hideTabBar(HideTabBarOptions())
        showTabBar(ShowTabBarOptions())
        host.pass(200)
        assertTrue(host.texts().toString(), host.texts().contains("Devices"))
        hideTabBar(HideTabBarOptions())
        host.pass(300)
        // texts lists only shown, sized, on-screen views, so a hidden bar drops "Devices".
        assertFalse(host.texts().contains("Devices"))
        showTabBar(ShowTabBarOptions())
        host.pass(300)
        host.tab("Devices")
        // The renamed tab still opens its own page, the device page.
        assertEquals("/pages/device/index", host.route)
    }
}
