/*
 * Checks and requests Android runtime permissions and reports the outcomes through a
 * PermissionCallback. Each system request gets a fresh code from sRequestCode, and its callback
 * waits in sInContext under that code. The activity must forward the result to
 * onRequestPermissionsResult, which sorts the answers, calls the callback and removes the entry.
 * Permissions already held are reported at once without a system request.
 */
package io.dcloud.uniapp.util

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object PermissionUtils {
    fun checkPermission(ctx: Activity, permission: String): Boolean {
        // Below Android M every permission counts as granted, since runtime checks only exist from
        // M on.
        var granted = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            granted = ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        }
        return granted
    }

    fun checkPermissions(ctx: Activity, permissions: Array<String>): Map<String, Boolean> {
        val result = HashMap<String, Boolean>()
        for (permission in permissions) {
            result[permission] = checkPermission(ctx, permission)
        }
        return result
    }

    fun onRequestPermissionsResult(ctx: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val granted = ArrayList<String>()
        val denied = ArrayList<String>()
        val permanentDenied = ArrayList<String>()
        // grantResults is read in step with permissions, so a shorter array throws
        // ArrayIndexOutOfBoundsException.
        var index = 0
        for (permission in permissions) {
            if (grantResults[index++] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission)
            } else {
                // A refused permission counts as denied when the system would still show a
                // rationale, meaning it can be asked for again; otherwise it counts as permanently
                // denied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ctx.shouldShowRequestPermissionRationale(permission)) {
                    denied.add(permission)
                } else {
                    permanentDenied.add(permission)
                }
            }
        }

        // An unknown or already handled code finds no callback, so nothing is reported and the
        // remove below does nothing. Example: [A, B] with results [granted, refused] and a
        // rationale for B yields onGranted([A]), isAllGranted(false), onDenied([B]).
        val callback = sInContext[requestCode]
        if (granted.isNotEmpty() && callback != null) {
            callback.onGranted(granted.toTypedArray())
        }
        // Called whenever a callback exists, after onGranted and before the denial callbacks; an
        // empty result counts as not granted.
        callback?.isAllGranted(permissions.isNotEmpty() && permissions.size == granted.size)
        if (denied.isNotEmpty() && callback != null) {
            callback.onDenied(denied.toTypedArray())
        }
        if (permanentDenied.isNotEmpty() && callback != null) {
            callback.onPermanentDenied(permanentDenied.toTypedArray())
        }
        sInContext.remove(requestCode)
    }

    /**
     * Entries are removed only when a result arrives for their code.
     */
    private val sInContext: ConcurrentHashMap<Int, PermissionCallback> by lazy { ConcurrentHashMap<Int, PermissionCallback>() }

    /**
     * Starts at 0, so the first request code is 1.
     */
    private val sRequestCode: AtomicInteger by lazy { AtomicInteger() }

    fun requestPermission(ctx: Activity, permission: String, callback: PermissionCallback?) {
        if (checkPermission(ctx, permission)) {
            callback?.onGranted(arrayOf(permission))
            callback?.isAllGranted(true)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val requestCode = sRequestCode.incrementAndGet()
                // ConcurrentHashMap rejects null values
                if (callback != null) {
                    sInContext[requestCode] = callback
                }
                ctx.requestPermissions(arrayOf(permission), requestCode)
            }
        }
    }

    fun requestPermissions(ctx: Activity, permissions: Array<String>, callback: PermissionCallback?) {
        val map = LinkedHashMap<String, ArrayList<String>>()
        for (permission in permissions) {
            // Splits permissions into a "granted" list and a "not granted" list; these two keys
            // must match the lookups below.
            val state = if (checkPermission(ctx, permission)) "granted" else "not granted"
            var list: ArrayList<String>? = map[state]

            if (list == null) {
                list = ArrayList()
                map[state] = list
            }

            list.add(permission)
        }

        val granted = map["granted"]
        if (granted != null) {
            // Held permissions are reported now even if others still need a request. The later
            // result then reports only the newly answered ones, and its isAllGranted covers just
            // that subset.
            if (granted.isNotEmpty() && callback != null) {
                callback.onGranted(granted.toTypedArray())
            }
            if (permissions.size == granted.size) {
                callback?.isAllGranted(true)
                return
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val requestCode = sRequestCode.incrementAndGet()
            // ConcurrentHashMap rejects null values
            if (callback != null) {
                sInContext[requestCode] = callback
            }
            val notGranted = map["not granted"]
            // An empty permissions array leaves no list, so no system request is made and the
            // registered callback is never called.
            if (notGranted != null) {
                ctx.requestPermissions(notGranted.toTypedArray(), requestCode)
            }
        }
    }
}
