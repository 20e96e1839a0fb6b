package uni.UNIF9336F0.jobs

import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.host.UserHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The language switch on the login page changes the page's and the components' texts and is kept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LanguageJobTest {
    @Test
    fun theSwitchTurnsTheLoginPageToEnglishAndBack() {
        val host = UserHost().start()
        // The switch sits right of the label "En" on its row.
        val switch = {
            val en = IntArray(2).also { at -> host.views().last { host.textOf(it) == "En" }.getLocationOnScreen(at) }
            host.tapView(host.views().last { v ->
                val at = IntArray(2).also { v.getLocationOnScreen(it) }
                v.javaClass.simpleName == "UniView" && at[0] > en[0] && Math.abs(at[1] - en[1]) < 10
            })
        }
        switch()
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Account login", "Log in", "Sign up", "[Password]")))
        assertEquals("en-US", getStorageSync("lang"))
        switch()
        assertTrue(host.texts().containsAll(listOf("账号登录", "登录", "注册", "[密码]")))
        assertEquals("zh-CN", getStorageSync("lang"))
    }
}
