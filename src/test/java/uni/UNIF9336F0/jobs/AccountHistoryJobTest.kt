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

/** The user info page shows the profile; log out; the saved account fills the login form; delete the account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountHistoryJobTest {
    @Test
    fun userInfoShowsTheProfileLogOutReturnsToLoginAndTheHistoryFillsTheFields() = ServerStandIn().use {
        val host = UserHost().start().logIn()
        host.openUserInfo()
        assertEquals("/pages/user/userInfo", host.route)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Administrator", "admin", "Lab Monitoring", "admin@lab.local")))
        host.tap("退出登录")
        assertEquals("/pages/user/login", host.route)
        assertTrue(host.texts().containsAll(listOf("[AppID]", "[账号]", "[密码]")))

        host.tap("☰")
        host.tap("lms-admin")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("[lms]", "[admin]", "[123456]")))

        // Deleting the account logs out, and the account can no longer log in.
        host.tap("登录")
        host.pass(1000)
        host.openUserInfo()
        host.tap("注销账号")
        assertEquals("/pages/user/login", host.route)
        host.newToasts()
        host.logIn()
        assertEquals(listOf("Wrong account or password"), host.newToasts())
    }
}
