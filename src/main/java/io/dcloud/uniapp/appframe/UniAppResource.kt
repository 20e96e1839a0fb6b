package io.dcloud.uniapp.appframe

import android.content.Context
import io.dcloud.uniapp.runtime.UniResource
import java.io.File

/**
 * Where the app's files are: the www root in the APK's assets (the app's static files sit under
 * assets/www/, e.g. assets/www/static/logo.png), and the unifile:// roots in the app's own storage.
 */
class UniAppResource(val context: Context, private val appConfig: AppConfig) {

    /**
     * The www root, ending with '/'.
     */
    fun getApp3wPath(): String = WWW_PATH

    fun getVersionName(): String = appConfig.versionName

    fun getVersionCode(): String = appConfig.versionCode

    fun getUniCompilerVersion(): String = appConfig.uniCompilerVersion

    /**
     * The app's directory for temporary files (the cache directory), ending with '/'.
     */
    fun getTempCachePath(): String = context.cacheDir.absolutePath + "/"

    /**
     * The full local path of an app path: "/static/a.png", "static/a.png" and "@/static/a.png" are
     * under the www root, unifile:// paths under their storage roots; network and data URLs, asset
     * paths and existing absolute files stay as they are. With withScheme a local path gets
     * "file://". Null for an empty path.
     */
    fun convertFullPath(path: String, withScheme: Boolean = false): String? {
        if (path.isEmpty()) {
            return null
        }
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("data:")) {
            return path
        }
        var local = path.removePrefix("file://")
        val root = unifileRoots().entries.firstOrNull { local.startsWith(it.key) }
        if (root != null) {
            local = root.value + local.substring(root.key.length)
        } else if (!isAbsolute(local)) {
            local = WWW_PATH + local.removePrefix("@/").trimStart('/')
        }
        return if (withScheme) "file://$local" else local
    }

    private fun isAbsolute(path: String): Boolean {
        return path.startsWith(ASSET_DIR) || (path.startsWith("/") && (File(path).exists() ||
            path.startsWith(context.applicationInfo.dataDir) || path.startsWith("/storage/") || path.startsWith("/sdcard/")))
    }

    private fun unifileRoots(): Map<String, String> = mapOf(
        UniResource.APP_RESOURCE_PATH to WWW_PATH,
        UniResource.UNI_STATIC_PATH to WWW_PATH + "static/",
        UniResource.CACHE_PATH to context.cacheDir.absolutePath + "/",
        UniResource.USER_DATA_PATH to context.filesDir.absolutePath + "/usr/",
        UniResource.SANDBOX_PATH to context.filesDir.absolutePath + "/",
        UniResource.ANDROID_INTERNAL_SANDBOX_PATH to context.applicationInfo.dataDir + "/"
    )

    private companion object {
        const val ASSET_DIR = "/android_asset/"
        const val WWW_PATH = ASSET_DIR + "www/"
    }
}
