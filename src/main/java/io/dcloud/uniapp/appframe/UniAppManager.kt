/*
 * Keeps app delegates keyed by appid and tracks the current one. getCurrentApp and remove throw
 * until insetApp first sets the current delegate, which isCurrentAppInitialized checks.
 */
package io.dcloud.uniapp.appframe

object UniAppManager {
   private lateinit var currentAppDelegate: IAppDelegate
   private val apps: MutableMap<String, IAppDelegate> = mutableMapOf()
   fun remove(appid: String) {
      apps.remove(appid)
      // 如果是当前应用的，则清空
      if (currentAppDelegate.appid == appid) {
         currentAppDelegate.clear()
      }
   }
   fun findApp(appid: String): IAppDelegate? {
      return if (apps.containsKey(appid)) apps.get(appid) else null
   }
   fun getCurrentApp(): IAppDelegate {
      return currentAppDelegate
   }
   fun insetApp(delegate: IAppDelegate) {
      // A known appid makes its stored delegate current again, and the passed delegate is dropped.
      if (apps.containsKey(delegate.appid)) {
         currentAppDelegate = apps.get(delegate.appid)!!
      } else {
         apps.set(delegate.appid, delegate)
         currentAppDelegate = delegate
      }
   }
   fun isCurrentAppInitialized(): Boolean {
      return ::currentAppDelegate.isInitialized
   }
}
