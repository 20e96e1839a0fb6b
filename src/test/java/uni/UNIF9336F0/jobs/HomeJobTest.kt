/*
 * Logs in, checks the home tab's counts and group list, then follows a group to the device tab.
 */
package uni.UNIF9336F0.jobs

import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.host.ServerStandIn
import io.dcloud.uniapp.host.UserHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The home tab's statistics and groups (paged on scroll); a group opens the device tab on it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeJobTest {
    @Test
    fun homeShowsTheCountsAndAGroupOpensTheDeviceTabOnIt() = ServerStandIn().use {
        val host = UserHost().start().logIn()
        assertEquals("/pages/index/index", host.route)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("设备总数：115台", "运行中", "告警设备", "离线设备", "Lab 1")))
        // Lab 33 is only found after scrolling to the end, so the group list must load further
        // items on scroll.
        host.scrollToEnd()
        assertTrue(host.texts().toString(), host.texts().contains("Lab 33"))
        host.tap("Lab 33")
        assertEquals("/pages/device/index", host.route)
        assertTrue(host.texts().toString(), host.texts().any { it.startsWith("Cabinet 33-") })
        // The device tab opens filtered to the tapped group, showing devices of Lab 33 and none of
        // Lab 1.
        assertTrue(host.texts().none { it.startsWith("Cabinet 1-") })
    }
}
