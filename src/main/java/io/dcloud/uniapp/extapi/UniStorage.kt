package io.dcloud.uniapp.extapi

import android.content.SharedPreferences
import io.dcloud.uniapp.UniError
import io.dcloud.uts.JSON
import io.dcloud.uts.baselib.UniPlatform

/**
 * The app's key-value storage: one SharedPreferences bundle opened through the platform adapter
 * (UniAdapter.getOrCreateBundle), so values survive restarts.
 */
private const val STORAGE_BUNDLE = "uni-storage"

private fun storageBundle(): SharedPreferences {
    val adapter = UniPlatform.platformAdapter ?: throw UniError("uni-storage", 1, "storage is not initialized")
    return adapter.getOrCreateBundle(adapter.appContext(), STORAGE_BUNDLE)
}

/**
 * The stored text of key, or "" when nothing is stored under it.
 */
val getStorageSync: (key: String) -> Any? = fun(key: String): Any? {
    return storageBundle().getString(key, null) ?: ""
}

/**
 * Stores a string as is and any other value as its JSON text. An empty key is refused.
 */
val setStorageSync: (key: String, data: Any) -> Unit = fun(key: String, data: Any) {
    if (key.isEmpty()) {
        throw UniError("uni-setStorageSync", 2, "setStorageSync: fail key cannot be empty")
    }
    val text = if (data is String) data else JSON.stringify(data)
    storageBundle().edit().putString(key, text).commit()
}

val clearStorageSync: () -> Unit = fun() {
    storageBundle().edit().clear().commit()
}
