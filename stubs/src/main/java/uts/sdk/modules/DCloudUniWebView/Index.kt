// Stand-in for the web-view module (uts.sdk.modules.DCloudUniWebView), outside code that is not in this
// tree: the `web-view` element that app code (uni.UNIF9336F0.Echarts) drives and its component, an
// android.webkit.WebView (registered in io.dcloud.apicompat.ComponentRegistry). The component loads src
// from the app's files, runs evalJS through evaluateJavascript, reports "load" when the page has loaded,
// and dispatches each message the page posts (UniWebView.postMessage(JSON text)) as a "message" event.
package uts.sdk.modules.DCloudUniWebView

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.ui.component.BasicComponent
import io.dcloud.uniapp.ui.component.IComponentData
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray

interface UniWebViewElement : UniElement {
    /** Runs script in the loaded page. */
    fun evalJS(js: String)
}

/** data: the values the page posted, in order. */
open class UniWebViewMessageEventDetail(open var data: UTSArray<Any>)

open class UniWebViewMessageEvent(type: String, detail: UniWebViewMessageEventDetail) : UniCustomEvent<UniWebViewMessageEventDetail>(type, detail)

open class UniWebViewElementImpl(data: INodeData, pageNode: PageNode) : UniElementImpl(data, pageNode), UniWebViewElement {
    /** Runs on the UI queue once the element's web view exists. */
    override fun evalJS(js: String) {
        pageNode.domManager.executeOnComponent(pageNode.pageId, this) { (it as UniWebViewComponent).evalJS(js) }
        markUpdated()
    }
}

open class UniWebViewComponent(proxy: PageProxy, componentData: IComponentData) : BasicComponent<WebView>(proxy, componentData) {
    private var src: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun initComponentView(context: Context): WebView {
        src = null
        val view = WebView(context)
        view.settings.javaScriptEnabled = true
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                sendEvent("load", UniEvent("load"))
            }
        }
        view.addJavascriptInterface(object {
            // Called by the page on the web view's own thread; the event reaches the element on the DOM queue.
            @JavascriptInterface
            fun postMessage(json: String) {
                val data = UTSArray<Any>()
                JSON.parse(json)?.let { data.push(it) }
                sendEvent("message", UniWebViewMessageEvent("message", UniWebViewMessageEventDetail(data)))
            }
        }, "UniWebView")
        return view
    }

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        if (key != "src") {
            return super.setAttrProperty(key, value)
        }
        val src = UniUtil.getString(value, null)
        if (src != null && src != this.src) {
            this.src = src
            hostView?.loadUrl(proxy.uniURIAdapter.resolve(proxy.bundleURL, "web", Uri.parse(src)).toString())
        }
        return true
    }

    fun evalJS(js: String) {
        hostView?.evaluateJavascript(js, null)
    }

    override fun destroy() {
        hostView?.destroy()
        super.destroy()
    }
}
