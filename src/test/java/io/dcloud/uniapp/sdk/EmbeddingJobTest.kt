package io.dcloud.uniapp.sdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.UniLaunchProxyActivity
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.extapi.setTabBarBadge
import io.dcloud.uniapp.framework.extapi.SetTabBarBadgeOptions
import io.dcloud.uniapp.host.UserHost
import io.dcloud.uts.UTSAndroid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app embedded in a host app whose own Application and activity start and end it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EmbeddingJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun link(uri: String) = Intent(app, UniLaunchProxyActivity::class.java).setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri))

    @Test
    fun aHostAppStartsTheAppExitsItAndStartsItAgain() {
        try {
            UniAppXSDK.start(null, Robolectric.buildActivity(Activity::class.java).get())
            throw AssertionError("started before UniAppXApplication.onCreate")
        } catch (e: RuntimeException) {
            assertTrue(e.message!!.contains("UniAppXApplication.onCreate"))
        }
        UniAppXApplication.onCreate(app)
        val host = UserHost().start { UniAppXSDK.start(UniAppXSDKStartOptions(appScheme = "monitor://alarm", animationType = "auto"), it) }
        assertEquals("/pages/user/login", host.route)
        assertEquals("monitor://alarm", UTSAndroid.getAppLaunchOptions()["appScheme"])
        // A link through the proxy activity reaches the running app; the proxy closes at once.
        val proxy = Robolectric.buildActivity(UniLaunchProxyActivity::class.java, link("monitor://alarm?id=3").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup()
        assertTrue(proxy.get().isFinishing)
        assertEquals("monitor://alarm?id=3", UTSAndroid.getAppLaunchOptions()["appScheme"])

        UniAppXSDK.exit()
        host.pass(500)
        assertEquals(Activity::class.java, host.activity.javaClass)
        assertFalse(UniSDKEngine.getAppHost()!!.isActivate)
        // With the app gone there is no tab bar: tab-bar calls fail.
        var failed = ""
        setTabBarBadge(SetTabBarBadgeOptions(index = 0, text = "1", fail = { failed = it.errMsg }))
        assertEquals("setTabBarBadge: fail tabBar is not exist", failed)
        // Started again, the app opens anew, without the earlier link.
        UniAppXSDK.start(null, host.activity)
        host.pass(1000)
        assertEquals("/pages/user/login", host.route)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("[AppID]", "登录")))
        assertNull(UTSAndroid.getAppLaunchOptions()["appScheme"])
        // A link while the app is closed starts it.
        UniAppXSDK.exit()
        host.pass(500)
        Robolectric.buildActivity(UniLaunchProxyActivity::class.java, link("monitor://device")).setup()
        host.pass(1000)
        assertEquals("/pages/user/login", host.route)
        assertEquals("monitor://device", UTSAndroid.getAppLaunchOptions()["appScheme"])
        // A link opened in the caller's task (single top, no new task) while the app runs starts the main screen first.
        Robolectric.buildActivity(UniLaunchProxyActivity::class.java, link("monitor://alarm").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup()
        assertEquals(UniAppActivity::class.java.name, shadowOf(app).peekNextStartedActivity()?.component?.className)
        host.pass(1000)
        assertEquals("/pages/user/login", host.route)
        assertEquals("monitor://alarm", UTSAndroid.getAppLaunchOptions()["appScheme"])
    }
}
