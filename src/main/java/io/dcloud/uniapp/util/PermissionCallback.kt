package io.dcloud.uniapp.util

/**
 * Result of a runtime permission request made through [PermissionUtils].
 */
interface PermissionCallback {
    fun onGranted(permissions: Array<String>)
    fun isAllGranted(allGranted: Boolean)
    fun onDenied(permissions: Array<String>)
    fun onPermanentDenied(permissions: Array<String>)
}
