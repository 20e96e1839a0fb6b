/*
 * Checks how app-level events, theme changes, back-key listeners and page listeners are
 * dispatched, using a bare UniApp2 and a PageProxy with the plain Application as context. Each
 * test builds its objects fresh and records what the listeners receive in lists. It then compares
 * both the entries and their order with what the dispatch rules require.
 */
package io.dcloud.uniapp.appframe

import android.os.Looper
import io.dcloud.apicompat.AppHost
import io.dcloud.apicompat.UniApp2
import io.dcloud.uniapp.appframe.constant.AppEventTypes
import io.dcloud.uniapp.interfaces.IActivityStateListener
import io.dcloud.uniapp.runtime.UniAppEvent
import io.dcloud.uniapp.runtime.UniThemeChangeEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uni.UNIF9336F0.UniAppConfig

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StartChainTest {

    /**
     * Builds a fresh UniApp2 from a default UniAppConfig, a UniAppResource and an AppHost over the
     * plain Application context, so each test starts from its own app object.
     */
    private fun newApp(): UniApp2 {
        val context = RuntimeEnvironment.getApplication()
        val config = UniAppConfig()
        return UniApp2(context, config, UniAppResource(context, config), AppHost(context))
    }

    @Test
    fun appEventsThemeChangesAndTheBackKeyGoThroughTheAppObject() {
        val app = newApp()
        val events = mutableListOf<String>()
        // Only onShow is listened for, so the onHide call that follows adds nothing to events.
        app.addAppEventListener(AppEventTypes.ON_SHOW) { e: UniAppEvent -> events.add(e.type) }
        app.addEventListener(AppEventTypes.ON_THEME_CHANGE) { e: UniThemeChangeEvent -> events.add("theme:" + e.theme) }
        app.onShow()
        app.onHide()
        // Setting the current theme again tells nobody; a new theme is told once.
        app.setAppTheme(app.getAppTheme())
        // This picks whichever theme is not current, so the second setAppTheme is a real change
        // and must notify the listener.
        val other = if (app.getAppTheme() == "dark") "light" else "dark"
        app.setAppTheme(other)
        assertEquals(listOf("onShow", "theme:$other"), events)
        assertEquals(other, app.getAppTheme())

        // The newest back-key listener is asked first; the first that returns true consumes it.
        assertFalse(app.onBackPressed())
        val asked = mutableListOf<String>()
        app.addKeyEventListener("onBackButton") { asked.add("first"); true }
        // Returning null counts as not consuming, so asking goes on to the older listener, which
        // consumes the press.
        app.addKeyEventListener("onBackButton") { asked.add("second"); null }
        assertTrue(app.onBackPressed())
        assertEquals(listOf("second", "first"), asked)
        // A normal start has no debug redirect.
        assertTrue(app.getRedirectInfo().isEmpty())
    }

    @Test
    fun pageProxyFansActivityStatesAndTouchesOutToItsListenersUntilRemoved() {
        // Uses the plain Application as context and an asset www root as the base path.
        val proxy = PageProxy(RuntimeEnvironment.getApplication(), "app", "p1", "file:///android_asset/www/")
        val got = mutableListOf<Pair<Int, List<Any?>>>()
        val listener = object : IActivityStateListener {
            override fun onActivityStateChanged(key: Int, vararg params: Any?) {
                got.add(key to params.toList())
            }
        }
        proxy.registerActivityStateListener(listener)
        // Registering the same listener twice must still deliver each state once, as the single
        // entry in got shows.
        proxy.registerActivityStateListener(listener)
        // An activity result passes its request code and a null Intent.
        proxy.dispatchActivityState(9, 1, null)
        proxy.unregisterActivityStateListener(listener)
        // After unregistering, state 4 reaches no one.
        proxy.dispatchActivityState(4)
        assertEquals(listOf(9 to listOf<Any?>(1, null)), got)

        val touched = mutableListOf<Any>()
        // Only the first argument, the context, is recorded, so each delivery adds one entry.
        val touch = io.dcloud.apicompat.ActivityTouchEventListener { context, _ -> touched.add(context) }
        proxy.registerActivityTouchEventListener(touch)
        proxy.dispatchTouchEvent("activity", null)
        proxy.unregisterActivityTouchEventListener(touch)
        proxy.dispatchTouchEvent("activity", null)
        assertEquals(listOf<Any>("activity"), touched)

        // A listener added while the show is still queued hears it once, as does one added after.
        val shown = mutableListOf<String>()
        proxy.onShowFinish()
        proxy.addFrameViewEventListener { shown.add("queued") }
        // Idling the main looper runs the queued show, which reaches the listener added before it
        // ran.
        shadowOf(Looper.getMainLooper()).idle()
        proxy.addFrameViewEventListener { shown.add("after") }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("queued", "after"), shown)
    }
}
