package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The platform object of UTS code. Most calls go to the IUTSAndroid implementation that
 * UTSAndroidV2Impl installs at start-up; calling them before that throws IllegalStateException.
 */
object UTSAndroid {
    private var utsAndroid: IUTSAndroid? = null

    /**
     * Kept in memory when no context is available to store it.
     */
    private var privacyAgree: Boolean? = null

    private const val PRIVACY_SP_NAME = "uts_share_config_sp_name"
    private const val PRIVACY_KEY = "DCLOUD_UTS_PRIVACY_STATUS_CONFIG_KEY"

    fun setUtsAndroid(impl: IUTSAndroid) {
        utsAndroid = impl
    }

    private fun impl(): IUTSAndroid {
        return utsAndroid ?: throw IllegalStateException("UTSAndroid is not initialized")
    }

    /**
     * The JS type name: "string", "number", "boolean", "function" for Kotlin functions, and
     * "object" for everything else, null included.
     */
    fun `typeof`(value: Any?): String {
        return when (value) {
            is String, is Char -> "string"
            is Number -> "number"
            is Boolean -> "boolean"
            is Function<*> -> "function"
            else -> "object"
        }
    }

    private fun privacyContext(): Context? = utsAndroid?.getAppContext()

    /**
     * The stored choice; true until one is stored, so an app that never asks for consent counts
     * as agreed.
     */
    fun isPrivacyAgree(): Boolean {
        val context = privacyContext()
        if (context != null) {
            val sp = context.getSharedPreferences(PRIVACY_SP_NAME, Context.MODE_PRIVATE)
            if (sp.contains(PRIVACY_KEY)) {
                return sp.getBoolean(PRIVACY_KEY, true)
            }
        }
        return privacyAgree ?: true
    }

    /**
     * Stored under the key UniSDKEngine checks, so a choice survives restarts.
     */
    fun setPrivacyAgree(agree: Boolean) {
        privacyAgree = agree
        privacyContext()?.getSharedPreferences(PRIVACY_SP_NAME, Context.MODE_PRIVATE)?.edit()?.putBoolean(PRIVACY_KEY, agree)?.apply()
    }

    /**
     * Holds "appScheme" when the app was opened through its scheme.
     */
    fun getAppLaunchOptions(): UTSJSONObject {
        val options = UTSJSONObject()
        val appScheme = impl().getAppScheme()
        if (appScheme.isNotEmpty()) {
            options.set("appScheme", appScheme)
        }
        return options
    }

    fun getAppId(): String = impl().getAppId()

    fun getAppTheme(): String = impl().getAppTheme()

    fun getOsTheme(): String = impl().getOsTheme()

    fun onAppThemeChanged(callback: (res: UTSJSONObject) -> Unit): Number = impl().onAppThemeChanged(callback)

    fun offAppThemeChanged(id: Number) {
        impl().offAppThemeChanged(id)
    }

    fun setAppTheme(theme: String) {
        impl().setAppTheme(theme)
    }

    fun onOsThemeChanged(callback: (res: UTSJSONObject) -> Unit): Number = impl().onOsThemeChanged(callback)

    fun offOsThemeChanged(id: Number) {
        impl().offOsThemeChanged(id)
    }

    fun exit() {
        impl().quitApp()
    }

    fun getUniActivity(): Activity? = utsAndroid?.getUniActivity()

    fun getWindowHeight(): Int = impl().getWindowHeight()

    fun getStatusBarHeight(): Int = impl().getStatusBarHeight()

    fun getSafeAreaInsets(): UTSJSONObject = impl().getSafeAreaInsets()

    fun getScreenInfo(): UTSJSONObject = impl().getScreenInfo()

    fun getAppName(): String = impl().getAppName()

    fun getAppVersion(): UTSJSONObject = impl().getAppVersion()

    fun getDeviceID(context: Context): String = impl().getDeviceID(context)

    fun onAppTrimMemory(callback: (levelEnum: Number) -> Unit) {
        impl().onAppTrimMemory(callback)
    }

    fun onAppActivityResult(callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        impl().onAppActivityResult(callback)
    }

    fun offAppActivityResult(callback: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)?) {
        impl().offAppActivityResult(callback)
    }

    fun onAppActivityRequestPermissionsResult(callback: (requestCode: Int, permissions: UTSArray<String>, grantResults: UTSArray<Number>) -> Unit) {
        impl().onAppActivityRequestPermissionsResult(callback)
    }

    /**
     * Where UTS coroutines run: the DOM queue once the platform is installed, the main thread
     * before that.
     */
    fun getDomCoroutineDispatcher(): CoroutineDispatcher = utsAndroid?.getDomCoroutineDispatcher() ?: Dispatchers.Main
}
