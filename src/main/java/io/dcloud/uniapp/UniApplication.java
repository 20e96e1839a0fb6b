/*
 * Serves as the Android Application entry point. At process start it records a start time, then
 * gives the application context to the SDK engine and the Cronet helper. Configuration changes and
 * memory-trim signals are forwarded to listeners registered in AppEventDispatcher.
 */
package io.dcloud.uniapp;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import io.dcloud.apicompat.AppEventDispatcher;
import io.dcloud.uniapp.common.network.CronetHelper;
import io.dcloud.uniapp.util.AppTimeTrace;

public class UniApplication extends Application {
    public UniApplication() {

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new Configuration on to the app config-change listeners after the framework
        // has handled it.
        AppEventDispatcher.Listeners.dispatch(
                AppEventDispatcher.Listeners.Companion.getInstance().getOnAppConfigChange(),
                newConfig
        );
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The start time is recorded before engine init, so the time spent in init is counted from
        // this point.
        AppTimeTrace.Companion.setApkStartTime(AppTimeTrace.Companion.getTimeMillis());

        UniSDKEngine.INSTANCE.init(this);
        CronetHelper.INSTANCE.setContext(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The Android trim level is passed on unchanged to the trim-memory listeners.
        AppEventDispatcher.Listeners.dispatch(
                AppEventDispatcher.Listeners.Companion.getInstance().getOnTrimMemory(),
                level
        );
    }
}
