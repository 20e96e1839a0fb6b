/*
 * Binds the DCloudUniCrash module's crash functions to same-named top-level values, so callers in
 * this package reach them without importing the module; each value is read once, when this file's
 * class initializes.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uts.UTSArray
import uts.sdk.modules.DCloudUniCrash.AppCrashInfo

val __onAppCrash: (
    callback: (() -> Unit)
) -> Unit = uts.sdk.modules.DCloudUniCrash.__onAppCrash
val __offAppCrash: () -> Unit = uts.sdk.modules.DCloudUniCrash.__offAppCrash
val __getAppCrashInfo: () -> UTSArray<AppCrashInfo> = uts.sdk.modules.DCloudUniCrash.__getAppCrashInfo
val __deleteAppCrashInfo: (
    path: String
) -> Unit = uts.sdk.modules.DCloudUniCrash.__deleteAppCrashInfo
val __createAppCrash: () -> Unit = uts.sdk.modules.DCloudUniCrash.__createAppCrash
