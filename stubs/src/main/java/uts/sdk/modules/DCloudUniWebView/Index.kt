// Stand-in for the web-view module (uts.sdk.modules.DCloudUniWebView), outside code that is not in this
// tree: the types of the `web-view` element that app code (uni.UNIF9336F0.Echarts) drives. The element
// itself is drawn by the UI layer around android.webkit.WebView; it runs scripts through evalJS and
// dispatches each message the page posts as a "message" event.
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.UTSArray

interface UniWebViewElement : UniElement {
    /** Runs script in the loaded page. */
    fun evalJS(js: String)
}

/** data: the values the page posted, in order. */
open class UniWebViewMessageEventDetail(open var data: UTSArray<Any>)

open class UniWebViewMessageEvent(type: String, detail: UniWebViewMessageEventDetail) : UniCustomEvent<UniWebViewMessageEventDetail>(type, detail)
