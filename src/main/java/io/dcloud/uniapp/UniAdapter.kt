/*
 * Gives the platform layer the application context, private SharedPreferences by name, an
 * emptiness test, and fixed answers for logging, debug mode and SDK mode.
 */
package io.dcloud.uniapp

import android.content.Context
import android.content.SharedPreferences
import io.dcloud.uniapp.util.APKConfig
import io.dcloud.uts.baselib.IUniAdapter

class UniAdapter : IUniAdapter {
  override fun appContext(): Context {
    return UniSDKEngine.application.applicationContext;
  }

  override fun getOrCreateBundle(context: Context, pBundleName: String): SharedPreferences {
    return context.getSharedPreferences(pBundleName, Context.MODE_PRIVATE);
  }

  /**
   * Null, "" and any value whose string form is "null" in any letter case count as empty. For
   * example "NULL" gives true and "nil" gives false. The length check means only four-character
   * strings get lowercased.
   */
  override fun isPdrUtilEmpty(obj: Any?): Boolean {
    if (obj == null) {
      return true
    }
    if (obj == "") {
      return true
    }
    if (obj.toString().length === 4) {
      val value = obj.toString().lowercase()
      if (value == "null") {
        return true
      }
    }
    return false
  }

  override fun appLogD(pTag: String, pMsg: String) {
    // 不输出日志
  }

  override fun isSyncDebug(): Boolean {
    return APKConfig.DEBUG;
  }

  override fun isUniMPSDK(): Boolean {
    return false;
  }

}
