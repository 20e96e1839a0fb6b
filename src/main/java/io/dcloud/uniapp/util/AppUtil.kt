/*
 * Gathers device facts for the app: root indicators, a HarmonyOS probe, a network type code, ABIs,
 * memory and storage sizes, a persisted device id and the SIM operator. Network and SIM queries
 * first check privacy consent through UTSAndroid and return neutral values without it. Every
 * method except getDeviceId only reads state; getDeviceId may write a generated id through SPUtil.
 */
package io.dcloud.uniapp.util

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import io.dcloud.uts.UTSAndroid

import java.io.File
import java.util.UUID

object AppUtil {

    /**
     * Plain holder filled by getMemoryInfo, with sizes in bytes. Any field stays 0 if its query
     * did not complete.
     */
    class MemoryInfo {
        var availMem: Long = 0
        var availableInternalMemorySize: Long = 0
        var totalInternalMemorySize: Long = 0
        var totalMem: Long = 0
    }

    /**
     * Files whose presence is treated as a sign of root access.
     */
    private val rootRelatedDirs = arrayOf(
        "/su",
        "/su/bin/su",
        "/sbin/su",
        "/data/local/xbin/su",
        "/data/local/bin/su",
        "/data/local/su",
        "/system/xbin/su",
        "/system/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/system/bin/cufsdosck",
        "/system/xbin/cufsdosck",
        "/system/bin/cufsmgr",
        "/system/xbin/cufsmgr",
        "/system/bin/cufaevdd",
        "/system/xbin/cufaevdd",
        "/system/bin/conbb",
        "/system/xbin/conbb"
    )

    /**
     * The loop stops at the first existing path. The test-keys tag check runs regardless and can
     * also set the result to true.
     */
    fun hasRootPrivilege(): Boolean {
        var hasRootAccess = false
        for (rootedPath in rootRelatedDirs) {
            val f = File(rootedPath)
            if (f.exists()) {
                hasRootAccess = true
                break
            }
        }
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            hasRootAccess = true
        }
        return hasRootAccess
    }

    fun isHarmonyOs(): Boolean {
        return try {
            val clazz = Class.forName("com.huawei.system.BuildEx")
            // The method is invoked with the Class object as receiver. Any failure, such as the
            // class not existing on the device, is caught and gives false.
            val method = clazz.getMethod("getOsBrand")
            "Harmony".equals(method.invoke(clazz).toString(), true)
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Codes returned by getNetWorkType as strings: "0" for unknown, "1" for none, "3" for Wi-Fi
     * and "4" to "7" for cellular generations.
     */
    private const val CONNECTION_UNKNOW = "0"
    private const val NETTYPE_NONE = "1"
    private const val CONNECTION_ETHERNET = "2"
    private const val NETTYPE_WIFI = "3"

    private const val CONNECTION_CELL2G = "4"
    private const val CONNECTION_CELL3G = "5"
    private const val CONNECTION_CELL4G = "6"
    private const val CONNECTION_CELL5G = "7"

    private fun getAvailableInternalMemorySize(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        // Block size and count are widened to Long before multiplying. For example, 4096 ×
        // 30,000,000 blocks is about 1.2e11, which would overflow Int.
        val blockSize = stat.blockSize.toLong()
        val availableBlocks = stat.availableBlocks.toLong()
        return availableBlocks * blockSize
    }


    private fun getTotalInternalMemorySize(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        val totalBlocks = stat.blockCount.toLong()
        return totalBlocks * blockSize
    }

    fun isPrivacyAgree(): Boolean {
        return UTSAndroid.isPrivacyAgree()
    }


    fun getNetWorkType(context: Context): String {
        var ret: String = NETTYPE_NONE
        // The early "0" avoids touching the permission check before consent has been given.
        if (!isPrivacyAgree()) { // 未同意隐私协议时不触发权限弹框
            return CONNECTION_UNKNOW
        }
        // Below API 23 the permission is granted at install time, so the runtime check is skipped.
        if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_NETWORK_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val mConnectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = mConnectivityManager!!.activeNetworkInfo
            if (networkInfo != null && networkInfo.isAvailable) {
                if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    ret = NETTYPE_WIFI
                } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtypes are grouped into generations. An unlisted subtype returns
                    // its raw number as a string, e.g. subtype 99 gives "99".
                    when (networkInfo.subtype) {
                        TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_IDEN ->
                            //2g
                            ret =
                                CONNECTION_CELL2G

                        TelephonyManager.NETWORK_TYPE_UMTS,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                        TelephonyManager.NETWORK_TYPE_IWLAN ->
                            //3g
                            ret =
                                CONNECTION_CELL3G

                        TelephonyManager.NETWORK_TYPE_LTE,
                        TelephonyManager.NETWORK_TYPE_HSPAP ->
                            //4g
                            ret =
                                CONNECTION_CELL4G

                        TelephonyManager.NETWORK_TYPE_NR -> //5G
                            ret = CONNECTION_CELL5G
                        else -> ret = "" + networkInfo.subtype
                    }
                } else {
                    // A connected network that is neither Wi-Fi nor mobile is reported as unknown
                    // rather than none.
                    ret = CONNECTION_UNKNOW
                }
                return ret
            }
        }
        // Reached when the permission is denied or there is no available active network, so the
        // result stays "1".
        return ret
    }

    fun getAbis(): String {
        var builder = StringBuilder()
        // Joins the ABIs with commas and no trailing comma, e.g. "arm64-v8a,armeabi-v7a". An empty
        // array gives "".
        for ((i, abi) in Build.SUPPORTED_ABIS.withIndex()) {
            builder.append(abi)
            if (i < Build.SUPPORTED_ABIS.count() - 1) {
                builder.append(',')
            }
        }
        var ret = builder.toString()
        return ret
    }

    fun getMemoryInfo(context: Context): MemoryInfo {
        var memoryInfo = MemoryInfo()
        // A failure part-way through is logged, and the partly filled result is still returned,
        // with the unreached fields left at 0.
        try {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val systemInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(systemInfo)
            memoryInfo.availMem = systemInfo.availMem
            memoryInfo.totalMem = systemInfo.totalMem
            memoryInfo.availableInternalMemorySize = getAvailableInternalMemorySize()
            memoryInfo.totalInternalMemorySize = getTotalInternalMemorySize()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return memoryInfo
    }

    private const val DCLOUD_DEVICE_ID = "DCLOUD_DEVICE_ID"

    /**
     * The first call generates a random UUID and stores it, and later calls return the stored
     * value. The context parameter is not used. If the stored preferences are cleared, a new id is
     * generated.
     */
    fun getDeviceId(context: Context): String? {
        var deviceId = SPUtil.get(DCLOUD_DEVICE_ID)
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString()
            SPUtil.put(DCLOUD_DEVICE_ID, deviceId)
        }
        return deviceId
    }

    /**
     * Returns "" when consent has not been given or the SIM is not in the ready state.
     */
    fun getSimOperator(context: Context): String? {
        var ret: String = ""
        if (isPrivacyAgree()) {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (tm.simState == TelephonyManager.SIM_STATE_READY) {
                ret = tm.simOperator
            }
        }

        return ret
    }

}
