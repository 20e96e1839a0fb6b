/*
 * Holds an app's configuration: subclasses must supply the five identity strings, and the
 * remaining settings are mutable with defaults.
 */
package io.dcloud.uniapp.appframe

import io.dcloud.uts.Map
import io.dcloud.uts.UTSJSONObject

public open abstract class AppConfig {
    public abstract val appid: String;
    public abstract val name: String;
    public abstract val versionName: String;
    public abstract val versionCode: String;
    public abstract val uniCompilerVersion: String;
    /**
     * Defaults below hold until overridden or reassigned: dark mode and splash ad off, single
     * thread on, column layout, light theme.
     */
    public open var darkmode: Boolean = false;
    public open var isShowSplashAd: Boolean = false;
    public open var splashScreen: Map<String, Any?>? = null;
    public open var uniStatistics: UTSJSONObject? = null;
    public open var singleThread: Boolean = true;
    public open var flexDirection: String = "column";
    public open var defaultAppTheme: String = "light";
}
