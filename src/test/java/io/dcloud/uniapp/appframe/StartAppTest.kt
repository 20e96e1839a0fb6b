package io.dcloud.uniapp.appframe

import android.content.Intent
import android.os.Looper
import android.view.Gravity
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uniapp.framework.getCurrentPages
import io.dcloud.uniapp.host.UserHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {

    @Test
    fun theLauncherOpensTheLoginPageAndPagesMoveThroughTheStack() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(UniSDKEngine.isInit.get())
        // A launcher intent reaching an activity that is not its task's root means the app's task
        // already runs: this copy finishes without attaching the app.
        val launch = Intent(app, UniAppActivity::class.java).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val copy = Robolectric.buildActivity(UniAppActivity::class.java, launch)
        shadowOf(copy.get()).setIsTaskRoot(false)
        copy.create()
        assertTrue(copy.get().isFinishing)
        assertFalse(UniSDKEngine.getAppHost()!!.isActivate)

        val host = UserHost().start()
        assertEquals("/pages/user/login", host.route)
        // GenApp.onLaunch without a token relaunched onto the login page: it is the only page.
        assertEquals(1, getCurrentPages().length.toInt())
        // texts() holds only views shown on screen with a size.
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("[AppID]", "[账号]", "[密码]", "登录", "注册")))
        host.pass(200)
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle)

        host.tap("注册")
        assertEquals("/pages/user/register", host.route)
        assertEquals(2, getCurrentPages().length.toInt())
        host.back()
        assertEquals("/pages/user/login", host.route)
        assertEquals(1, getCurrentPages().length.toInt())
        host.newToasts()
        host.back()
        // The last page hands the back key to GenApp.onLastPageBackPress.
        assertEquals(listOf("再按一次退出应用"), host.newToasts())
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().gravity)
        assertEquals("/pages/user/login", host.route)
        // After 2 s the first press is forgotten; a second press within 2 s exits, and exit clears storage.
        setStorageSync("Authorization", "Bearer t")
        host.pass(2100)
        host.back()
        assertEquals(listOf("再按一次退出应用"), host.newToasts())
        host.back()
        assertTrue(host.exited)
        assertEquals("", getStorageSync("Authorization"))
    }
}
