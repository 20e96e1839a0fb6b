package io.dcloud.uts

import android.app.Application

/**
 * A hook class named in BuildConfig UTSHooksClassArray; onCreate runs at application start.
 */
interface UTSAndroidHookProxy {
    fun onCreate(application: Application)
}
