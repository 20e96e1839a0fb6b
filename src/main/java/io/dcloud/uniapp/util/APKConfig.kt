/*
 * Holds process-wide settings read from manifest meta-data and detects when the installed APK file
 * has changed. initApkConfig fills DEBUG and DEFAULT_APPID. isBase runs it lazily on its first
 * call and then reports whether this is a debug build of the base package. checkCoverLoadApp
 * compares the APK file's last-modified time with the one saved under APK_INFO and saves the new
 * value.
 */
package io.dcloud.uniapp.util

import android.content.Context
import android.content.pm.PackageManager

import java.io.File

object APKConfig {
    private const val TAG = "APKConfig"
    private const val DEF_BASE_PACKAGE = "io.dcloud.uniappx"
    var DEBUG: Boolean = false
    var AUTO_TEST: Boolean = false
    var DEFAULT_APPID: String = ""
    var UNTRUSTEDCA: String = "accept"

    private var initialization = false
    private const val APK_INFO = "dc_apk_info"

    /**
     * Returns true whenever the saved time differs from the file's. For example, saved "1700"
     * against file "1800" returns true and saves "1800", so a second call with the same APK
     * returns false.
     */
    fun checkCoverLoadApp(context: Context): Boolean {
        var _ret = false
        val last_app_modify_date = SPUtil.get("last_app_modify_date", APK_INFO)
        val apkFile = File(context.packageCodePath)
        val new_app_modify_date = apkFile.lastModified().toString()
        if (!StringUtil.isEquals(last_app_modify_date, new_app_modify_date)) {
            SPUtil.put("last_app_modify_date", new_app_modify_date, APK_INFO)
            _ret = true
            LogUtils.d(TAG, "new_app_modify_date=$new_app_modify_date")
        }
        LogUtils.d(TAG, "App Modify Date=$last_app_modify_date;_ret=$_ret")
        return _ret
    }

    fun initApkConfig(context: Context) {
        // 读取 manifest 中的 meta-data 配置
        val appInfo =
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        val bundle = appInfo.metaData
        if (bundle != null && bundle.containsKey("DCLOUD_DEBUG")) {
            DEBUG = bundle.getBoolean("DCLOUD_DEBUG")
        }
        // The previous DEFAULT_APPID is kept when the key is absent or the manifest has no
        // meta-data at all.
        DEFAULT_APPID = bundle?.getString("DCLOUD_UNI_APPID", DEFAULT_APPID) ?: DEFAULT_APPID
        initialization = true
        // The fallback id applies only to the base package, and only when no appid was configured.
        if (context.packageName == DEF_BASE_PACKAGE && "" == DEFAULT_APPID) {
            DEFAULT_APPID = "__UNI__uniappx"
        }
    }

    fun isBase(context: Context): Boolean {
        if (!initialization) {
            initApkConfig(context)
        }
        return DEBUG && context.packageName == DEF_BASE_PACKAGE
    }
}
