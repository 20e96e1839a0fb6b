/*
 * Each test builds a fresh page document, attaches its render container to a Robolectric activity
 * and adds elements through DOM calls or the render function. settle then drives layout
 * notifications and looper time and lays the root out at exactly 360 x 640, so view positions are
 * fixed before assertions read them. texts, find and topIn walk the resulting Android view tree.
 * The Choreographer is paused while a page lives and unpaused, with the Vue runtime core cleared,
 * after each test.
 */
package io.dcloud.uniapp.ui

import io.dcloud.uniapp.host.newPageDocument
import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniScrollToLowerEvent
import io.dcloud.uniapp.runtime.UniSwiperChangeEvent
import io.dcloud.uniapp.ui.view.list.UniRecyclerView
import io.dcloud.uniapp.ui.view.sticky.UniStickyHeaderLayout
import io.dcloud.uniapp.ui.view.sticky.UniStickyHeaderView
import io.dcloud.uniapp.ui.view.sticky.UniStickyProxyView
import io.dcloud.uniapp.ui.view.swiper2.Swiper2View
import io.dcloud.uniapp.ui.view.text.UniTextView
import io.dcloud.uniapp.ui.view.waterflow.UniWaterFlowView
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue.clearVueRuntimeCore
import io.dcloud.uniapp.vue.render
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * list-view, sticky-header, swiper and waterflow on a page shown in an activity (360 x 640 px).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h640dp-mdpi")
class ListElementsTest {
    /**
     * Set by newPage, which must run first in every test because show, settle, screen and el all
     * read it.
     */
    private lateinit var doc: UniNativeDocumentImpl

    @After
    fun reset() {
        // newPage pauses the Choreographer globally; without this reset later tests would get no
        // frames.
        ShadowChoreographer.setPaused(false)
        clearVueRuntimeCore()
    }

    private fun newPage(): UniNativeDocumentImpl {
        doc = newPageDocument()
        // The page's own frame loop would run for ever on a paused looper: frames are driven here.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val proxy = doc.pageNode.proxy
        // The render anchor must exist before getRenderContainerView can return a view to set as
        // the activity's content.
        proxy.ensureRenderAnchor(activity, doc.pageNode, doc.pageNode)
        activity.setContentView(proxy.getRenderContainerView())
        return doc
    }

    private fun show(element: UniElement) {
        doc.getBody().appendChild(element)
        // Rendering starts only after the element is in the body, and settle then lets the page
        // lay it out.
        doc.startRender()
        settle()
    }

    private fun settle() {
        // Several rounds of layout notification and 20 ms of looper time let work posted in one
        // round run in the next.
        repeat(4) {
            doc.notifyLayout()
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        val root = screen().rootView
        // Exact specs matching the w360dp-h640dp-mdpi qualifier, where one dp is one px, so
        // positions in the tests can be written in px.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 360, 640)
    }

    private fun screen(): View = doc.pageNode.proxy.getRenderContainerView()!!

    private fun el(tag: String, height: String, text: String? = null): UniElement {
        val element = doc.createElement(tag)
        (element as UniElementImpl).style.setProperty("height", height)
        if (text != null) {
            val t = doc.createElement("text")
            t.setAttribute("value", text)
            element.appendChild(t)
        }
        return element
    }

    /**
     * Depth-first, parent before children, so texts come out in view-tree order.
     */
    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is UniTextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /**
     * Returns the first match in depth-first order, which may be v itself.
     */
    private fun <T : View> find(v: View, cls: Class<T>): T? {
        if (cls.isInstance(v)) return cls.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), cls)?.let { return it }
        return null
    }

    /**
     * Vertical offset in window coordinates: a header at window y 110 in a list at y 100 gives 10.
     */
    private fun topIn(view: View, container: View): Int {
        val a = IntArray(2)
        val b = IntArray(2)
        view.getLocationInWindow(a)
        container.getLocationInWindow(b)
        return a[1] - b[1]
    }

    @Test
    fun aPageTemplateListShowsOnlyVisibleItemsRecyclesTheirViewsAndReportsItsEnd() {
        newPage()
        val lower = UTSArray<String>()
        // Thirty items of 100 px in a 400 px list, so exactly four fit: items 0 to 3.
        val items = (0 until 30).map { _cE("list-item", _uM("style" to _nS(_uM("height" to "100px"))), _uA(_cE("text", null, "item $it"))) }
        render(doc, _cE("list-view", _uM("style" to _nS(_uM("height" to "400px")),
            "onScrolltolower" to fun(e: UniScrollToLowerEvent) { lower.push(e.detail.direction) }), _uA(*items.toTypedArray())), doc.getBody())
        settle()
        val list = find(screen(), UniRecyclerView::class.java)!!
        assertEquals(listOf("item 0", "item 1", "item 2", "item 3"), texts(list))

        // Scrolling shows all 30 items in far fewer views: the views of the items scrolled out are
        // reused, with the text of the items they show now.
        val views = mutableSetOf<View>()
        // Each step scrolls one item height and records every child view attached after the
        // layout, to count distinct views later.
        val scroll = { steps: Int ->
            repeat(steps) {
                list.scrollBy(0, 100)
                settle()
                (0 until list.childCount).forEach { views.add(list.getChildAt(it)) }
            }
        }
        // 15 steps give an offset of 1500 px, so items 15 to 18 show and the end is not yet
        // reached.
        scroll(15)
        assertEquals(listOf("item 15", "item 16", "item 17", "item 18"), texts(list))
        assertEquals(0, lower.length)
        // 11 more steps reach 2600 px, the content height of 3000 minus the 400 px viewport, so
        // the last four items show and one bottom event fires.
        scroll(11)
        assertEquals(listOf("item 26", "item 27", "item 28", "item 29"), texts(list))
        assertTrue(views.size < 20)
        assertEquals(listOf("bottom"), lower.toList())

        // Items the page adds on reaching the end are shown after the others.
        val element = doc.getBody().getChildNodes()[0]
        element.appendChild(el("list-item", "100px", "item 30"))
        settle()
        // The new item adds 100 px of content, so one more step scrolls items 27 to 30 into view.
        list.scrollBy(0, 100)
        settle()
        assertEquals(listOf("item 27", "item 28", "item 29", "item 30"), texts(list))
    }

    @Test
    fun aStickyHeaderIsPinnedOnceItsTopPassesTheListTopAndGoesBackWhenScrolledBack() {
        newPage()
        // The header sits at 100 px, below the 100 px top item, and is 50 px tall.
        val list = el("list-view", "400px")
        list.appendChild(el("list-item", "100px", "top"))
        list.appendChild(el("sticky-header", "50px", "header"))
        for (i in 0 until 20) list.appendChild(el("list-item", "100px", "item $i"))
        show(list)
        val view = find(screen(), UniRecyclerView::class.java)!!
        val header = find(screen(), UniStickyHeaderView::class.java)!!

        // At an offset of 90 px the header's top is 100 - 90 = 10, still inside the list, so it
        // stays in its proxy.
        view.scrollBy(0, 90)
        settle()
        assertTrue(header.parent is UniStickyProxyView)
        assertEquals(10, topIn(header, view))

        // At 110 px its natural top would be -10, so it is moved into the sticky layout and pinned
        // at 0.
        view.scrollBy(0, 20)
        settle()
        assertTrue(header.parent is UniStickyHeaderLayout)
        assertEquals(0, topIn(header, view))
        view.scrollBy(0, 500)
        settle()
        assertEquals(0, topIn(header, view))
        assertEquals(listOf("header"), texts(header))

        // Back to an offset of 60 px, the header's natural top 100 - 60 = 40 is inside the list
        // again, so it returns to its proxy.
        view.scrollBy(0, -550)
        settle()
        assertTrue(header.parent is UniStickyProxyView)
        assertEquals(40, topIn(header, view))
    }

    @Test
    fun aSwiperShowsThePageOfItsCurrentIndexAndReportsEachChange() {
        newPage()
        val swiper = el("swiper", "200px")
        val changes = UTSArray<Number>()
        // Each change event pushes detail.current, so changes lists the indexes in the order they
        // were reached.
        swiper.addEventListener("change", fun(e: UniSwiperChangeEvent) { changes.push(e.detail.current) })
        for (i in 0 until 3) swiper.appendChild(el("swiper-item", "200px", "page $i"))
        show(swiper)
        val view = find(screen(), Swiper2View::class.java)!!
        // Only the current page has its text in the view tree.
        assertEquals(listOf("page 0"), texts(view))

        // The page moves over 250 ms.
        swiper.setAnyAttribute("current", 2)
        settle()
        // 300 ms covers the 250 ms move.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(2, view.mainViewPager.currentItem)
        assertEquals(listOf("page 2"), texts(view))
        swiper.setAnyAttribute("current", 1)
        settle()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))
        // Both attribute changes fired change events: 2, then 1.
        assertEquals(listOf<Number>(2, 1), changes.toList())

        // A circular swiper goes on from its last page to its first.
        swiper.setAnyAttribute("circular", true)
        swiper.setAnyAttribute("current", 2)
        settle()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))
        // From the last page, index 2, the next page of a circular swiper is index 0.
        view.scrollToNextPage()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))
        settle()
        assertEquals(listOf("page 0"), texts(view))
        assertEquals(0, changes.toList().last())
    }

    @Test
    fun aWaterflowPutsEachItemUnderTheShortestColumn() {
        newPage()
        val flow = el("waterflow", "400px")
        // Two columns across the 360 px width give 180 px each.
        flow.setAnyAttribute("crossAxisCount", 2)
        val heights = listOf(150, 60, 60, 150, 60, 60)
        heights.forEachIndexed { i, h -> flow.appendChild(el("flow-item", "${h}px", "f $i")) }
        show(flow)
        val view = find(screen(), UniWaterFlowView::class.java)!!
        // Maps each child's only text to its left, top and width; single requires exactly one text
        // per item.
        val placed = (0 until view.childCount).map { view.getChildAt(it) }.associate { texts(it).single() to listOf(it.left, it.top, it.width) }
        // Columns 180 px wide; ties go to the left column.
        assertEquals(listOf(0, 0, 180), placed["f 0"])
        // Trace: f0 (150) goes left on the tie, so the columns are 150 / 0. f1 goes right, giving
        // 150 / 60. f2 goes right at 60, giving 150 / 120. f3 goes right at 120, giving 150 / 270.
        // f4 goes left at 150, giving 210 / 270. f5 goes left at 210.
        assertEquals(listOf(180, 0, 180), placed["f 1"])
        assertEquals(listOf(180, 60, 180), placed["f 2"])
        assertEquals(listOf(180, 120, 180), placed["f 3"])
        assertEquals(listOf(0, 150, 180), placed["f 4"])
        assertEquals(listOf(0, 210, 180), placed["f 5"])
    }
}
