package uni.UNIF9336F0.jobs

import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.extapi.GetStorageOptions
import io.dcloud.uniapp.extapi.RemoveStorageOptions
import io.dcloud.uniapp.extapi.SetStorageOptions
import io.dcloud.uniapp.extapi.WorkerTaskImpl
import io.dcloud.uniapp.extapi.createPushMessage
import io.dcloud.uniapp.extapi.createWorker
import io.dcloud.uniapp.extapi.exit
import io.dcloud.uniapp.extapi.getStorage
import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.extapi.getWindowInfo
import io.dcloud.uniapp.extapi.hideActionSheet
import io.dcloud.uniapp.extapi.hideModal
import io.dcloud.uniapp.extapi.offOsThemeChange
import io.dcloud.uniapp.extapi.onAppThemeChange
import io.dcloud.uniapp.extapi.onHostThemeChange
import io.dcloud.uniapp.extapi.onOsThemeChange
import io.dcloud.uniapp.extapi.onPushMessage
import io.dcloud.uniapp.extapi.removeStorage
import io.dcloud.uniapp.extapi.rpx2px
import io.dcloud.uniapp.extapi.setAppTheme
import io.dcloud.uniapp.extapi.setStorage
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uniapp.extapi.showActionSheet
import io.dcloud.uniapp.extapi.showModal
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.host.UserHost
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.utsArrayOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import uts.sdk.modules.DCloudUniActionSheet.ShowActionSheetOptions
import uts.sdk.modules.DCloudUniModal.HideModalOptions
import uts.sdk.modules.DCloudUniModal.ShowModalOptions
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions
import uts.sdk.modules.DCloudUniPush.CreatePushMessageOptions
import uts.sdk.modules.DCloudUniTheme.SetAppThemeOptions

/**
 * Prompts, theme, crash info and workers, push messages and storage on the app the launcher started (one app a process, so one test): the
 * calls the app's code makes, on the main thread, with what shows and what the callbacks get.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlatformJobTest {
    @Test
    fun platformCallsRunOnTheRunningApp() {
        val host = UserHost().start()
        val got = UTSArray<String>()

        // A toast; the modal's confirm and cancel and the action sheet's items tapped on screen.
        showToast(ShowToastOptions(title = "saved", position = "bottom"))
        assertEquals(listOf("saved"), host.newToasts())
        val modal = fun(title: String) = ShowModalOptions(title = title, content = "Delete?", success = { got.push("$title ${it.confirm} ${it.cancel}") })
        showModal(modal("m1"))
        host.pass(300)
        assertTrue(host.texts().containsAll(listOf("m1", "Delete?", "取消", "确定")))
        host.tap("确定")
        showModal(modal("m2"))
        host.pass(300)
        host.tap("取消")
        showModal(modal("m3"))
        host.pass(300)
        hideModal(HideModalOptions())
        host.pass(300)
        assertFalse(host.texts().contains("m3"))
        showActionSheet(ShowActionSheetOptions(itemList = utsArrayOf("Confirm", "Delay"), success = { got.push("tap ${it.tapIndex}") }, fail = { got.push(it.errMsg) }))
        host.pass(300)
        host.tap("Delay")
        showActionSheet(ShowActionSheetOptions(itemList = utsArrayOf("Confirm"), fail = { got.push(it.errMsg) }))
        hideActionSheet()
        host.pass(300)
        assertEquals(listOf("m1 true false", "m2 false true", "tap 1", "showActionSheet:fail cancel"), got.toList())

        // The app theme set by the app, the OS (and host) theme from the system's night mode.
        got.splice(0)
        onAppThemeChange { got.push("app " + it.appTheme) }
        val os = onOsThemeChange { got.push("os " + it.osTheme) }
        onHostThemeChange { got.push("host " + it.hostTheme) }
        setAppTheme(SetAppThemeOptions(theme = "dark"))
        setAppTheme(SetAppThemeOptions(theme = "blue", fail = { got.push(it.errMsg) }))
        val app = RuntimeEnvironment.getApplication()
        RuntimeEnvironment.setQualifiers("+night")
        app.onConfigurationChanged(app.resources.configuration)
        offOsThemeChange(os)
        RuntimeEnvironment.setQualifiers("+notnight")
        app.onConfigurationChanged(app.resources.configuration)
        assertEquals(listOf("app dark", "setAppTheme:fail invalid theme blue", "os dark", "host dark", "host light"), got.toList())

        // 750rpx is the screen width; a worker answers on the main thread until terminated.
        val metrics = host.activity.resources.displayMetrics
        assertEquals(metrics.widthPixels / metrics.density, rpx2px(750).toFloat(), 0.01f)
        got.splice(0)
        val worker = createWorker {
            object : WorkerTaskImpl() {
                override fun entry() {}
                override fun onMessage(arg: Any) = postMessage("echo $arg")
            }
        }
        worker.onMessage { got.push(it as String) }
        worker.onError { got.push("error ${it.errCode}") }
        worker.postMessage("hi")
        host.pass(500)
        worker.terminate()
        worker.postMessage("late")
        host.pass(500)
        assertEquals(listOf("echo hi", "error 5000511"), got.toList())

        // A message created shows as a notification; tapped, it reaches the listeners as a click.
        got.splice(0)
        onPushMessage { got.push(it.type + " " + (it.data as UTSJSONObject).getString("title")) }
        createPushMessage(CreatePushMessageOptions(title = "Lab 33", content = "temperature above limit"))
        assertEquals(listOf("Lab 33: temperature above limit"), host.newNotifications())
        host.tapNotification(1)
        assertEquals(listOf("click Lab 33"), got.toList())

        // Storage, sync and async; the window's size; exit ends the app, whose onExit clears storage.
        got.splice(0)
        setStorageSync("ip", "127.0.0.1:8080")
        setStorage(SetStorageOptions(key = "ids", data = utsArrayOf(1, 2), success = { got.push(it.errMsg) }))
        getStorage(GetStorageOptions(key = "ids", success = { got.push("${it.data}") }))
        removeStorage(RemoveStorageOptions(key = "ids"))
        getStorage(GetStorageOptions(key = "ids", fail = { got.push(it.errMsg) }))
        assertEquals(listOf("setStorage: ok", "[1,2]", "getStorage: fail data not found"), got.toList())
        // The app's own listener opened the alarm tab: its window is the screen less the tab bar (50).
        assertEquals("/pages/alarm/index", host.route)
        val window = getWindowInfo()
        assertEquals(host.activity.window.decorView.height / metrics.density - 50, window.windowHeight.toFloat(), 1f)
        assertTrue(window.statusBarHeight.toInt() > 0)
        exit(null)
        host.pass(500)
        assertEquals("", getStorageSync("ip"))
        assertFalse(UniSDKEngine.getAppHost()!!.isActivate)
        assertTrue("an activity is left", runCatching { host.activity }.isFailure)
    }
}
