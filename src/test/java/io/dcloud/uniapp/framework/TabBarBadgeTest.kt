package io.dcloud.uniapp.framework

import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.extapi.hideTabBarRedDot
import io.dcloud.uniapp.extapi.removeTabBarBadge
import io.dcloud.uniapp.extapi.setTabBarBadge
import io.dcloud.uniapp.extapi.showTabBarRedDot
import io.dcloud.uniapp.framework.extapi.HideTabBarRedDotOptions
import io.dcloud.uniapp.framework.extapi.RemoveTabBarBadgeOptions
import io.dcloud.uniapp.framework.extapi.SetTabBarBadgeOptions
import io.dcloud.uniapp.framework.extapi.ShowTabBarRedDotOptions
import io.dcloud.uniapp.host.ServerStandIn
import io.dcloud.uniapp.host.UserHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import uni.UNIF9336F0.jobs.logIn

/** The rule the tab bar calls rest on: a badge or a red dot belongs to one tab. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TabBarBadgeTest {
    @Test
    fun eachTabKeepsItsOwnBadgeOrRedDot() = ServerStandIn().use {
        val host = UserHost().start().logIn()
        setTabBarBadge(SetTabBarBadgeOptions(index = 0, text = "1"))
        setTabBarBadge(SetTabBarBadgeOptions(index = 1, text = "99+"))
        showTabBarRedDot(ShowTabBarRedDotOptions(index = 2))
        host.pass(300)
        assertEquals(listOf("1", "99+", "dot", ""), host.tabMarks())
        // A red dot replaces its tab's badge and a badge its tab's red dot.
        showTabBarRedDot(ShowTabBarRedDotOptions(index = 0))
        setTabBarBadge(SetTabBarBadgeOptions(index = 2, text = "2"))
        host.pass(300)
        assertEquals(listOf("dot", "99+", "2", ""), host.tabMarks())
        // Removing one tab's badge or dot leaves the others; removing what a tab lacks changes nothing.
        removeTabBarBadge(RemoveTabBarBadgeOptions(index = 1))
        hideTabBarRedDot(HideTabBarRedDotOptions(index = 0))
        hideTabBarRedDot(HideTabBarRedDotOptions(index = 2))
        host.pass(300)
        assertEquals(listOf("", "", "2", ""), host.tabMarks())
    }
}
