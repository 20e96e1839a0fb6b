/*
 * Checks the page calls against a page registered at run time. HookedPage's setup records each
 * lifecycle hook in a shared list and renders a scroll-view taller than the screen, holding a
 * label in the font family "machine" and a bottom text. The test opens that page, then changes the
 * title, colours, scroll position, pull-down refresh and font, and takes a snapshot. It finishes
 * by navigating away and back to check the full hook order. done collects success callbacks, which
 * are checked in call order.
 */
package io.dcloud.uniapp.framework

import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import io.dcloud.apicompat.FontStyleSpan
import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.appframe.ui.PageRefreshLayout
import io.dcloud.uniapp.extapi.getElementById
import io.dcloud.uniapp.extapi.getPerformance
import io.dcloud.uniapp.extapi.loadFontFace
import io.dcloud.uniapp.extapi.navigateBack
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.pageScrollTo
import io.dcloud.uniapp.extapi.setNavigationBarColor
import io.dcloud.uniapp.extapi.setNavigationBarTitle
import io.dcloud.uniapp.extapi.startPullDownRefresh
import io.dcloud.uniapp.extapi.stopPullDownRefresh
import io.dcloud.uniapp.framework.extapi.LoadFontFaceOptions
import io.dcloud.uniapp.framework.extapi.NavigateBackOptions
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.extapi.NodeInfo
import io.dcloud.uniapp.framework.extapi.PageScrollToOptions
import io.dcloud.uniapp.framework.extapi.SetNavigationBarColorOptions
import io.dcloud.uniapp.framework.extapi.SetNavigationBarTitleOptions
import io.dcloud.uniapp.framework.extapi.StartPullDownRefreshOptions
import io.dcloud.uniapp.host.UserHost
import io.dcloud.uniapp.runtime.TakeSnapshotOptions
import io.dcloud.uniapp.ui.view.text.UniTextView
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Input for the page calls: a page as the app's generated pages are made, a scroll-view root that records its hooks. */
class HookedPage(ins: ComponentInternalInstance, renderer: String?) : Page(ins, renderer) {
    companion object {
        /**
         * Shared by every HookedPage instance and never cleared, so the exact lists asserted below
         * count every hook run since the class was loaded.
         */
        val hooks = ArrayList<String>()
        /**
         * Registers one hook per lifecycle event, each appending a tag to hooks, then returns the
         * render function; onLoad records the k query value, so ?k=v yields "load v".
         */
        val setup = fun(_: HookedPage): Any? {
            onLoad(fun(o: OnLoadOptions) { hooks.add("load ${o["k"]}") })
            onPageShow(fun() { hooks.add("show") })
            onReady(fun() { hooks.add("ready") })
            onPageHide(fun() { hooks.add("hide") })
            onUnload(fun() { hooks.add("unload") })
            onPullDownRefresh(fun() { hooks.add("refresh") })
            // flex 1 makes the scroll-view fill the page, so the 1500px spacer overflows it and
            // "End" lies below the first screenful.
            return fun(): Any? = _cE("scroll-view", _uM("id" to "scroller", "style" to _nS(_uM("flex" to "1"))), _uA(
                _cE("text", _uM("style" to _nS(_uM("font-family" to "machine"))), "Font label"),
                _cE("view", _uM("style" to _nS(_uM("height" to "1500px")))),
                _cE("text", _uM("id" to "bottom"), "End")
            ))
        }
        /**
         * Combines the HookedPage class, an options factory whose setup casts the instance back to
         * HookedPage, and an instance factory that falls back to the "page" renderer when none is
         * given.
         */
        val component = CreateVueComponent(HookedPage::class.java, fun(): VueComponentOptions =
            VueComponentOptions(null, true, null, null, null, false, "page", _uM(), _nP(_uM()), _uA(), _uM(), _uM(), _uM(), fun(vm: VueComponent): Any? = setup(vm as HookedPage)),
            fun(i: ComponentInternalInstance, r: String?): VueComponent = HookedPage(i, r ?: "page"))
    }
}

/** The page calls on the running app, on a page of the form the app's pages take. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageJobTest {
    /**
     * Flattens the whole view tree, including the hidden and unsized views that UserHost.views
     * leaves out.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    @Test
    fun pageCallsChangeWhatThePageShowsAndItsHooksRunInOrder() {
        val host = UserHost().start()
        // Registered with pull-down refresh enabled and a starting title of B2, which
        // setNavigationBarTitle later overrides.
        definePageRoute(UniPageRoute("pages/test/hooked", HookedPage.component, UniPageMeta(false), _uM("navigationBarTitleText" to "B2", "enablePullDownRefresh" to true)))
        val performance = getPerformance()
        val done = ArrayList<String>()
        navigateTo(NavigateToOptions(url = "/pages/test/hooked?k=v"))
        host.pass(1000)
        assertEquals(listOf("load v", "show", "ready"), HookedPage.hooks)
        assertTrue(performance.getEntries().toList().any { it.entryType == "navigation" && it.path == "pages/test/hooked" })
        val page = getCurrentPages().toList().last()

        setNavigationBarTitle(SetNavigationBarTitleOptions(title = "New title", success = { done.add("title") }))
        setNavigationBarColor(SetNavigationBarColorOptions(frontColor = "#ffffff", backgroundColor = "#ff0000", success = { done.add("color") }))
        page.setPageStyle(_uO("backgroundColorContent" to "#00ff00"))
        host.pass(500)
        assertTrue(host.texts().toString(), host.texts().contains("New title"))
        // Each change keeps what the others set.
        val style = page.getPageStyle()
        // frontColor "#ffffff" is stored as navigationBarTextStyle "white", and setPageStyle adds
        // backgroundColorContent without dropping the title or colours set before it.
        assertEquals(listOf("New title", "#ff0000", "white", "#00ff00"), listOf("navigationBarTitleText", "navigationBarBackgroundColor", "navigationBarTextStyle", "backgroundColorContent").map { style[it] })

        // Measured before any scroll, so top is the element's offset within the unscrolled
        // content.
        val top = getElementById("bottom").getBoundingClientRect().top.toDouble()
        pageScrollTo(PageScrollToOptions(scrollTop = 300, success = { done.add("scroll") }))
        host.pass(500)
        val scroller = getElementById("scroller")
        // The native scroller is found by its class name; scrollTop 300 comes out as a scrollY of
        // exactly 300.
        val scrollerView = all(host.activity.window.decorView).first { it.javaClass.simpleName == "UniScrollerView" }
        assertEquals(300, scrollerView.scrollY)
        // Bounding rects are where the element shows: moved up by the scroll.
        assertEquals(top - 300, getElementById("bottom").getBoundingClientRect().top.toDouble(), 0.5)
        var queried: UTSArray<Any?>? = null
        // The selector query answers asynchronously through exec, so its result is read only after
        // time passes.
        page.getVm()!!.createSelectorQuery().select("#bottom").boundingClientRect().exec { queried = it }
        host.pass(100)
        assertEquals(top - 300, (queried!![0] as NodeInfo).top!!.toDouble(), 0.5)
        // A selector scrolls to the element's place in the scroll-view.
        pageScrollTo(PageScrollToOptions(selector = "#bottom", success = { done.add("selector") }))
        // The scrollTop attribute already equals top when the call returns; the view itself moves
        // only during the following pass.
        assertEquals(top, (scroller.getAnyAttribute("scrollTop") as Number).toDouble(), 0.5)
        host.pass(500)
        // "End" lies below the last screenful: the scroll-view stops at its end.
        assertTrue(scrollerView.scrollY > 300 && !scrollerView.canScrollVertically(1))

        val refresher = all(host.activity.window.decorView).filterIsInstance<PageRefreshLayout>().single()
        startPullDownRefresh(StartPullDownRefreshOptions(success = { done.add("refresh") }))
        host.pass(1000)
        // The refresh layout is checked both by its state flag and by whether its header view is
        // shown.
        assertTrue(refresher.isRefreshing && refresher.refreshHeader!!.view.isShown)
        // No callback is passed here, so the only "refresh" in done comes from the start call; the
        // hook list gets its own "refresh" from onPullDownRefresh.
        stopPullDownRefresh()
        host.pass(1000)
        assertTrue(!refresher.isRefreshing && !refresher.refreshHeader!!.view.isShown)

        // A font from the machine lays the label out anew.
        val label = all(host.activity.window.decorView).filterIsInstance<UniTextView>().first { it.text.toString() == "Font label" }
        val width = label.textLayout!!.getLineWidth(0)
        // The first TrueType or OpenType file on the machine running the test; first() throws when
        // none is found.
        val font = File("/usr/share/fonts").walk().first { it.extension == "ttf" || it.extension == "otf" }
        loadFontFace(LoadFontFaceOptions(family = "machine", source = "url(\"${font.path}\")", success = { done.add("font") }))
        host.pass(500)
        val spans = (label.textLayout!!.text as Spanned).let { it.getSpans(0, it.length, FontStyleSpan::class.java) }
        assertEquals("machine", spans.single().fontFamily)
        // The width measured before the font loaded must differ, which shows the label was laid
        // out again with the new face.
        assertNotEquals(width, label.textLayout!!.getLineWidth(0))

        var snapshot: String? = null
        page.takeSnapshot(TakeSnapshotOptions(success = { snapshot = it.tempFilePath }))
        // Waits up to 20 rounds of 250 ms, 5 s of app time, for the snapshot callback.
        repeat(20) { if (snapshot == null) host.pass(250) }
        // Bytes 1 to 3 of every PNG file spell "PNG", after the leading signature byte.
        assertTrue(File(snapshot!!).readBytes().copyOfRange(1, 4).decodeToString() == "PNG")
        assertEquals(listOf("title", "color", "scroll", "selector", "refresh", "font"), done)

        navigateTo(NavigateToOptions(url = "/pages/user/register"))
        host.pass(1000)
        navigateBack(NavigateBackOptions())
        host.pass(1000)
        navigateBack(NavigateBackOptions())
        host.pass(1000)
        // Trace: opening register adds "hide", the first back shows the hooked page again, and the
        // second back closes it, adding "unload".
        assertEquals(listOf("load v", "show", "ready", "refresh", "hide", "show", "unload"), HookedPage.hooks)
    }
}
