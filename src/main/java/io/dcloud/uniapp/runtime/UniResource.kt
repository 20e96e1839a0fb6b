/*
 * Fixed path prefixes for app file locations. Every one except ASSET_PATH uses the unifile scheme,
 * and each ends with a slash so file names can be appended directly.
 */
package io.dcloud.uniapp.runtime

/**
 * 资源路径
 */
object UniResource {
    val APP_RESOURCE_PATH = "unifile://app/"

    /**
     * static 下静态文件路径
     */
    val UNI_STATIC_PATH = "unifile://static/"

    val USER_DATA_PATH = "unifile://usr/"

    /**
     * Android 上缓存目录
     */
    val CACHE_PATH = "unifile://cache/"

    val SANDBOX_PATH = "unifile://sandbox/"

    /**
     * Android 内部沙盒目录
     */
    val ANDROID_INTERNAL_SANDBOX_PATH = "unifile://androidInternalSandbox/"

    val ASSET_PATH = "file:///android_asset/"
}
