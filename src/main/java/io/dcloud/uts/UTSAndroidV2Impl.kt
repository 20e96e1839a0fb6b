/*
 * Bridges Android app events and platform queries to the UTS layer. init registers one
 * AppEventDispatcher listener that forwards each event type to its own callback list. It then
 * installs an IUTSAndroid implementation whose on/off methods add to and remove from those same
 * lists, so callbacks registered through it receive later events. The rest of that implementation
 * answers queries about the current app, its top page, theme, language and screen, converting
 * pixel sizes to density-independent units with getScale. Events that arrive before init runs
 * reach no callback.
 */
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import io.dcloud.apicompat.ActivityUtils
import io.dcloud.apicompat.AppEventDispatcher
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.appframe.UniAppThemeManager
import io.dcloud.uniapp.util.AppUtil
import io.dcloud.uniapp.util.LanguageUtil
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uniapp.util.ViewUtils
import io.dcloud.uts.baselib.UniPlatform

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineDispatcher

internal object UTSAndroidV2Impl {

  /**
   * Each list is shared between the dispatcher listener, which iterates it, and the IUTSAndroid
   * add/remove methods. Copy-on-write iteration walks a snapshot, so a callback that registers or
   * unregisters during a dispatch changes only later dispatches.
   */
  var onResumeFuncList: CopyOnWriteArrayList<() -> Unit> = CopyOnWriteArrayList()
  var onPauseFuncList: CopyOnWriteArrayList<() -> Unit> = CopyOnWriteArrayList()
  var onStopFuncList: CopyOnWriteArrayList<() -> Unit> = CopyOnWriteArrayList()
  var onDestroyFuncList: CopyOnWriteArrayList<() -> Unit> = CopyOnWriteArrayList()
  var onBackFuncList: CopyOnWriteArrayList<() -> Unit> = CopyOnWriteArrayList()
  var onAppTrimMemoryFuncList: CopyOnWriteArrayList<(number: Number) -> Unit> = CopyOnWriteArrayList()
  /**
   * These three permission lists are only run by execPermissionRequestListener, each for its
   * matching type string, never by the app event listener.
   */
  val permissionRequestFunc = CopyOnWriteArrayList<(permissions: UTSArray<String>) -> Unit>()
  val permissionConfirmFunc = CopyOnWriteArrayList<(permissions: UTSArray<String>) -> Unit>()
  val permissionRequestFinishedFunc = CopyOnWriteArrayList<(permissions: UTSArray<String>) -> Unit>()
  /**
   * Callbacks get the request code plus the native permission and grant arrays wrapped as
   * UTSArray.
   */
  var onActivityPermissionResultFuncList = CopyOnWriteArrayList<(requestCode: Int, permissions: UTSArray<String>, grantResults: UTSArray<Number>) -> Unit>()
  var onActivityResultFuncList: CopyOnWriteArrayList<(requestCode: Int, resultCode: Int, data: Intent?) -> Unit> = CopyOnWriteArrayList()
  /**
   * Callbacks get the new Configuration converted to a UTSJSONObject.
   */
  var onAppConfigFuncList: CopyOnWriteArrayList<(res: UTSJSONObject) -> Unit> = CopyOnWriteArrayList()

  /**
   * This is a plain mutable map, not a concurrent collection like the lists. Keys compare by
   * equals, and each maps to an optional page route.
   */
  val doActivityCallbackMap: MutableMap<IUniActivityCallback, String?> = mutableMapOf()

  /**
   * Each call adds one more dispatcher listener and installs a new IUTSAndroid object over
   * UTSAndroid.
   */
  fun init() {
    AppEventDispatcher.addListener(object : AppEventDispatcher.Listener {
      override fun onStateChanged(state: AppEventDispatcher.EventType, vararg params: Any?) {
        when (state) {
          AppEventDispatcher.EventType.onAppPause -> {
            onPauseFuncList.forEach {
              it.invoke()
            }
          }
          AppEventDispatcher.EventType.onAppResume -> {
            onResumeFuncList.forEach {
              it.invoke()
            }
          }
          AppEventDispatcher.EventType.onTrimMemory -> {
            onAppTrimMemoryFuncList.forEach {
              // The trim level comes from the first event parameter as an Int and is passed on as
              // a Number.
              it.invoke(params.get(0) as Int)
            }
          }
          AppEventDispatcher.EventType.onAppBackPressed -> {
            onBackFuncList.forEach {
              it.invoke()
            }
          }
          AppEventDispatcher.EventType.onAppActivityResult -> {
            onActivityResultFuncList.forEach {
              // The argument check runs inside the loop, once per callback, so it is skipped when
              // no callback is registered. With bad arguments it throws before the first callback
              // runs. A null third argument is allowed.
              if (params.size == 0 || params[0] !is Int || params[1] !is Int || params[2] != null && params[2] !is Intent) {
                throw IllegalArgumentException("check your arguments, must be (requestCode: Int, resultCode: Int, data: Intent?)")
              }
              // The safe cast turns a null data argument into a null Intent.
              it.invoke(params[0] as Int, params[1] as Int, params[2] as? Intent)
            }
          }
          AppEventDispatcher.EventType.onAppRequestPermissionsResult -> {
            onActivityPermissionResultFuncList.forEach {
              // The parameters are read in the order requestCode, String array, IntArray, and
              // grant results become a UTSArray<Number>.
              val requestCode: Int = params[0] as Int
              val permissions: Array<String> = params[1] as Array<String>
              val grantResults: IntArray = params[2] as IntArray
              it.invoke(requestCode, UTSArray.fromNative(permissions.toMutableList()), UTSArray.fromNative(grantResults))
            }
          }
          AppEventDispatcher.EventType.onAppDestroy -> {
            onDestroyFuncList.forEach {
              it.invoke()
            }
          }
          AppEventDispatcher.EventType.onAppConfigChange -> {
            onAppConfigFuncList.forEach {
              // The Configuration is serialized with fastjson and parsed back into a JSONObject. A
              // new UTSJSONObject is built for every callback, so one callback's edits do not
              // reach the next.
              val configuration: Configuration = params.get(0) as Configuration
              val jsonObject: UTSJSONObject = UTSJSONObject().apply {
                this.fillJSON(JSONObject.parseObject(JSON.toJSONString(configuration)))
              }
              it.invoke(jsonObject)
            }
          }
        }
      }
    })
    // Every on/off method below edits the lists that the listener in init dispatches from.
    UTSAndroid.setUtsAndroid(object : IUTSAndroid {
      override fun onAppActivityStop(callback: () -> Unit) {
        onStopFuncList.add(callback)
      }

      // Removal uses equality, so only the same lambda instance that was added is removed.
      override fun offAppActivityStop(callback: () -> Unit) {
        onStopFuncList.remove(callback)
      }

      override fun getDomCoroutineDispatcher(): CoroutineDispatcher {
        return UniSDKEngine.getQueueManager().getDomCoroutineDispatcher()
      }

      override fun onAppActivityResume(callback: () -> Unit) {
        onResumeFuncList.add(callback)
      }

      override fun onAppActivityPause(callback: () -> Unit) {
        onPauseFuncList.add(callback)
      }

      override fun onAppActivityBack(callback: () -> Unit) {
        onBackFuncList.add(callback)
      }

      override fun onAppTrimMemory(callback: (levelEnum: Number) -> Unit) {
        onAppTrimMemoryFuncList.add(callback)
      }

      // Unlike the other off methods, null does not clear this list. Removing null finds no entry,
      // and the list is unchanged.
      override fun offAppTrimMemory(callback: ((levelEnum: Number) -> Unit)?) {
        onAppTrimMemoryFuncList.remove(callback)
      }

      override fun getUniActivity(): Activity? {
        // This returns the activity manager's top activity, which can differ from the activity of
        // the top page returned by getTopPageActivity.
        return UniAppManager.getCurrentApp().activityManager?.getTopActivity()
      }

      override fun getTopPageActivity(): Activity? {
        val page = UniAppManager.getCurrentApp().pageManager?.getTopPage()
        if (page is IUniNativePage) {
          return page.pageActivity
        }
        return null
      }

      override fun offAppActivityResume(callback: (() -> Unit)?) {
        // Passing null clears every callback of this kind, not just one. For example,
        // offAppActivityResume(null) drops all registered resume callbacks.
        if (callback == null) {
          onResumeFuncList.clear()
        } else {
          onResumeFuncList.remove(callback)
        }
      }

      override fun offAppActivityBack(callback: (() -> Unit)?) {
        if (callback == null) {
          onBackFuncList.clear()
        } else {
          onBackFuncList.remove(callback)
        }
      }

      override fun onAppActivityDestroy(callback: () -> Unit) {
        onDestroyFuncList.add(callback)
      }

      override fun offAppActivityDestroy(callback: (() -> Unit)?) {
        if (callback == null) {
          onDestroyFuncList.clear()
        } else {
          onDestroyFuncList.remove(callback)
        }
      }

      override fun offAppActivityPause(callback: (() -> Unit)?) {
        if (callback == null) {
          onPauseFuncList.clear()
        } else {
          onPauseFuncList.remove(callback)
        }
      }

      override fun getTopPageView(): View? {
        val page = UniAppManager.getCurrentApp().pageManager?.getTopPage(true)
        if (page is IUniNativePage) {
          return page.getAndroidView<View>()
        }
        return null
      }

      override fun isUIThread(): Boolean {
        // Compares thread identity with the main looper's thread.
        return Looper.getMainLooper().thread === Thread.currentThread()
      }

      override fun onPermissionRequest(listener: (permissions: UTSArray<String>) -> Unit) {
        permissionRequestFunc.add(listener)
      }

      override fun onPermissionConfirm(listener: (permissions: UTSArray<String>) -> Unit) {
        permissionConfirmFunc.add(listener)
      }

      override fun onPermissionComplete(listener: (permissions: UTSArray<String>) -> Unit) {
        permissionRequestFinishedFunc.add(listener)
      }

      override fun offPermissionRequest(listener: (permissions: UTSArray<String>) -> Unit) {
        permissionRequestFunc.remove(listener)
      }

      override fun offPermissionConfirm(listener: (permissions: UTSArray<String>) -> Unit) {
        permissionConfirmFunc.remove(listener)
      }

      override fun offPermissionComplete(listener: (permissions: UTSArray<String>) -> Unit) {
        permissionRequestFinishedFunc.remove(listener)
      }

      override fun offAppActivityRequestPermissionsResult(callback: ((requestCode: Int, permissions: UTSArray<String>, grantResults: UTSArray<Number>) -> Unit)?) {
        if (callback == null) {
          onActivityPermissionResultFuncList.clear()
        } else {
          onActivityPermissionResultFuncList.remove(callback)
        }
      }

      override fun onAppActivityRequestPermissionsResult(callback: (requestCode: Int, permissions: UTSArray<String>, grantResults: UTSArray<Number>) -> Unit) {
        onActivityPermissionResultFuncList.add(callback)
      }

      // Any type other than "request", "confirm" or "complete" runs nothing.
      override fun execPermissionRequestListener(type: String, permissions: UTSArray<String>) {
        when (type) {
          "request" -> {
            permissionRequestFunc.forEach {
              it.invoke(permissions)
            }
          }
          "confirm" -> {
            permissionConfirmFunc.forEach {
              it.invoke(permissions)
            }
          }
          "complete" -> {
            permissionRequestFinishedFunc.forEach {
              it.invoke(permissions)
            }
          }
        }
      }

      override fun getOsTheme(): String {
        // Falls back to "light" when there is no app host.
        return UniSDKEngine.getAppHost()?.osTheme ?: "light"
      }

      override fun onOsThemeChanged(callback: (res: UTSJSONObject) -> Unit): Number {
        return UniAppThemeManager.onOsThemeChanged(callback)
      }

      override fun offOsThemeChanged(unRegisterId: Number) {
        UniAppThemeManager.offOsThemeChanged(unRegisterId)
      }

      override fun getAppTheme(): String {
        return UniSDKEngine.getAppHost()?.appTheme ?: "light"
      }

      override fun setAppTheme(theme: String) {
        UniAppThemeManager.setAppTheme(theme)
      }

      override fun onAppThemeChanged(callback: (res: UTSJSONObject) -> Unit): Number {
        return UniAppThemeManager.onAppThemeChanged(callback)
      }

      override fun offAppThemeChanged(unRegisterId: Number) {
        UniAppThemeManager.offAppThemeChanged(unRegisterId)
      }

      override fun quitApp() {
        UniAppManager.getCurrentApp().quit()
      }

      override fun getNavigationMode(): String {
        // Falls back to "unknown" when the top page is missing or not a native page.
        return getCurrentPage()?.navigationMode ?: "unknown"
      }

      // Looks up the app by getAppId rather than taking the current app directly, and returns the
      // top page only if it is an IUniNativePage.
      private fun getCurrentPage(typeAll: Boolean = true): IUniNativePage? {
        val delegate = UniAppManager.findApp(getAppId())
        if (delegate != null) {
          val page = delegate.pageManager?.getTopPage(typeAll)
          if (page is IUniNativePage) {
            return page
          }
        }
        return null
      }

      override fun getAppId(): String {
        // getCurrentApp is only called after the initialization check, and an empty string is
        // returned otherwise.
        if (UniAppManager.isCurrentAppInitialized()) {
          return UniAppManager.getCurrentApp().appid
        }
        return ""
      }

      override fun getAppName(): String {
        return UniAppManager.getCurrentApp().appName
      }

      override fun getAppVersion(): UTSJSONObject {
        // Code and name are set to null when the app has no resource object.
        val info: UTSJSONObject = UTSJSONObject()
        val appResource = UniAppManager.getCurrentApp().appResource
        info.set("code", appResource?.getVersionCode())
        info.set("name", appResource?.getVersionName())
        return info
      }

      override fun getUniRuntimeVersion(): String {
        return "5.24"
      }

      override fun getInnerVersion(): String {
        return "15006"
      }

      override fun getDeviceID(context: Context): String {
        return AppUtil.getDeviceId(context) ?: ""
      }

      override fun getAppContext(): Context? {
        return UniPlatform.platformAdapter?.appContext()
      }

      override fun getUniCompilerVersion(): String {
        return UniAppManager.getCurrentApp().appResource?.getUniCompilerVersion() ?: ""
      }

      override fun getLanguageInfo(context: Context): UTSJSONObject {
        // Refreshes the stored device language first, preferring the application context over the
        // caller's context.
        LanguageUtil.updateDeviceDefLocalLanguage(getAppContext() ?: context)
        val info: UTSJSONObject = UTSJSONObject()
        info.set("appLanguage", LanguageUtil.getDeviceAppLanguage())
        info.set("osLanguage", LanguageUtil.getDeviceDefLocalLanguage())
        return info
      }

      override fun getWebViewInfo(context: Context): UTSJSONObject {
        val info: UTSJSONObject = UTSJSONObject()
        // Only the user agent is filled. Version and kernel stay empty strings.
        info.set("ua", UniSDKEngine.defaultUerAgent)
        info.set("version", "")
        info.set("kernel", "")
        return info
      }

      override fun getOAID(): String {
        return ""
      }

      override fun isTabBarShow(): Boolean {
        // Returns true only when the current native page has a tabs node whose tab bar is visible.
        val page: IUniNativePage = getCurrentPage() ?: return false
        return page.tabsNode != null && page.tabsNode!!.isTabBarVisible
      }

      override fun isTitleNViewShow(): Boolean {
        val page: IUniNativePage? = getCurrentPage()
        return page?.navigationBar != null
      }

      // First takes a base height in dp: the content view height when full screen, or else the
      // real screen height, minus the navigation bar in most cases. It then subtracts the top bars
      // and the tab bar. For example, with no tab bar, a title bar, a 2400 px screen, a 126 px
      // navigation bar, scale 3.0 and a 24 dp status bar, the base is (2400-126)/3 = 758 and the
      // result is 758-(24+44) = 690.
      override fun getWindowHeight(): Int {
        var pageActivity: Activity? = getTopPageActivity()
        if (pageActivity == null) {
          pageActivity = getUniActivity()
          if (pageActivity == null) return 0
        }
        val navigationBarHeight = ViewUtils.getNavigationBarHeight(pageActivity, ViewUtils.isNavigationBarExist(pageActivity))
        var windowHeight: Int
        // In full screen the content view's measured height is used, so screen and navigation bar
        // sizes are not involved.
        if (ActivityUtils.isFullScreen(pageActivity)) {
          windowHeight = Math.ceil((pageActivity.findViewById<ViewGroup>(android.R.id.content)
            .height / getScale()).toDouble()).toInt()
        } else {
          windowHeight = if (this.isTabBarShow()) {
            Math.ceil(((ViewUtils.getRealScreenHeight(pageActivity) - navigationBarHeight) / getScale()).toDouble()).toInt()
          } else {
            val page = getCurrentPage()
            // With a translucent three-button bar or gesture navigation, the navigation bar height
            // is not subtracted from the screen height.
            if (page != null && (page.androidThreeButtonNavigationTranslucent || page.navigationMode == "gesture_indicator")) {
              Math.ceil((ViewUtils.getRealScreenHeight(pageActivity) / getScale()).toDouble()).toInt()
            } else {
              Math.ceil(((ViewUtils.getRealScreenHeight(pageActivity) - navigationBarHeight) / getScale()).toDouble()).toInt()
            }
          }
        }
        // Despite its name, this holds the status bar height in dp, as returned by
        // getStatusBarHeight.
        val navigationHeight = getStatusBarHeight()

        var navigationTabBarHeight = 0;
        val isTabBarShow = this.isTabBarShow();
        if (isTabBarShow) {
          // The tab bar height is truncated to Int and stays 0 when no tab bar shows.
          val tabBarHeight = getCurrentPage()!!.tabsNode!!.tabBarHeight.toInt()
          navigationTabBarHeight = tabBarHeight
        }

        // On a tabs page, both this page's title bar and the bar of the selected tab page decide
        // how much is taken off the top.
        if (isTabBarShow) {
          // 当前选中 tab 的页面是否显示导航栏
          val hasLayoutTop = {
            val currentItemId = getCurrentPage()!!.tabsNode!!.currentItemId
            if (currentItemId != null) {
              // The selected tab page counts as having a top bar only if it is a native page with
              // a navigation bar. A null item id counts as none.
              val tabPage = UniAppManager.getCurrentApp().pageManager!!.findPageById(currentItemId)
              var hasTopBar = tabPage is IUniNativePage && tabPage.navigationBar != null;
              hasTopBar
            } else {
              false
            }
          }
          if (isTitleNViewShow()) {
            // Status bar plus a 44 dp title bar, plus another 44 when the selected tab page has
            // its own bar. For example, 758 - (24+44+44) - 50 = 596 for a 50 dp tab bar.
            val sub44 = navigationHeight + 44;
            val isNeedAddHeight = hasLayoutTop();
            val addHeigt = if (isNeedAddHeight) {
              44
            } else {
              0
            }
            val winTopAddHeight = sub44 + addHeigt;

            // minOf keeps the result from ever exceeding the base window height.
            return minOf(windowHeight - winTopAddHeight - navigationTabBarHeight, windowHeight)

          } else {
            // With no title bar here, status bar plus 44 is subtracted only when the selected tab
            // page has a navigation bar.
            val isNeedAddHeight = hasLayoutTop();
            val addHeigt = if (isNeedAddHeight) {
              navigationHeight + 44
            } else {
              0
            }
            return minOf(windowHeight - addHeigt - navigationTabBarHeight, windowHeight)
          }
        } else if (isTitleNViewShow()) {
          // No tab bar shows in this branch, so navigationTabBarHeight is 0 and only the status
          // bar plus 44 is removed.
          return minOf(windowHeight - (navigationHeight + 44) - navigationTabBarHeight, windowHeight)
        } else {
          return minOf(windowHeight - navigationTabBarHeight, windowHeight)
        }
      }

      override fun getStatusBarHeight(): Int {
        val statusBarAdapter = ActivityUtils
        // Attaches the top activity before reading. The pixel height is divided by the density and
        // rounded to the nearest integer, so 72 px at 3.0 gives 24.
        statusBarAdapter.attach(getUniActivity()!!)
        return ((statusBarAdapter.statusBarHeightPx()).toFloat() / getScale()).roundToInt()
      }

      // Only the top inset is computed, from the status bar height. Left, right and bottom are
      // fixed at 0.
      override fun getSafeAreaInsets(): UTSJSONObject {
        val safeArea = UTSJSONObject()
        safeArea.set("left", 0)
        safeArea.set("right", 0)
        safeArea.set("bottom", 0)
        safeArea.set("top", getStatusBarHeight())
        return safeArea
      }

      override fun getScreenInfo(): UTSJSONObject {
        val activity = getUniActivity()
        val scale: Float = getScale()
        // Both sizes round up after dividing by the density, so 1080 px at 2.75 gives 393. Both
        // are 0 when there is no activity.
        val screenWidth = if (activity != null) Math.ceil(
            (ViewUtils.getRealScreenWidth(activity) / scale).toDouble()
          ).toInt() else 0
        val screenHeight =
          if (activity != null) Math.ceil((ViewUtils.getRealScreenHeight(activity) / scale).toDouble()).toInt() else 0
        val info = UTSJSONObject()
        info.set("screenWidth", screenWidth)
        info.set("screenHeight", screenHeight)
        return info
      }

      // density ignores the user's font scale, so px conversions here do not change with the font
      // size setting. Example: density 3.0 turns 2400 px into 800.
      fun getScale(): Float {
        // Reads metrics from the display of the top activity's window manager.
        val manager =
          getUniActivity()?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val outMetrics = DisplayMetrics()
        manager?.defaultDisplay?.getRealMetrics(outMetrics)
        return outMetrics.density
      }

      override fun getAppScheme(): String {
        return UniAppManager.getCurrentApp().appScheme
      }

      override fun getResourcePath(resourceName: String): String {
        // The resource name is appended directly to the app's base path, with no separator
        // inserted.
        return "${UniAppManager.getCurrentApp().appResource
          ?.getApp3wPath()}$resourceName"
      }

      override fun convert2AbsFullPath(relativePath: String): String {
        val fullPath = UniAppManager.getCurrentApp().appResource?.convertFullPath(relativePath)
        // Returns the input unchanged when there is no app resource or it yields no path.
        return fullPath ?: relativePath
      }

      override fun convertToNativeColor(
        color: String,
        defaultColor: Int
      ): Int {
        return ResourceUtils.getColor(color, defaultColor)
      }

      override fun convertToNativePx(
        value: String,
        defaultPx: Int
      ): Int {
        // The default is passed as a Float, and the converted value is truncated to Int.
        return UniUtil.value2px(value, defaultPx.toFloat()).toInt()
      }

      override fun onAppConfigChange(callback: (res: UTSJSONObject) -> Unit) {
        onAppConfigFuncList.add(callback)
      }

      override fun offAppConfigChange(callback: (((res: UTSJSONObject) -> Unit))?) {
        // As with the other off methods, null clears all config-change callbacks.
        if (callback == null) {
          onAppConfigFuncList.clear()
        } else {
          onAppConfigFuncList.remove(callback)
        }
      }

      override fun onAppActivityResult(callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        onActivityResultFuncList.add(callback)
      }

      override fun offAppActivityResult(callback: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)?) {
        if (callback == null) {
          onActivityResultFuncList.clear()
        } else {
          onActivityResultFuncList.remove(callback)
        }
      }

      // Both flags are fixed: never a mini program, always reported as uni-app x.
      override fun isUniMp(): Boolean {
          return false;
      }

      override fun isUniAppX(): Boolean {
        return true
      }

      override fun registerActivityCallback(
        callback: IUniActivityCallback,
        pageRoute: String?
      ) {
        // Registering the same callback again replaces its stored route.
        doActivityCallbackMap.put(callback, pageRoute)
      }

      override fun unRegisterActivityCallback(callback: IUniActivityCallback) {
        // Only a callback already in the map is removed. An unknown one leaves the map unchanged.
        if (doActivityCallbackMap.contains(callback)) {
          doActivityCallbackMap.remove(callback)
        }

      }

    })
  }
}
