package io.dcloud.uniapp.extapi

import android.content.SharedPreferences
import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.UniError
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSObject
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

val removeStorageSync: (key: String) -> Unit = fun(key: String) {
    storageBundle().edit().remove(key).commit()
}

open class GetStorageSuccess(open var data: Any?) : AsyncApiSuccessResultImpl()

open class GetStorageOptions(
    open var key: String,
    open var success: ((res: GetStorageSuccess) -> Unit)? = null,
    open var fail: ((res: UniError) -> Unit)? = null,
    open var complete: ((res: AsyncApiResult) -> Unit)? = null
) : UTSObject()

open class SetStorageOptions(
    open var key: String,
    open var data: Any,
    open var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    open var fail: ((res: UniError) -> Unit)? = null,
    open var complete: ((res: AsyncApiResult) -> Unit)? = null
) : UTSObject()

open class RemoveStorageOptions(
    open var key: String,
    open var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    open var fail: ((res: UniError) -> Unit)? = null,
    open var complete: ((res: AsyncApiResult) -> Unit)? = null
) : UTSObject()

open class ClearStorageOptions(
    open var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    open var fail: ((res: UniError) -> Unit)? = null,
    open var complete: ((res: AsyncApiResult) -> Unit)? = null
) : UTSObject()

/**
 * The async forms: the same storage, results through the callbacks or, without any, a promise.
 * A key with nothing stored fails here, where getStorageSync gives "".
 */
val getStorage = defineAsyncApi("getStorage", fun(options: GetStorageOptions, executor: ApiExecutor) {
    val text = storageBundle().getString(options.key, null)
    if (text == null) executor.reject(UniError("data not found")) else executor.resolve(GetStorageSuccess(text))
})

val setStorage = defineAsyncApi("setStorage", fun(options: SetStorageOptions, executor: ApiExecutor) {
    if (options.key.isEmpty()) return executor.reject(UniError("key cannot be empty"))
    setStorageSync(options.key, options.data)
    executor.resolve(null)
})

val removeStorage = defineAsyncApi("removeStorage", fun(options: RemoveStorageOptions, executor: ApiExecutor) {
    removeStorageSync(options.key)
    executor.resolve(null)
})

val clearStorage = defineAsyncApi("clearStorage", fun(_: ClearStorageOptions?, executor: ApiExecutor) {
    clearStorageSync()
    executor.resolve(null)
})
