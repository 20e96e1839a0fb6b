/*
 * Declares the host services UTS code calls: the app Context, named SharedPreferences bundles, an
 * emptiness check, debug logging and two mode flags.
 */
package io.dcloud.uts.baselib

import android.content.Context
import android.content.SharedPreferences

/**
 * Host services for UTS code; set through UniPlatform.platformAdapter.
 */
interface IUniAdapter {
    fun appContext(): Context

    fun getOrCreateBundle(context: Context, pBundleName: String): SharedPreferences

    fun isPdrUtilEmpty(obj: Any?): Boolean

    fun appLogD(pTag: String, pMsg: String)

    fun isSyncDebug(): Boolean

    fun isUniMPSDK(): Boolean
}
