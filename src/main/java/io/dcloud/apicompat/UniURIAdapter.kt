package io.dcloud.apicompat

import android.net.Uri

/**
 * Resolves the URIs written in pages (src of image, fonts, ...) against the app's root.
 */
interface UniURIAdapter {
    /**
     * [bundleURL] is the app root ("file://" + www path, ending with "/"); [type] the kind of
     * resource, see [Default].
     */
    fun resolve(bundleURL: String, type: String, uri: Uri): Uri

    object Default {
        const val IMAGE = "image"

        fun defaultValue(): String = IMAGE
    }
}
