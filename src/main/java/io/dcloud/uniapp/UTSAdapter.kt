/*
 * Bridges UTS runtime requests to this engine: DOM-thread work goes to the shared queue manager,
 * and temp path and dark mode are read from the current app.
 */
package io.dcloud.uniapp

import io.dcloud.uniapp.util.APKConfig
import io.dcloud.uts.utslib.IUTSAdapter

class UTSAdapter : IUTSAdapter {
    override fun doSthOnDomThread(runable: Runnable) {
        UniSDKEngine.queueManager.runOnDomQueue(runable);
    }
    /**
     * Returns null when the current app has no resource object.
     */
    override fun appTempPath(): String? {
        var appRes = io.dcloud.uniapp.appframe.UniAppManager.getCurrentApp().appResource;
        if (appRes != null) {
            return appRes.getTempCachePath();
        }
        return null;
    }

    override fun appDebugMode(): Boolean {
        return APKConfig.DEBUG;
    }

    /**
     * Returns false when the current app has no config.
     */
    override fun appDarkMode(): Boolean {
        var appcfg = io.dcloud.uniapp.appframe.UniAppManager.getCurrentApp().appConfig;
        if (appcfg != null) {
            return appcfg.darkmode;
        }
        return false;
    }
}
