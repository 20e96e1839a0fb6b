/*
 * Implements the native app interface by holding the app's managers and passing calls on to them.
 * Pages, DOM and activities each get their own manager; app events (show, hide, theme change,
 * exit) go through appEventHelper, and key events through keyEventHelper. The theme starts from
 * the system night mode when darkmode is on, and from the configured default otherwise. Fonts from
 * loadFontFace collect in one map. Quit and restart go to the host, and onClosed tears down the
 * page, activity, event and key managers after the exit event.
 */
package io.dcloud.apicompat

import android.app.Application
import android.content.res.Configuration
import android.graphics.Typeface
import android.view.KeyEvent
import io.dcloud.uniapp.appframe.AppConfig
import io.dcloud.uniapp.appframe.IUniNativeApp
import io.dcloud.uniapp.appframe.NativeLoadFontFaceOptions
import io.dcloud.uniapp.appframe.UniAppResource
import io.dcloud.uniapp.appframe.UniPageManagerImpl
import io.dcloud.uniapp.appframe.activity.UniActivityManager
import io.dcloud.uniapp.appframe.constant.AppEventTypes
import io.dcloud.uniapp.interfaces.IDomManager
import io.dcloud.uniapp.runtime.UniAppEvent
import io.dcloud.uniapp.runtime.UniKeyEvent
import io.dcloud.uniapp.runtime.UniPageManager
import io.dcloud.uniapp.util.AppTimeTrace
import io.dcloud.uniapp.util.EventDataHelper
import io.dcloud.uniapp.util.TypeFaceUtil
import io.dcloud.uts.UniCallbackWrapper

/**
 * The native app object: its config and resources, the page, DOM and activity managers, the
 * app-level and key event buses, themes and fonts.
 */
class UniApp2(
    override val context: Application,
    override val appConfig: AppConfig,
    override val appResource: UniAppResource,
    private val host: AppHost
) : IUniNativeApp {
    override val pageManager = UniPageManagerImpl(this)
    override val domManager: IDomManager = DomManager(this)
    override val appEventHelper = AppEventHelper(appConfig.singleThread)
    override val keyEventHelper = KeyEventHelper()
    private val activityRouter = UniActivityManager(appConfig.appid, appConfig.singleThread)
    /**
     * Handed to TypeFaceUtil.loadFontFaceImpl to be filled; entries may be null, and fonts leaves
     * those out.
     */
    private val fontMap = mutableMapOf<String, Typeface?>()
    /**
     * Zero means onLaunch has not been seen yet.
     */
    private var launchTime = 0L

    /**
     * Read once at construction; "dark" only when the night bits equal UI_MODE_NIGHT_YES.
     */
    override var osTheme: String = systemTheme(context)
    /**
     * With darkmode on the app follows the OS theme; otherwise it starts at defaultAppTheme.
     */
    private var theme: String = if (appConfig.darkmode) osTheme else appConfig.defaultAppTheme

    /**
     * Built anew on each read; the !! cannot fail because null values were filtered out first.
     */
    override val fonts: Map<String, Typeface>
        get() = fontMap.filterValues { it != null }.mapValues { it.value!! }

    override val appScheme: String get() = host.appScheme

    /**
     * The page a debug launch asks for ({"debug": {"url": ...}}), null for a normal start.
     */
    @get:JvmName("redirectInfoValue") var redirectInfo: Map<String, Any?>? = null

    /**
     * No redirect is reported as an empty map, never as null.
     */
    override fun getRedirectInfo(): Map<String, Any?> = redirectInfo ?: emptyMap()

    override fun getPageManager(): UniPageManager = pageManager

    fun getActivityRouter(): UniActivityManager = activityRouter

    override fun getAppid(): String = appConfig.appid

    override fun getAppTheme(): String = theme

    override fun setAppTheme(theme: String) {
        // Setting the same theme again dispatches nothing; only a change fires ON_THEME_CHANGE
        // with the new theme.
        if (this.theme != theme) {
            this.theme = theme
            appEventHelper.dispatchEvent(AppEventTypes.ON_THEME_CHANGE, EventDataHelper.getUniThemeChangeEventData(AppEventTypes.ON_THEME_CHANGE, theme))
        }
    }

    /**
     * Both listener kinds share appEventHelper; the returned wrapper is what removeEventListener
     * takes.
     */
    override fun <T> addEventListener(event: String, callback: (args: T) -> Unit): UniCallbackWrapper =
        appEventHelper.addEventListener(event, callback)

    override fun addAppEventListener(event: String, function: (event: UniAppEvent) -> Unit): UniCallbackWrapper =
        appEventHelper.addEventListener(event, function)

    override fun removeEventListener(event: String, callbackWrapper: UniCallbackWrapper?) {
        appEventHelper.removeEventListener(event, callbackWrapper)
    }

    override fun removeEventListener(callbackWrapper: UniCallbackWrapper) {
        appEventHelper.removeEventListener(callbackWrapper)
    }

    /**
     * The framework reports its launch here; the start duration runs from process start to it.
     */
    override fun onEvent(event: String) {
        // Only the first onLaunch is recorded, so later ones do not move the start duration.
        if (event == "onLaunch" && launchTime == 0L) {
            launchTime = AppTimeTrace.getTimeMillis()
        }
    }

    /**
     * For example, apkStartTime 1000 and launchTime 1850 give 850.
     */
    override fun getAppStartDuration(): Number =
        if (launchTime == 0L) 0 else launchTime - AppTimeTrace.apkStartTime

    override fun addKeyEventListener(event: String, callback: (evt: UniKeyEvent) -> Boolean?) {
        keyEventHelper.addKeyEventListener(event, callback)
    }

    override fun removeKeyEventListener(keyEventCallbackWrapper: UniCallbackWrapper) {
        keyEventHelper.removeKeyEventListener(keyEventCallbackWrapper)
    }

    override fun removeKeyEventListener(keyEvent: String, keyEventCallbackWrapper: UniCallbackWrapper) {
        keyEventHelper.removeKeyEventListener(keyEvent, keyEventCallbackWrapper)
    }

    /**
     * The event data carries type and keyCode; the key helper's result is returned as is.
     */
    fun dispatchKeyEvent(type: String, keyCode: Int): Boolean =
        keyEventHelper.dispatchKeyEvent(type, EventDataHelper.getKeyEventData(type, keyCode))

    /**
     * The back key goes to the "onBackButton" listeners (the framework navigates back there).
     */
    override fun onBackPressed(): Boolean = dispatchKeyEvent("onBackButton", KeyEvent.KEYCODE_BACK)

    /**
     * Each call dispatches again; nothing here checks whether the app is already shown.
     */
    override fun onShow() {
        appEventHelper.dispatchEvent(AppEventTypes.ON_SHOW, EventDataHelper.getAppEventData(AppEventTypes.ON_SHOW))
    }

    override fun onHide() {
        appEventHelper.dispatchEvent(AppEventTypes.ON_HIDE, EventDataHelper.getAppEventData(AppEventTypes.ON_HIDE))
    }

    override fun loadFontFace(options: NativeLoadFontFaceOptions) {
        TypeFaceUtil.loadFontFaceImpl(options, fontMap)
    }

    override fun getAndroidApplication(): Application = context

    override fun quit() {
        host.quit()
    }

    override fun restartApp() {
        host.restart()
    }

    /**
     * The app is gone: listeners hear onExit, then the managers are released.
     */
    override fun onClosed() {
        // ON_EXIT goes out first, while appEventHelper still exists; destroyed first, its exit
        // listeners would never hear it.
        appEventHelper.dispatchEvent(AppEventTypes.ON_EXIT, EventDataHelper.getAppEventData(AppEventTypes.ON_EXIT))
        pageManager.destroy()
        activityRouter.destroy()
        appEventHelper.destroy()
        keyEventHelper.destroy()
    }

    companion object {
        /**
         * Only UI_MODE_NIGHT_YES gives "dark"; NO and UNDEFINED both give "light".
         */
        fun systemTheme(context: Application): String {
            val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            return if (night == Configuration.UI_MODE_NIGHT_YES) "dark" else "light"
        }
    }
}
