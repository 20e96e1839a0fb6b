package uni.UNIF9336F0

import io.dcloud.uniapp.host.installPlatformAdapter
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.Gravity
import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.VueAppContext
import io.dcloud.uniapp.vue.VueComponentOptions
import io.dcloud.uniapp.vue.clearVueRuntimeCore
import io.dcloud.uniapp.vue.nextUid
import io.dcloud.uniapp.vue.shared.ON_EXIT
import io.dcloud.uniapp.vue.shared.ON_LAST_PAGE_BACK_PRESS
import io.dcloud.uniapp.vue.shared.invokeHook
import io.dcloud.uts.IUTSAndroid
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A15: the app's back key on the last page and its exit hook (GenApp), as the framework fires them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppBackKeyTest {

    @After
    fun reset() = clearVueRuntimeCore()

    @Test
    fun secondBackPressWithinTwoSecondsExitsAndExitClearsStorage() {
        val context = RuntimeEnvironment.getApplication()
        installPlatformAdapter(context)
        var quits = 0
        UTSAndroid.setUtsAndroid(Proxy.newProxyInstance(IUTSAndroid::class.java.classLoader, arrayOf(IUTSAndroid::class.java)) { _, method, _ ->
            if (method.name == "quitApp") quits++
            null
        } as IUTSAndroid)
        val ins = ComponentInternalInstance()
        ins.uid = nextUid()
        ins.appContext = VueAppContext()
        ins.options = VueComponentOptions(type = "app", inject = Map(), props = Map(), propsNeedCastKeys = UTSArray(), emits = Map(), components = Map(), styles = Map())
        GenApp(ins)
        val looper = shadowOf(Looper.getMainLooper())

        invokeHook(ins, ON_LAST_PAGE_BACK_PRESS)
        assertEquals(i18n__1.global.t("exit", null, null), ShadowToast.getTextOfLatestToast())
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().gravity)
        // After 2 s the first press is forgotten: the next press only shows the toast again.
        looper.idleFor(Duration.ofMillis(2100))
        invokeHook(ins, ON_LAST_PAGE_BACK_PRESS)
        assertEquals(2, ShadowToast.shownToastCount())
        looper.idleFor(Duration.ofMillis(1500))
        invokeHook(ins, ON_LAST_PAGE_BACK_PRESS)
        assertEquals(1, quits)
        assertEquals(2, ShadowToast.shownToastCount())

        setStorageSync("Authorization", "Bearer t")
        invokeHook(ins, ON_EXIT)
        assertEquals("", getStorageSync("Authorization"))
    }
}
