/*
 * Declares the platform operations behind UTSAndroid: activity lifecycle, trim-memory, permission,
 * activity-result and config-change listeners, theme reads and change subscriptions, app and
 * device information, window metrics, and path, color and pixel conversions. Most listeners are
 * added by an on method and removed by the off method for the same event, which takes the same
 * callback. Theme subscriptions instead return a Number id for their off method.
 */
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The platform side behind the UTSAndroid object; UTSAndroidV2Impl installs the implementation.
 */
interface IUTSAndroid {
    fun onAppActivityStop(callback: () -> Unit)
    /**
     * Unlike most other lifecycle off methods, offAppActivityStop takes a non-null callback.
     */
    fun offAppActivityStop(callback: () -> Unit)
    fun getDomCoroutineDispatcher(): CoroutineDispatcher
    fun onAppActivityResume(callback: () -> Unit)
    fun onAppActivityPause(callback: () -> Unit)
    fun onAppActivityBack(callback: () -> Unit)
    fun onAppTrimMemory(callback: (levelEnum: Number) -> Unit)
    /**
     * Accepts null, as do most other off methods here.
     */
    fun offAppTrimMemory(callback: ((levelEnum: Number) -> Unit)?)
    /**
     * Nullable, as are getTopPageActivity and getTopPageView, so callers must check the result
     * before use.
     */
    fun getUniActivity(): Activity?
    fun getTopPageActivity(): Activity?
    fun offAppActivityResume(callback: (() -> Unit)?)
    fun offAppActivityBack(callback: (() -> Unit)?)
    fun onAppActivityDestroy(callback: () -> Unit)
    fun offAppActivityDestroy(callback: (() -> Unit)?)
    fun offAppActivityPause(callback: (() -> Unit)?)
    fun getTopPageView(): View?
    fun isUIThread(): Boolean
    fun onPermissionRequest(listener: (permissions: UTSArray<String>) -> Unit)
    fun onPermissionConfirm(listener: (permissions: UTSArray<String>) -> Unit)
    fun onPermissionComplete(listener: (permissions: UTSArray<String>) -> Unit)
    /**
     * The permission off methods take a non-null listener, of the same type as the one passed to
     * the matching on method.
     */
    fun offPermissionRequest(listener: (permissions: UTSArray<String>) -> Unit)
    fun offPermissionConfirm(listener: (permissions: UTSArray<String>) -> Unit)
    fun offPermissionComplete(listener: (permissions: UTSArray<String>) -> Unit)
    fun offAppActivityRequestPermissionsResult(callback: ((requestCode: Int, permissions: UTSArray<String>, grantResults: UTSArray<Number>) -> Unit)?)
    /**
     * The callback gets the request code, the permission names and a Number array of grant
     * results.
     */
    fun onAppActivityRequestPermissionsResult(callback: (requestCode: Int, permissions: UTSArray<String>, grantResults: UTSArray<Number>) -> Unit)
    fun execPermissionRequestListener(type: String, permissions: UTSArray<String>)
    fun getOsTheme(): String
    /**
     * Returns an id that offOsThemeChanged takes to remove this callback.
     */
    fun onOsThemeChanged(callback: (res: UTSJSONObject) -> Unit): Number
    fun offOsThemeChanged(unRegisterId: Number)
    fun getAppTheme(): String
    fun setAppTheme(theme: String)
    /**
     * Returns an id for offAppThemeChanged, like onOsThemeChanged does for its own off method.
     */
    fun onAppThemeChanged(callback: (res: UTSJSONObject) -> Unit): Number
    fun offAppThemeChanged(unRegisterId: Number)
    fun quitApp()
    fun getNavigationMode(): String
    fun getAppId(): String
    fun getAppName(): String
    fun getAppVersion(): UTSJSONObject
    fun getUniRuntimeVersion(): String
    fun getInnerVersion(): String
    /**
     * Needs a Context, as do getLanguageInfo and getWebViewInfo, while getAppContext may return
     * null.
     */
    fun getDeviceID(context: Context): String
    fun getAppContext(): Context?
    fun getUniCompilerVersion(): String
    fun getLanguageInfo(context: Context): UTSJSONObject
    fun getWebViewInfo(context: Context): UTSJSONObject
    fun getOAID(): String
    fun isTabBarShow(): Boolean
    fun isTitleNViewShow(): Boolean
    fun getWindowHeight(): Int
    fun getStatusBarHeight(): Int
    fun getSafeAreaInsets(): UTSJSONObject
    fun getScreenInfo(): UTSJSONObject
    fun getAppScheme(): String
    fun getResourcePath(resourceName: String): String
    fun convert2AbsFullPath(relativePath: String): String
    /**
     * Both conversions take text and return an Int, with a caller-supplied Int default.
     */
    fun convertToNativeColor(color: String, defaultColor: Int): Int
    fun convertToNativePx(value: String, defaultPx: Int): Int
    fun onAppConfigChange(callback: (res: UTSJSONObject) -> Unit)
    fun offAppConfigChange(callback: ((res: UTSJSONObject) -> Unit)?)
    fun onAppActivityResult(callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit)
    fun offAppActivityResult(callback: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)?)
    fun isUniMp(): Boolean
    fun isUniAppX(): Boolean
    /**
     * pageRoute may be null.
     */
    fun registerActivityCallback(callback: IUniActivityCallback, pageRoute: String?)
    fun unRegisterActivityCallback(callback: IUniActivityCallback)
}
