/*
 * When first used, the object registers one app-event listener that maps configuration changes to
 * a dark or light os theme. setAppTheme stores the app's theme on the app host. Both paths skip a
 * value equal to the host's current one. Otherwise they call each callback of their map in
 * registration order.
 */
package io.dcloud.uniapp.appframe

import android.content.res.Configuration
import io.dcloud.apicompat.AppEventDispatcher
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uts.UTSJSONObject

/**
 * Theme change subscriptions of the UTS API: the system (os) theme follows the configuration's
 * night mode, the app theme is set by the app. Callbacks get {"osTheme": ...} or
 * {"appTheme": ...} and are removed by the id their registration returned.
 */
object UniAppThemeManager {
    /**
     * Both maps take ids from this one counter, so the first id is 1.
     */
    private var nextId = 0
    private val osCallbacks = LinkedHashMap<Int, (UTSJSONObject) -> Unit>()
    private val appCallbacks = LinkedHashMap<Int, (UTSJSONObject) -> Unit>()

    init {
        AppEventDispatcher.addListener(object : AppEventDispatcher.Listener {
            override fun onStateChanged(state: AppEventDispatcher.EventType, vararg params: Any?) {
                val config = params.getOrNull(0) as? Configuration
                if (state == AppEventDispatcher.EventType.onAppConfigChange && config != null) {
                    // A uiMode of 0x21 masks to 0x20, which is night yes, and gives dark. A uiMode
                    // of 0x11 or an undefined night mode gives light.
                    val night = config.uiMode and Configuration.UI_MODE_NIGHT_MASK
                    onOsTheme(if (night == Configuration.UI_MODE_NIGHT_YES) "dark" else "light")
                }
            }
        })
    }

    @Synchronized
    fun onOsThemeChanged(callback: (UTSJSONObject) -> Unit): Number {
        osCallbacks[++nextId] = callback
        return nextId
    }

    @Synchronized
    fun offOsThemeChanged(id: Number) {
        // An unknown id removes nothing; the Number is truncated to Int first.
        osCallbacks.remove(id.toInt())
    }

    @Synchronized
    fun onAppThemeChanged(callback: (UTSJSONObject) -> Unit): Number {
        appCallbacks[++nextId] = callback
        return nextId
    }

    @Synchronized
    fun offAppThemeChanged(id: Number) {
        appCallbacks.remove(id.toInt())
    }

    fun setAppTheme(theme: String) {
        // Without an app host the theme is dropped and no callback runs.
        val host = UniSDKEngine.getAppHost() ?: return
        if (host.appTheme == theme) {
            return
        }
        host.appTheme = theme
        notify(appCallbacks, "appTheme", theme)
    }

    private fun onOsTheme(theme: String) {
        val app = UniSDKEngine.getAppHost()
        if (app == null || app.osTheme == theme) {
            return
        }
        app.setOsTheme(theme)
        notify(osCallbacks, "osTheme", theme)
    }

    private fun notify(callbacks: Map<Int, (UTSJSONObject) -> Unit>, key: String, theme: String) {
        // The callbacks are copied under the lock and called outside it, so a callback may add or
        // remove callbacks while being notified.
        val targets = synchronized(this) { callbacks.values.toList() }
        for (callback in targets) {
            // A fresh object goes to each callback, so one callback's changes never reach the
            // next.
            val res = UTSJSONObject()
            res.set(key, theme)
            callback(res)
        }
    }
}
