package io.dcloud.apicompat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.AppConfig
import io.dcloud.uniapp.appframe.IAppDelegate
import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.appframe.UniAppResource
import io.dcloud.uniapp.appframe.activity.AppLaunchActivity
import io.dcloud.uniapp.appframe.activity.UniActivityManager
import io.dcloud.uniapp.appframe.activity.UniPageActivity
import io.dcloud.uniapp.appframe.IUniNativePageManager
import io.dcloud.uniapp.dom.IUniNativeDocument
import io.dcloud.uniapp.framework.UniApp
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uniapp.vue.VueApp
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UniCallbackWrapper

/**
 * Owns the single app of the process. attachToActivity (from the launcher) builds the app object
 * from the app package's config, registers it with UniAppManager, creates and mounts the app's
 * Vue app (which shows the entry page) and tells the launcher the app is ready. It also routes
 * back and key events, app show/hide and launch data.
 *
 * The app package (uni.<UNI...>, from the appid) provides UniAppConfig, GenUniApp and, in the
 * file class IndexKt, a top-level createApp() that defines the routes and config and returns the
 * VueApp (or a UTSJSONObject holding it under "app").
 */
class AppHost(private val application: Application) : IAppDelegate {
    private var app: UniApp2? = null

    override var appScheme: String = ""
    override var navigationBarColor: Int = 0

    private fun requireApp(): UniApp2 = app ?: throw IllegalStateException("the app is not attached")

    override val isActivate: Boolean get() = app != null
    override val appResource: UniAppResource get() = requireApp().appResource
    override val appConfig: AppConfig get() = requireApp().appConfig
    override val activityManager: UniActivityManager? get() = app?.getActivityRouter()
    override val pageManager: IUniNativePageManager get() = requireApp().pageManager
    override val appid: String get() = requireApp().getAppid()
    override val appName: String get() = requireApp().appConfig.name
    override val appContext: Context get() = application
    override var appTheme: String
        get() = app?.getAppTheme() ?: UniApp2.systemTheme(application)
        set(value) {
            app?.setAppTheme(value)
        }
    override val osTheme: String get() = app?.osTheme ?: UniApp2.systemTheme(application)

    fun setOsTheme(theme: String) {
        app?.osTheme = theme
    }
    override val fonts: Map<String, Typeface> get() = app?.fonts ?: emptyMap()

    /**
     * Builds and launches the app once; a later launcher instance only gets the ready call.
     */
    fun attachToActivity(activity: Activity, appid: String?) {
        var current = app
        if (current == null) {
            val pkg = UniUtil.getUniAppPackage(appid ?: "")
            val config = Class.forName("$pkg.UniAppConfig").getDeclaredConstructor().newInstance() as AppConfig
            current = UniApp2(application, config, UniAppResource(application, config), this)
            app = current
            UniSDKEngine.queueManager.setSingleThread(config.singleThread)
            UniAppManager.insetApp(this)
            mountVueApp(pkg, current)
        }
        // The launching activity is created before the life-cycle callbacks that track the others.
        current.getActivityRouter().pushActivity(activity)
        (activity as? AppLaunchActivity)?.onLoadAppReady(current)
    }

    private fun mountVueApp(pkg: String, app: UniApp2) {
        val created = Class.forName("${pkg}.IndexKt").getMethod("createApp").invoke(null)
        val vueApp = (if (created is UTSJSONObject) created["app"] else created) as VueApp
        val uniApp = Class.forName("$pkg.GenUniApp").getDeclaredConstructor().newInstance() as UniApp
        vueApp.mount(app, uniApp)
    }

    /**
     * A deep link (scheme) that opened or re-entered the app; the framework reads it as the
     * launch/show option appScheme.
     */
    fun handleLaunchData(uri: Uri?) {
        if (uri != null) {
            appScheme = uri.toString()
        }
    }

    fun openScheme(uri: Uri) {
        handleLaunchData(uri)
    }

    fun onNewIntent(intent: Intent?, activity: Activity) {
        handleLaunchData(intent?.data)
    }

    fun onPageClosed(pageId: String, pageUrl: String) {
        app?.pageManager?.onPageClose(pageId, pageUrl)
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        (activity as? UniPageActivity)?.page?.dispatchActivityState(10, requestCode, permissions, grantResults)
    }

    override fun dispatchAppErrorEvent(e: Throwable) {
        val current = app
        if (current != null) {
            current.appEventHelper.dispatchError(e)
        } else {
            e.printStackTrace()
        }
    }

    override fun <T> addEventListener(event: String, callback: (arg: T) -> Unit): UniCallbackWrapper =
        requireApp().addEventListener(event, callback)

    override fun findPageAllById(pageId: String): IUniNativePage? =
        app?.pageManager?.findPageById(pageId) as? IUniNativePage

    override fun findNodeAllById(pageId: String, nodeId: String): IUniNativeElement? =
        (findPageAllById(pageId)?.getDocument() as? IUniNativeDocument)?.getNativeElementById(nodeId)

    override fun onBackPressed(): Boolean {
        AppEventDispatcher.dispatch(AppEventDispatcher.EventType.onAppBackPressed)
        return app?.onBackPressed() ?: false
    }

    override fun onKeyDown(keyCode: Int): Boolean = app?.dispatchKeyEvent("onKeyDown", keyCode) ?: false

    override fun onKeyUp(keyCode: Int): Boolean = app?.dispatchKeyEvent("onKeyUp", keyCode) ?: false

    override fun onKeyLongPress(keyCode: Int): Boolean = app?.dispatchKeyEvent("onKeyLongPress", keyCode) ?: false

    override fun onShow() {
        AppEventDispatcher.dispatch(AppEventDispatcher.EventType.onAppResume)
        app?.onShow()
    }

    override fun onHide() {
        AppEventDispatcher.dispatch(AppEventDispatcher.EventType.onAppPause)
        app?.onHide()
    }

    /**
     * Finishes every page activity; the app is released once they are gone.
     */
    override fun quit() {
        app?.getActivityRouter()?.finishAllActivity()
    }

    /**
     * Drops the app after its activities finished: onExit, managers released, unregistered.
     */
    fun release() {
        val current = app ?: return
        AppEventDispatcher.dispatch(AppEventDispatcher.EventType.onAppDestroy)
        current.onClosed()
        current.domManager.onDestroy()
        UniAppManager.remove(current.getAppid())
        app = null
        appScheme = ""
    }

    override fun clear() {
        app = null
    }

    /**
     * Starts the app again from its launcher, in a new task.
     */
    fun restart() {
        val intent = application.packageManager.getLaunchIntentForPackage(application.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        release()
        application.startActivity(intent)
    }
}
