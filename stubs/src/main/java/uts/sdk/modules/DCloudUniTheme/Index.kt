// Stand-in for the theme module (uts.sdk.modules.DCloudUniTheme), outside code that is not in this tree:
// a thin layer over the platform's theme calls (UTSAndroid), which report themes as "light"/"dark".
// An app that is not embedded in a host app follows the OS, so the host theme is the OS theme.
package uts.sdk.modules.DCloudUniTheme

import io.dcloud.uniapp.UniError
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSObject

open class OsThemeChangeResult(@JsonNotNull open var osTheme: String) : UTSObject()

open class AppThemeChangeResult(@JsonNotNull open var appTheme: String) : UTSObject()

open class OnHostThemeChangeCallbackResult(@JsonNotNull open var hostTheme: String) : UTSObject()

open class SetAppThemeSuccessResult(@JsonNotNull open var theme: String) : UTSObject()

/** theme: "light", "dark" or "auto" (follow the OS). */
open class SetAppThemeOptions(
    @JsonNotNull open var theme: String,
    open var success: ((result: SetAppThemeSuccessResult) -> Unit)? = null,
    open var fail: ((error: UniError) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()

val onOsThemeChange: (listener: (OsThemeChangeResult) -> Unit) -> Number = fun(listener: (OsThemeChangeResult) -> Unit): Number {
    return UTSAndroid.onOsThemeChanged(fun(res) { listener(OsThemeChangeResult(res.get("osTheme") as String)) })
}

val offOsThemeChange: (listener: Number) -> Unit = fun(listener: Number) {
    UTSAndroid.offOsThemeChanged(listener)
}

val onAppThemeChange: (listener: (AppThemeChangeResult) -> Unit) -> Number = fun(listener: (AppThemeChangeResult) -> Unit): Number {
    return UTSAndroid.onAppThemeChanged(fun(res) { listener(AppThemeChangeResult(res.get("appTheme") as String)) })
}

val offAppThemeChange: (listener: Number) -> Unit = fun(listener: Number) {
    UTSAndroid.offAppThemeChanged(listener)
}

val onHostThemeChange: (listener: (OnHostThemeChangeCallbackResult) -> Unit) -> Number = fun(listener: (OnHostThemeChangeCallbackResult) -> Unit): Number {
    return UTSAndroid.onOsThemeChanged(fun(res) { listener(OnHostThemeChangeCallbackResult(res.get("osTheme") as String)) })
}

val offHostThemeChange: (listener: Number) -> Unit = fun(listener: Number) {
    UTSAndroid.offOsThemeChanged(listener)
}

/**
 * Only "light", "dark" and "auto" are themes; anything else fails.
 */
val setAppTheme: (options: SetAppThemeOptions) -> Unit = fun(options: SetAppThemeOptions) {
    if (options.theme != "light" && options.theme != "dark" && options.theme != "auto") {
        val error = UniError("uni-setAppTheme", -1, "setAppTheme:fail invalid theme " + options.theme)
        options.fail?.invoke(error)
        options.complete?.invoke(error)
        return
    }
    UTSAndroid.setAppTheme(options.theme)
    val result = SetAppThemeSuccessResult(options.theme)
    options.success?.invoke(result)
    options.complete?.invoke(result)
}
