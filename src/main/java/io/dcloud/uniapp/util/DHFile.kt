package io.dcloud.uniapp.util

import android.content.Context
import java.io.FileInputStream
import java.io.InputStream

/**
 * Paths that may point into the APK's assets ("file:///android_asset/x" or "/android_asset/x")
 * or at a plain file.
 */
object DHFile {
    private const val ASSET_URL = "file:///android_asset/"
    private const val ASSET_DIR = "/android_asset/"

    fun isAssetPath(path: String?): Boolean {
        return path != null && (path.startsWith(ASSET_URL) || path.startsWith(ASSET_DIR))
    }

    /**
     * Opens an asset path from the context's assets and any other path as a file.
     */
    fun getResInputStream(ctx: Context, path: String): InputStream {
        return when {
            path.startsWith(ASSET_URL) -> ctx.assets.open(path.substring(ASSET_URL.length))
            path.startsWith(ASSET_DIR) -> ctx.assets.open(path.substring(ASSET_DIR.length))
            else -> FileInputStream(path)
        }
    }
}
