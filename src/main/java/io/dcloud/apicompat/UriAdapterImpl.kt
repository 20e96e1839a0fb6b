package io.dcloud.apicompat

import android.net.Uri
import io.dcloud.uniapp.runtime.UniResource
import java.io.File

/**
 * - a URI with a scheme (http, https, data, content, file, asset, ...) is kept;
 * - "unifile://static/x" and "unifile://app/x" are files under the root;
 * - "/static/x" is the root's "static/x", unless it names an existing file on the device (a
 *   temporary or saved file), which is kept as a file path;
 * - a relative path ("static/x", "./x", "../../static/x") is resolved from the root; ".." never
 *   leaves it.
 */
class UriAdapterImpl : UniURIAdapter {

    override fun resolve(bundleURL: String, type: String, uri: Uri): Uri {
        val raw = uri.toString()
        if (raw.isEmpty()) {
            return uri
        }
        val root = if (bundleURL.endsWith("/")) bundleURL else "$bundleURL/"
        if (raw.startsWith(UniResource.UNI_STATIC_PATH)) {
            return Uri.parse(root + "static/" + raw.substring(UniResource.UNI_STATIC_PATH.length))
        }
        if (raw.startsWith(UniResource.APP_RESOURCE_PATH)) {
            return Uri.parse(root + raw.substring(UniResource.APP_RESOURCE_PATH.length))
        }
        if (uri.scheme != null) {
            return uri
        }
        if (raw.startsWith("/")) {
            if (!raw.startsWith("/static/") && File(raw).exists()) {
                return Uri.fromFile(File(raw))
            }
        }
        val segments = ArrayList<String>()
        for (segment in raw.split('/')) {
            when (segment) {
                "", "." -> {}
                ".." -> if (segments.isNotEmpty()) segments.removeAt(segments.size - 1)
                else -> segments.add(segment)
            }
        }
        return Uri.parse(root + segments.joinToString("/"))
    }
}
