/*
 * Forwards the DCloudUniTheme functions for OS, app and host themes. Each on-function registers a
 * listener and returns a Number, and its matching off-function takes that Number rather than the
 * listener. Callers must therefore keep the returned id in order to unregister.
 */
package io.dcloud.uniapp.extapi

import uts.sdk.modules.DCloudUniTheme.AppThemeChangeResult
import uts.sdk.modules.DCloudUniTheme.OnHostThemeChangeCallbackResult
import uts.sdk.modules.DCloudUniTheme.OsThemeChangeResult
import uts.sdk.modules.DCloudUniTheme.SetAppThemeOptions

val onOsThemeChange: (
    listener: ((OsThemeChangeResult) -> Unit)
) -> Number = uts.sdk.modules.DCloudUniTheme.onOsThemeChange
val offOsThemeChange: (
    listener: Number
) -> Unit = uts.sdk.modules.DCloudUniTheme.offOsThemeChange
/**
 * setAppTheme is the only function here that takes an options object instead of a listener or an
 * id.
 */
val setAppTheme: (
    options: SetAppThemeOptions
) -> Unit = uts.sdk.modules.DCloudUniTheme.setAppTheme
val onAppThemeChange: (
    listener: ((AppThemeChangeResult) -> Unit)
) -> Number = uts.sdk.modules.DCloudUniTheme.onAppThemeChange
val offAppThemeChange: (
    listener: Number
) -> Unit = uts.sdk.modules.DCloudUniTheme.offAppThemeChange
val onHostThemeChange: (
    listener: ((OnHostThemeChangeCallbackResult) -> Unit)
) -> Number = uts.sdk.modules.DCloudUniTheme.onHostThemeChange
val offHostThemeChange: (
    listener: Number
) -> Unit = uts.sdk.modules.DCloudUniTheme.offHostThemeChange
