@file:JvmName("UniImageElementImplKt")

package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.dom.node.PageNode
import java.util.concurrent.atomic.AtomicInteger

/**
 * Throws NullPointerException when there is no app host or top page, or when the top page is not a
 * UniNativePage.
 */
internal fun getTopPageNode() : PageNode {
    return ((UniSDKEngine.appHost?.pageManager?.getTopPage(true) as? UniNativePage)!!.getDocument() as UniNativeDocumentImpl).pageNode
}

/**
 * Source of the numbers in default image node ids and texture ids: every read gives the next one.
 */
internal object Counter {
    private val next = AtomicInteger(0)

    val count: Int
        get() = next.incrementAndGet()
}
