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

/** The captcha loads; empty fields and a wrong captcha are refused; a good sign-up returns to login. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RegisterJobTest {
    @Test
    fun onlyTheShownCaptchaSignsUp() = ServerStandIn().use { server ->
        val captchas = { server.log.readLines().filter { it.startsWith("captcha ") }.map { it.substringAfter(" = ") } }
        val host = UserHost().start()
        host.tap("注册")
        assertEquals("/pages/user/register", host.route)
        assertEquals(1, captchas().size)
        host.newToasts()
        host.tap("注册")
        assertEquals(listOf("请填写完整信息"), host.newToasts())

        host.type("AppID", "lms")
        host.type("账号", "tester")
        host.type("用户名", "Test User")
        host.type("密码", "secret1")
        host.type("验证码", "nope")
        host.tap("注册")
        assertEquals(listOf("Wrong captcha"), host.newToasts())

        // A tap on the captcha image brings a new one, and the new one signs up.
        host.tapView(host.views().last { it.javaClass.simpleName == "UniImageView" })
        assertEquals(2, captchas().size)
        host.type("验证码", captchas().last())
        host.tap("注册")
        assertEquals(listOf("注册成功"), host.newToasts())
        assertEquals("/pages/user/login", host.route)
        assertTrue(server.log.readText().contains("/api/Account/Register/"))
    }
}
