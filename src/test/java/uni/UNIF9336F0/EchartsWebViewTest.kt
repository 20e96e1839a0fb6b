/*
 * Renders the l-echart component into a page document and drives the chart bridge through the
 * shadowed WebView. The test checks the URL it loaded, the scripts it evaluated and the JavaScript
 * interface it exposes. Choreographer frames are paused, so each step calls flush: this requests
 * layout from the document, then advances the main looper 100 ms so that batched DOM work and
 * posted callbacks run. The Vue runtime is cleared after each test so that no component state
 * carries over.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.host.newPageDocument
import android.os.Looper
import android.webkit.WebView
import io.dcloud.uniapp.interfaces.IPageContainerOnSizeListener
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.vue.clearVueRuntimeCore
import io.dcloud.uniapp.vue.createVNode
import io.dcloud.uniapp.vue.render
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * The app's chart bridge (Echarts) over the web-view of l-echart on a page: the chart page loads
 * from the app's files, calls reach the web view as scripts, and a message the page posts reaches
 * the handler of a chart event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EchartsWebViewTest {

    @After
    fun reset() = clearVueRuntimeCore()

    @Test
    fun chartCallsReachTheWebViewAndPostedEventsReachTheirHandler() {
        val application = RuntimeEnvironment.getApplication()
        val doc = newPageDocument("pages/device/detailTable")
        doc.pageNode.proxy.ensureRenderAnchor(application, null, object : IPageContainerOnSizeListener {
            override fun onSizeChanged(pageId: String, width: Float, height: Float) {}
        })
        // The page's frame loop batches the DOM's work each frame: frames come as the clock moves.
        ShadowChoreographer.setPaused(true)
        // Without a flush after each call, the scripts and callbacks the component queues would
        // not have run yet when the next assertion reads them.
        val flush = { doc.notifyLayout(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val finished = ArrayList<Boolean>()
        val vnode = createVNode(GenUniModulesLimeEchartComponentsLEchartLEchartClass, _uM("onFinished" to fun() { finished.add(true) }))
        render(doc, vnode, doc.getBody())
        flush()
        val lEchart = vnode.component!!.proxy as GenUniModulesLimeEchartComponentsLEchartLEchart
        val webView = (lEchart.`$el` as UniElement).getAndroidView<WebView>()!!
        val shadow = shadowOf(webView)
        assertEquals("file:///android_asset/www/static/lime-echart/index.html", shadow.lastLoadedUrl)

        // The chart is made once the page has loaded.
        val charts = ArrayList<Echarts>()
        lEchart.init(null).then(fun(chart: Echarts) { charts.add(chart) })
        flush()
        // The chart promise is still unsettled after flush and stays so until onPageFinished is
        // delivered by hand below.
        assertEquals(0, charts.size)
        shadow.webViewClient.onPageFinished(webView, shadow.lastLoadedUrl)
        flush()
        assertEquals(listOf(true), finished)
        // The page load fires onFinished once, and the last script sent is the init call.
        assertEquals("init(null, null, {})", shadow.lastEvaluatedJavascript)

        charts[0].setOption(_uO("xAxis" to _uO("data" to _uA("10:00", "10:05")), "series" to _uA(_uO("type" to "line", "data" to _uA(21.5, 22)))))
        flush()
        // Options go out as a JSON array of call arguments, and the whole number 22 stays 22
        // instead of printing as 22.0.
        assertEquals("""setOption([{"xAxis":{"data":["10:00","10:05"]},"series":[{"type":"line","data":[21.5,22]}]}])""", shadow.lastEvaluatedJavascript)

        val zooms = ArrayList<UTSJSONObject>()
        charts[0].on("datazoom", fun(params: UTSJSONObject) { zooms.add(params) })
        flush()
        assertEquals("""on(["datazoom"])""", shadow.lastEvaluatedJavascript)
        val bridge = shadow.getJavascriptInterface("UniWebView")
        bridge.javaClass.getMethod("postMessage", String::class.java)
            .invoke(bridge, """{"event":"datazoom","data":{"event":"datazoom","options":{"batch":[{"start":40,"end":100}]}}}""")
        flush()
        assertEquals(listOf("""{"batch":[{"start":40,"end":100}]}"""), zooms.map { JSON.stringify(it) })
    }
}
