/*
 * Supplies device facts to the platform layer: the status bar height in pixels, and whether the
 * screen has a notch. The notch answer comes from manufacturer checks, with a generic Android P
 * check as the fallback.
 */
package io.dcloud.uniapp

import android.app.Activity
import android.content.Context
import android.os.Build
import io.dcloud.uts.baselib.IUniDeviceAdapter

class DeviceAdapter: IUniDeviceAdapter {
  override fun getStatusHeight(context: Context): Int {
    try {
      var res = context.resources;
      // Below API 29 the height's resource id is read reflectively from the internal dimen class;
      // from 29 on it is looked up by name in the "android" package.
      if (Build.VERSION.SDK_INT < 29) {
        var clazz = Class.forName("com.android.internal.R\$dimen");
        var obj = clazz.newInstance()
        var field = clazz.getField("status_bar_height");
        var resId = field.get(obj) as Int;
        return res.getDimensionPixelSize(resId);
      } else {
        var resId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
          return res.getDimensionPixelSize(resId);
        }
      }
    } catch (error: java.lang.Exception) {

    }
    // Reached when reflection throws or the lookup returns id 0, so callers get -1 instead of a
    // height.
    return -1;
  }

  /**
   * The checks run in order and the first brand match decides. Honor reuses the Huawei check.
   * Other devices report a notch only when isAndroidP returns non-null.
   */
  override fun hasNotchInScreen(activity: Activity) : Boolean {
    //Xiaomi刘海屏
    if(isAppointPhone("Xiaomi")) return hasNotchInXiaomi()
    //vivo刘海屏
    if(isAppointPhone("vivo")) return hasNotchInVivo(activity)
    //oppo刘海屏
    if(isAppointPhone("OPPO")) return hasNotchInOppo(activity)
    //huawei刘海屏
    if(isAppointPhone("Huawei")) return hasNotchInHuawei(activity)
    //honor刘海屏
    if(isAppointPhone("honor")) return hasNotchInHuawei(activity)
    //Android P刘海屏
    return isAndroidP(activity) != null
  }
}
