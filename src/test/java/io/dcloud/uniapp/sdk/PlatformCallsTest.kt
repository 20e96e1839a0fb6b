package io.dcloud.uniapp.sdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import io.dcloud.uniapp.host.UserHost
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UniProvider
import io.dcloud.uts.getProvider
import io.dcloud.uts.getProviders
import io.dcloud.uts.registerProvider
import io.dcloud.uts.task.DomTaskDispatcher
import io.dcloud.uts.task.UTSTaskDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A payment provider as a UTS plugin would name it in the build config. */
class TestPayProvider : UniProvider {
    override var id: String = "testpay"
    override var isAppExist: Boolean? = true
    override var description: String = "test pay"
}

/** The platform calls, made on the app a host app started: window, app and device info, results, providers, dispatchers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlatformCallsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun platformCallsAnswerOnTheRunningApp() {
        UniAppXApplication.onCreate(app)
        val host = UserHost().start { UniAppXSDK.start(null, it) }
        // Window and safe area in dp of the 360x780 screen.
        val screen = UTSAndroid.getScreenInfo()
        assertEquals(listOf(360, 780), listOf(screen["screenWidth"], screen["screenHeight"]))
        val statusBar = UTSAndroid.getStatusBarHeight()
        assertTrue(statusBar > 0 && UTSAndroid.getWindowHeight() in 1..780)
        assertEquals(statusBar, UTSAndroid.getSafeAreaInsets()["top"])
        // App and device info.
        assertEquals(listOf("__UNI__F9336F0", "LMS"), listOf(UTSAndroid.getAppId(), UTSAndroid.getAppName()))
        assertEquals("1.0.15", UTSAndroid.getAppVersion()["name"])
        val deviceId = UTSAndroid.getDeviceID(app)
        assertTrue(deviceId.isNotEmpty() && deviceId == UTSAndroid.getDeviceID(app))

        // Activity and permission results of the app's activity, the host's configuration and memory events.
        val got = ArrayList<String>()
        UTSAndroid.onAppActivityResult { code, result, data -> got.add("result $code $result ${data?.getStringExtra("path")}") }
        UTSAndroid.onAppActivityRequestPermissionsResult { code, permissions, grants -> got.add("permissions $code $permissions $grants") }
        UTSAndroid.onOsThemeChanged { got.add("theme ${it["osTheme"]}") }
        UTSAndroid.onAppTrimMemory { got.add("trim $it") }
        val activity = host.activity
        val pick = Intent(Intent.ACTION_GET_CONTENT)
        activity.startActivityForResult(pick, 7)
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("path", "/a.png"))
        activity.onRequestPermissionsResult(9, arrayOf("android.permission.CAMERA"), intArrayOf(0))
        val night = Configuration(app.resources.configuration)
        night.uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL
        UniAppXApplication.onConfigurationChanged(night)
        UniAppXApplication.onTrimMemory(15)
        assertEquals(listOf("result 7 -1 /a.png", "permissions 9 android.permission.CAMERA 0", "theme dark", "trim 15"), got)

        // Providers: a class that cannot be made is left out.
        UTSAndroid.registerProvider("payment", "testpay", TestPayProvider::class.java.name)
        UTSAndroid.registerProvider("payment", "missing", "no.such.Provider")
        assertEquals("testpay", UTSAndroid.getProvider<TestPayProvider>("payment", "testpay")!!.id)
        assertNull(UTSAndroid.getProvider<TestPayProvider>("payment", "missing"))
        assertEquals(listOf("testpay"), UTSAndroid.getProviders("payment").map { it.id })

        // Task dispatchers and the coroutine dispatcher: work handed over from another thread runs
        // on the main looper (the DOM queue is the main thread here); a failing task is reported,
        // not thrown at the caller.
        val ran = UTSArray<String>()
        val worker = Thread {
            UTSTaskDispatcher(Looper.getMainLooper()).async({ ran.add("main $it ${Looper.myLooper() == Looper.getMainLooper()}") }, 1)
            DomTaskDispatcher().async({ ran.add("dom $it ${Looper.myLooper() == Looper.getMainLooper()}") }, 2)
            UTSTaskDispatcher(Looper.getMainLooper()).async({ throw IllegalStateException("task failed") })
            CoroutineScope(UTSAndroid.getDomCoroutineDispatcher()).launch { ran.add("coroutine ${Looper.myLooper() == Looper.getMainLooper()}") }
        }
        worker.start()
        worker.join()
        assertEquals(0, ran.size)
        host.pass(100)
        assertEquals(listOf("main 1 true", "dom 2 true", "coroutine true"), ran.toList())
    }
}
