package uni.UNIF9336F0.jobs

import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.host.ServerStandIn
import io.dcloud.uniapp.host.UserHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** An empty field, a refused login, then a good one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginJobTest {
    @Test
    fun emptyFieldsAreShownARefusalShowsTheServersMessageAndAGoodLoginOpensHome() = ServerStandIn().use {
        val host = UserHost().start()
        host.newToasts()
        host.type("AppID", "lms")
        host.tap("登录")
        assertEquals(listOf("请填写完整信息"), host.newToasts())
        assertTrue(host.texts().contains("请输入"))

        host.logIn(password = "wrong")
        assertEquals(listOf("Wrong account or password"), host.newToasts())
        assertEquals("/pages/user/login", host.route)

        host.type("密码", "123456")
        host.tap("登录")
        host.pass(1000)
        assertEquals("/pages/index/index", host.route)
        assertTrue((getStorageSync("Authorization") as String).isNotEmpty())
        assertEquals("lms", getStorageSync("appId"))
        assertTrue((getStorageSync("accounts") as String).contains("%lms%admin%123456"))
    }
}
