/*
 * Drives the app's navigation and event calls on a live Robolectric run while a local server
 * process runs, checking each step through getCurrentPages. Events are checked first, and their
 * three lines are later dropped from heard. The remaining entries are then the navigation
 * callbacks in call order. Each navigation call is followed by host.pass, so page transitions
 * finish before the stack is read.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.extapi.`$emit`
import io.dcloud.uniapp.extapi.`$off`
import io.dcloud.uniapp.extapi.`$on`
import io.dcloud.uniapp.extapi.`$once`
import io.dcloud.uniapp.extapi.closeDialogPage
import io.dcloud.uniapp.extapi.getEnterOptionsSync
import io.dcloud.uniapp.extapi.getLaunchOptionsSync
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.openDialogPage
import io.dcloud.uniapp.extapi.reLaunch
import io.dcloud.uniapp.extapi.redirectTo
import io.dcloud.uniapp.extapi.switchTab
import io.dcloud.uniapp.framework.extapi.CloseDialogPageOptions
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.extapi.OpenDialogPageOptions
import io.dcloud.uniapp.framework.extapi.ReLaunchOptions
import io.dcloud.uniapp.framework.extapi.RedirectToOptions
import io.dcloud.uniapp.framework.extapi.SwitchTabOptions
import io.dcloud.uniapp.host.ServerStandIn
import io.dcloud.uniapp.host.UserHost
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import uni.UNIF9336F0.jobs.logIn

/** The navigation calls, events and launch options, called on the running app as its pages call them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NavigationJobTest {
    /**
     * Routes from the bottom to the top of the stack, each given a leading slash so they compare
     * directly with the URLs passed to navigateTo and the other calls.
     */
    private fun stack() = getCurrentPages().toList().map { "/" + it.getRoute() }

    @Test
    fun navigationCallsMoveThePageStackAndEventsReachTheirListeners() = ServerStandIn().use {
        val host = UserHost().start()
        assertEquals("pages/index/index", getLaunchOptionsSync().path)
        assertEquals("pages/index/index", getEnterOptionsSync().path)
        host.logIn()
        // After logIn the stack holds just the index page, and every later expected stack is built
        // on it.
        assertEquals(listOf("/pages/index/index"), stack())

        val heard = ArrayList<String>()
        val on = fun(n: Any?) { heard.add("on $n") }
        `$on`("tick", on)
        `$once`("tick", fun(n: Any?) { heard.add("once $n") })
        `$emit`("tick", 1)
        `$emit`("tick", 2)
        `$off`("tick", on)
        `$emit`("tick", 3)
        // Trace: emit 1 reaches on and the once listener, which is then removed; emit 2 reaches
        // only on; after $off, emit 3 reaches nobody.
        assertEquals(listOf("on 1", "once 1", "on 2"), heard)

        // The query reaches the page's options; the events option is taken and not used further.
        navigateTo(NavigateToOptions(url = "/pages/alarm/detail?id=5&kind=a", events = _uO("ack" to fun() {}), success = { heard.add("navigateTo ok") }))
        host.pass(1000)
        assertEquals(listOf("/pages/index/index", "/pages/alarm/detail"), stack())
        // The query id=5 arrives as the string "5" in the new page's options.
        assertEquals("5", getCurrentPages().toList().last().vm!!.options["id"])
        assertTrue(host.texts().toString(), host.texts().contains("告警详情"))

        redirectTo(RedirectToOptions(url = "/pages/user/register", success = { heard.add("redirectTo ok") }))
        host.pass(1000)
        // redirectTo replaces the top page instead of pushing a new one, so the stack stays at two
        // with detail swapped for register.
        assertEquals(listOf("/pages/index/index", "/pages/user/register"), stack())

        val dialog = openDialogPage(OpenDialogPageOptions(url = "/pages/alarm/detail", success = { heard.add("openDialogPage ok") }))!!
        host.pass(1000)
        // The dialog page sits in the top page's dialog list, not in getCurrentPages, so
        // host.route still reports register.
        assertEquals(listOf(dialog), getCurrentPages().toList().last().getDialogPages().toList())
        assertEquals("/pages/user/register", host.route)
        closeDialogPage(CloseDialogPageOptions(dialogPage = dialog, success = { heard.add("closeDialogPage ok") }))
        host.pass(1000)
        assertEquals(0, getCurrentPages().toList().last().getDialogPages().length.toInt())

        switchTab(SwitchTabOptions(url = "/pages/device/index", success = { heard.add("switchTab ok") }))
        host.pass(1000)
        // switchTab closes every non-tab page, leaving the tab page alone on the stack.
        assertEquals(listOf("/pages/device/index"), stack())
        // register is not a tab page, so only fail runs, and its errMsg is the one checked in the
        // final list.
        switchTab(SwitchTabOptions(url = "/pages/user/register", fail = { e -> heard.add(e.errMsg) }))

        reLaunch(ReLaunchOptions(url = "/pages/user/login", success = { heard.add("reLaunch ok") }))
        host.pass(1000)
        assertEquals(listOf("/pages/user/login"), stack())
        // drop(3) skips the event lines; the rest records each success callback in the order its
        // call was made, with the switchTab failure in between.
        assertEquals(listOf("navigateTo ok", "redirectTo ok", "openDialogPage ok", "closeDialogPage ok", "switchTab ok",
            "switchTab: fail page /pages/user/register is not tab page", "reLaunch ok"), heard.drop(3))
    }
}
