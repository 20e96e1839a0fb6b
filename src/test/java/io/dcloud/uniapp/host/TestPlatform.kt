package io.dcloud.uniapp.host

import android.content.Context
import android.content.SharedPreferences
import io.dcloud.uts.baselib.IUniAdapter
import io.dcloud.uts.baselib.UniPlatform

/**
 * For tests on a plain Application, where the engine's UniAdapter has no application to read: the
 * platform adapter over [context].
 */
fun installPlatformAdapter(context: Context) {
    UniPlatform.platformAdapter = object : IUniAdapter {
        override fun appContext(): Context = context
        override fun getOrCreateBundle(context: Context, pBundleName: String): SharedPreferences = context.getSharedPreferences(pBundleName, 0)
        override fun isPdrUtilEmpty(obj: Any?): Boolean = obj == null
        override fun appLogD(pTag: String, pMsg: String) {}
        override fun isSyncDebug(): Boolean = false
        override fun isUniMPSDK(): Boolean = false
    }
}
