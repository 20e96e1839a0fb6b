package io.dcloud.uniapp.framework

import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.extapi.Interceptor
import io.dcloud.uniapp.extapi.addInterceptor
import io.dcloud.uniapp.extapi.navigateBack
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.removeInterceptor
import io.dcloud.uniapp.framework.extapi.NavigateBackOptions
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.host.UserHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The rules navigation rests on: the page stack's limits, and interceptors that change or stop a call. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageStackRulesTest {
    private fun stack() = getCurrentPages().toList().map { "/" + it.getRoute() }

    private fun UserHost.open(url: String) {
        navigateTo(NavigateToOptions(url = url))
        pass(1000)
    }

    @Test
    fun theStackKeepsItsFirstPageAndInterceptorsChangeOrStopACall() {
        val host = UserHost().start()
        host.open("/pages/user/register")
        host.open("/pages/alarm/detail")
        host.open("/pages/user/userInfo")
        assertEquals(4, stack().size)
        // A delta larger than the stack closes every page above the first.
        navigateBack(NavigateBackOptions(delta = 10))
        host.pass(1000)
        assertEquals(listOf("/pages/user/login"), stack())
        // Back past the first page closes nothing; the app's last-page hook answers.
        host.newToasts()
        var answered = ""
        navigateBack(NavigateBackOptions(success = { r -> answered = r.errMsg }))
        host.pass(1000)
        assertEquals(listOf("/pages/user/login"), stack())
        assertEquals("navigateBack: ok", answered)
        assertEquals(listOf("再按一次退出应用"), host.newToasts())

        // An invoke interceptor may change the options, or stop the call by returning false.
        val change = Interceptor(invoke = fun(o: NavigateToOptions) { o.url = "/pages/user/register" })
        addInterceptor("navigateTo", change)
        host.open("/pages/alarm/detail")
        assertEquals(listOf("/pages/user/login", "/pages/user/register"), stack())
        removeInterceptor("navigateTo", change)
        val stop = Interceptor(invoke = fun(_: NavigateToOptions): Boolean = false)
        addInterceptor("navigateTo", stop)
        host.open("/pages/alarm/detail")
        assertEquals(listOf("/pages/user/login", "/pages/user/register"), stack())
        removeInterceptor("navigateTo", stop)
        host.open("/pages/alarm/detail")
        assertEquals(listOf("/pages/user/login", "/pages/user/register", "/pages/alarm/detail"), stack())
    }
}
