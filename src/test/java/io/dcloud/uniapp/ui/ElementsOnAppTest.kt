package io.dcloud.uniapp.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.custom.smart.refresh.layout.SmartRefreshLayout
import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.framework.UniCheckboxComponentClass
import io.dcloud.uniapp.framework.UniCheckboxGroupChangeEvent
import io.dcloud.uniapp.framework.UniCheckboxGroupComponentClass
import io.dcloud.uniapp.framework.UniNavigatorComponentClass
import io.dcloud.uniapp.framework.UniPageContainerComponentClass
import io.dcloud.uniapp.framework.UniProgressActiveendEvent
import io.dcloud.uniapp.framework.UniProgressComponentClass
import io.dcloud.uniapp.framework.UniRadioComponentClass
import io.dcloud.uniapp.framework.UniRadioGroupChangeEvent
import io.dcloud.uniapp.framework.UniRadioGroupComponentClass
import io.dcloud.uniapp.framework.UniSliderChangeEvent
import io.dcloud.uniapp.framework.UniSliderComponentClass
import io.dcloud.uniapp.framework.getCurrentPages
import io.dcloud.uniapp.framework.getPageManager
import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.dom.node.NodeData
import io.dcloud.uniapp.host.UserHost
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniImageLoadEvent
import io.dcloud.uniapp.runtime.UniInputEvent
import io.dcloud.uniapp.runtime.UniNativeRichTextItemClickEventDetail
import io.dcloud.uniapp.runtime.UniNativeViewElement
import io.dcloud.uniapp.runtime.UniNestedPreScrollEvent
import io.dcloud.uniapp.runtime.UniStartNestedScrollEvent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue.createVNode
import io.dcloud.uniapp.vue.render
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Elements beyond the app's path made on the running app's login page, through its DOM calls
 * and as framework components, and used by taps, typing and drags.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ElementsOnAppTest {
    private val events = ArrayList<String>()

    private fun pixel(v: View, x: Int, y: Int): Int {
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        return bitmap.getPixel(x, y)
    }

    @Test
    fun elementsAndFrameworkComponentsShowAndSendTheirEvents() {
        val host = UserHost().start()
        val page = getCurrentPages().let { it[it.length.toInt() - 1] }
        val root = page.querySelector("view")!!
        fun el(tag: String, style: Map<String, String>, parent: UniElement = root): UniElement {
            val element = page.createElement(tag)
            style.forEach { (k, v) -> (element as UniElementImpl).style.setProperty(k, v) }
            if (parent === root) root.insertBefore(element, root.getChildNodes()[0]) else parent.appendChild(element)
            return element
        }
        fun on(element: UniElement, vararg types: String) = types.forEach { t -> element.addEventListener(t, fun(e: UniEvent) { events.add(t) }) }

        // rich-text: HTML shown as text; its link sends itemclick
        val rich = el("rich-text-native", _uM("alignSelf" to "flex-start"))
        rich.addEventListener("itemclick", fun(e: UniCustomEvent<UniNativeRichTextItemClickEventDetail>) { events.add("itemclick ${e.detail.href}") })
        rich.setAttribute("nodes", "<b>Lab</b> <a href=\"#alarms\">alarms</a>")
        // image with an SVG source
        val svg = File(RuntimeEnvironment.getApplication().cacheDir, "mark.svg")
        svg.writeText("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40\" height=\"20\"><rect width=\"40\" height=\"20\" fill=\"#ff0000\"/></svg>")
        val image = el("image", _uM("width" to "40px", "height" to "20px"))
        image.addEventListener("load", fun(e: UniImageLoadEvent) { events.add("load ${e.detail.width}x${e.detail.height}") })
        on(image, "error")
        image.setAttribute("src", "file://" + svg.path)
        // canvas drawing context on a view
        val canvas = el("view", _uM("width" to "30px", "height" to "30px"))
        // textarea
        val textarea = el("textarea", _uM("width" to "200px", "height" to "60px"))
        textarea.setAttribute("placeholder", "notes")
        textarea.addEventListener("input", fun(e: UniInputEvent) { events.add("input ${e.detail.value}") })
        // native-view
        val nativeView = el("native-view", _uM("width" to "100px", "height" to "20px"))
        nativeView.addEventListener("init", fun(_: UniEvent) { (nativeView as UniNativeViewElement).bindAndroidView(TextView(host.activity).apply { text = "native" }) })
        // scroll-view with a refresher
        val scroll = el("scroll-view", _uM("height" to "100px"))
        scroll.setAttribute("refresher-enabled", "true")
        on(scroll, "refresherpulling", "refresherrefresh", "refresherrestore", "refresherabort")
        for (i in 0 until 3) el("text", _uM("height" to "30px"), scroll).setAttribute("value", "line $i")
        // framework components as generated code mounts them
        val box = el("view", _uM())
        val doc = (page.get_vm() as VueComponent).`$`.document
        fun slot(vararg children: Any) = _uM("default" to fun(): UTSArray<Any> = _uA(*children))
        render(doc, _cE("view", null, _uA(
            createVNode(UniCheckboxGroupComponentClass, _uM("onChange" to fun(e: UniCheckboxGroupChangeEvent) { events.add("checkbox ${e.detail.value.toList()}") }), slot(
                createVNode(UniCheckboxComponentClass, _uM("value" to "a"), slot(_cE("text", null, "apple"))),
                createVNode(UniCheckboxComponentClass, _uM("value" to "p", "checked" to true), slot(_cE("text", null, "pear"))))),
            createVNode(UniRadioGroupComponentClass, _uM("onChange" to fun(e: UniRadioGroupChangeEvent) { events.add("radio ${e.detail.value}") }), slot(
                createVNode(UniRadioComponentClass, _uM("value" to "r", "checked" to true), slot(_cE("text", null, "red"))),
                createVNode(UniRadioComponentClass, _uM("value" to "b"), slot(_cE("text", null, "blue"))))),
            createVNode(UniSliderComponentClass, _uM("showValue" to true, "onChange" to fun(e: UniSliderChangeEvent) { events.add("slider ${e.detail.value}") })),
            createVNode(UniProgressComponentClass, _uM("percent" to 40, "showInfo" to true, "active" to true, "duration" to 5,
                "onActiveend" to fun(e: UniProgressActiveendEvent) { events.add("activeend ${e.detail.curPercent}") })),
            createVNode(UniNavigatorComponentClass, _uM("url" to "/pages/user/register"), slot(_cE("text", null, "to register")))
        )), box)
        host.pass(1000)
        val ctx = canvas.getDrawableContext()
        ctx.fillStyle = "#0000ff"
        ctx.fillRect(0, 0, 30, 30)
        ctx.update()
        host.pass(500)

        // The SVG is drawn red at its 40 x 20, the canvas blue; the components show their labels,
        // the progress grows to its percent, the native view is the page's own view.
        assertEquals(listOf("activeend 40.0", "load 40x20"), events.sorted())
        assertEquals(0xffff0000.toInt(), pixel(image.getAndroidView<View>()!!, 20, 10))
        assertEquals(0xff0000ff.toInt(), pixel(canvas.getAndroidView<View>()!!, 15, 15))
        assertEquals(listOf("apple", "pear", "✓", "red", "blue", "0", "40%", "to register", "line 0", "line 1", "line 2", "native", "[notes]"),
            host.texts().take(13))

        // The rich text shows as text sized by its line; a tap on its link sends itemclick.
        events.clear()
        host.tap("Lab alarms")
        assertEquals(listOf("itemclick #alarms"), events)
        root.removeChild(rich)

        // Taps check and select through the groups, typing reaches the textarea, a tap on the slider
        // sets and shows its value.
        events.clear()
        host.tap("apple")
        host.tap("pear")
        host.tap("blue")
        host.type("notes", "hello")
        host.tapView(page.querySelector("slider")!!.getAndroidView<View>()!!)
        assertEquals(listOf("checkbox [a, p]", "checkbox [a]", "radio b", "input hello", "slider 56.0"), events)
        assertEquals(listOf("apple", "✓", "pear", "red", "blue", "56"), host.texts().take(6))

        // The scroll-view's refresher: a short pull is aborted, a long one refreshes until the page
        // sets refresher-triggered false; setting it true refreshes again.
        events.clear()
        val scrollView = scroll.getAndroidView<SmartRefreshLayout>()!!
        host.drag(scrollView, 60f)
        host.drag(scrollView, 300f)
        assertTrue(scrollView.isRefreshing)
        scroll.setAttribute("refresher-triggered", "false")
        host.pass(1000)
        scroll.setAttribute("refresher-triggered", "true")
        host.pass(1000)
        assertTrue(scrollView.isRefreshing)
        scroll.setAttribute("refresher-triggered", "false")
        host.pass(1000)
        assertEquals(listOf("refresherpulling", "refresherabort", "refresherpulling", "refresherrefresh", "refresherrestore", "refresherrefresh", "refresherrestore"),
            events.filterIndexed { i, e -> i == 0 || e != events[i - 1] })

        // A page-container shows over the page and leaves when its overlay is tapped.
        events.clear()
        val sheet = fun(type: String) = type to fun() { events.add(type.removePrefix("on").lowercase()) }
        render(doc, createVNode(UniPageContainerComponentClass, _uM("show" to true, sheet("onBeforeenter"), sheet("onEnter"), sheet("onAfterenter"),
            sheet("onClickoverlay"), sheet("onBeforeleave"), sheet("onLeave"), sheet("onAfterleave")), slot(_cE("text", null, "sheet"))), el("view", _uM()))
        host.pass(500)
        assertEquals("sheet", host.texts().last())
        host.tap("实验室监控系统")
        assertEquals(listOf("beforeenter", "enter", "afterenter", "clickoverlay", "beforeleave", "leave", "afterleave"), events)
        assertFalse(host.texts().contains("sheet"))

        // Nested scroll: the outer scroll-view takes a drag on the inner one (custom-nested-scroll)
        // until its header is out of sight, then the inner one scrolls.
        val outer = el("scroll-view", _uM("height" to "200px"))
        el("text", _uM("height" to "50px"), outer).setAttribute("value", "head")
        val inner = el("scroll-view", _uM("height" to "200px"), outer)
        inner.setAttribute("custom-nested-scroll", "true")
        for (i in 0 until 10) el("text", _uM("height" to "40px"), inner).setAttribute("value", "item $i")
        outer.addEventListener("startnestedscroll", fun(_: UniStartNestedScrollEvent): Boolean = true)
        outer.addEventListener("nestedprescroll", fun(e: UniNestedPreScrollEvent) {
            val take = Math.min(e.deltaY.toDouble(), 50 - outer.getScrollTop().toDouble())
            if (take > 0) {
                e.consumed(0, take)
                outer.scrollBy(0, take)
            }
        })
        host.pass(500)
        host.drag(inner.getAndroidView<View>()!!, -120f)
        assertEquals(50.0, outer.getScrollTop().toDouble(), 0.0)
        assertTrue(inner.getScrollTop().toDouble() > 0)

        // share-element: a page shown over this one with a share-element of the same key opens
        // with the shared-element transition, as the framework shows its own pages.
        val mark = el("share-element", _uM("width" to "40px", "height" to "40px"))
        mark.setAttribute("share-key", "mark")
        host.pass(500)
        val loginActivity = host.activity
        val next = getPageManager().createPage("share", "share_1", _uM<String, Any>("navigationStyle" to "custom"))
        val nextDoc = next.createDocument(NodeData("root", "view", _uM(), _uM("flex" to "1")))
        nextDoc.appendChild(nextDoc.createElement("share-element").also { it.setAttribute("share-key", "mark") })
        next.startRender()
        next.show(_uM("animationType" to "pop-in"))
        host.pass(1000)
        assertTrue((next as IUniNativePage).isShareElementAnimation)
        assertEquals(mapOf("mark" to mark.getAndroidView<View>()), next.enterSharedElementViewMap)
        assertEquals(300L, host.activity.window.sharedElementEnterTransition.duration)
        next.close(_uM())
        host.pass(1000)
        assertEquals(loginActivity, host.activity)

        // The navigator opens its url.
        host.tap("to register")
        assertEquals("/pages/user/register", host.route)
    }
}
