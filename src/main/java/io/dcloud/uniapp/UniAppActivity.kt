/*
 * Picks the app id. In debug builds the intent's APPID extra comes first, then a stored "appid"
 * from SPUtil, then APKConfig.DEFAULT_APPID; non-debug builds always return DEFAULT_APPID.
 */
package io.dcloud.uniapp

import io.dcloud.uniapp.appframe.activity.AppLaunchActivity
import io.dcloud.uniapp.appframe.constant.IntentConst
import io.dcloud.uniapp.util.APKConfig
import io.dcloud.uniapp.util.SPUtil

open class UniAppActivity : AppLaunchActivity() {

  override val appid: String
    get() {
    if (APKConfig.DEBUG) {
      val appid = intent.getStringExtra(IntentConst.APPID)
      return if(appid != null){
        appid
      }else{
        val npid = SPUtil.get("appid")
        if(npid != null ){
          return npid
        }
        return APKConfig.DEFAULT_APPID
      }
    }
    return  APKConfig.DEFAULT_APPID
  }


}
