@file:JvmName("UniImageElementImplKt")

package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.dom.node.PageNode

/**
 * Throws NullPointerException when there is no app host or top page, or when the top page is not a
 * UniNativePage.
 */
internal fun getTopPageNode() : PageNode {
    return ((UniSDKEngine.appHost?.pageManager?.getTopPage(true) as? UniNativePage)!!.document as UniNativeDocumentImpl).pageNode
}
