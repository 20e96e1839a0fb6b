/*
 * Forwards the host Application's lifecycle into the SDK. onCreate records the start time and then
 * initializes the engine, while configuration changes and memory-trim levels are passed on as app
 * events through AppEventDispatcher.
 */
package io.dcloud.uniapp.sdk

import android.app.Application
import android.content.res.Configuration
import io.dcloud.apicompat.AppEventDispatcher
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.util.AppTimeTrace

object UniAppXApplication {
    fun onConfigurationChanged(newConfig: Configuration?) {
        AppEventDispatcher.dispatch(AppEventDispatcher.onAppConfigChange, newConfig)
    }

    fun onCreate(application: Application) {
        // The start time is stored before UniSDKEngine.init runs, so the init work falls after the
        // recorded start.
        AppTimeTrace.apkStartTime = AppTimeTrace.getTimeMillis()
        UniSDKEngine.init(application)
    }

    fun onTrimMemory(level: Int) {
        AppEventDispatcher.dispatch(AppEventDispatcher.onTrimMemory, level)
    }
}
