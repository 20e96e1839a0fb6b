/*
 * Declares device checks for screen notches and brand matching. Implementers must supply
 * hasNotchInScreen and getStatusHeight. The default methods use Android's display-cutout API on P
 * and later, or vendor classes, system features and system properties reached by reflection. The
 * reflective checks return false instead of throwing. The companion holds brand strings that
 * isAppointPhone compares without regard to case.
 */
package io.dcloud.uts.baselib

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.DisplayCutout

interface IUniDeviceAdapter {
    fun hasNotchInScreen(activity: Activity): Boolean

    /**
     * 步骤2：检查是否为刘海屏, Chinese：检测是否有凹槽
     */
    fun isAndroidP(activity: Activity): DisplayCutout? {
        // rootWindowInsets is null while the decor view is not attached, so the result can also be
        // null on P and later.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val rootWindowInsets = activity.window.decorView.rootWindowInsets
            rootWindowInsets?.displayCutout//刘海屏的信息实体
        } else {
            null
        }
    }

    /**
     * 步骤4：检查是否为“华为机型”
     */
    @SuppressLint("PrivateApi")
    fun hasNotchInHuawei(context: Context): Boolean {
        return try {
            val clazz = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            // A result that is not a Boolean fails the safe cast and counts as no notch.
            val method = clazz.getMethod("hasNotchInScreen")
            (method.invoke(clazz) as? Boolean) == true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 步骤4：检查是否为“OPPO机型”
     */
    fun hasNotchInOppo(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(
            "com.oppo.feature.screen.heteromorphism"
        )
    }

    /**
     * 步骤4：检查是否为“vivo机型”
     */
    fun hasNotchInVivo(context: Context): Boolean {
        return try {
            val clazz = context.classLoader.loadClass("com.util.FtFeature")
            val method = clazz.getMethod("isFeatureSupport", Int::class.java)
            // This cast is strict, so a null or non-Boolean result throws; the exception is caught
            // below and also yields false.
            method.invoke(clazz, NOTCH_IN_SCREEN_VOIO) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 步骤4：检查是否为“小米机型”
     */
    @SuppressLint("PrivateApi")
    fun hasNotchInXiaomi(): Boolean {
        return try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            // Reads the ro.miui.notch property with a default of 0; only the value 1 counts as a
            // notch.
            val getIntMethod =
                systemPropertiesClass.getDeclaredMethod("getInt", String::class.java, Int::class.java)
            (getIntMethod.invoke(null, "ro.miui.notch", 0) as? Int) == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun isAppointPhone(brand: String): Boolean {
        var deviceBrand = Build.BRAND
        // If BRAND is "google", the manufacturer is compared instead. For example, MANUFACTURER
        // "XIAOMI" matches isAppointPhone(XIAOMI), since the case is ignored.
        if (deviceBrand.equals(GOOGLE, true)) deviceBrand = Build.MANUFACTURER
        return deviceBrand.equals(brand, true)
    }


    fun getStatusHeight(
        context: Context,
    ): Int

    companion object {

        /**
         * Argument passed to the vivo isFeatureSupport call in hasNotchInVivo.
         */
        const val NOTCH_IN_SCREEN_VOIO = 0x00000020
        /**
         * Brand names for isAppointPhone, which compares them without regard to case.
         */
        const val COOLPAD = "Coolpad"
        const val DUOWEI = "DOOV"
        const val GIONEE = "GIONEE"
        const val GOOGLE = "google"
        const val HONOR = "honor"
        const val HTC = "htc"
        const val HUAWEI = "Huawei"
        const val LEMOBILE = "LeMobile"
        const val LENOVO = "Lenovo"
        const val LETV = "Letv"
        const val MEIZU = "Meizu"
        const val MOTO = "motorola"
        const val ONEPLUS = "OnePlus"
        const val OPPO = "OPPO"
        const val QIHU360 = "360"
        const val QiKU = "QiKU"
        const val SAMSUNG = "samsung"
        const val SMARTISAN = "SMARTISAN"
        const val SONY = "Sony"
        const val VIVO = "vivo"
        const val XIAOMI = "Xiaomi"
        const val YULONG = "YuLong"
        const val ZTE = "ZTE"
    }

}
