/*
 * Starts the whole app through UserHost and takes its current page by reflection. It then builds a
 * list-view, a sticky-header, a swiper and a waterflow with plain DOM calls and puts them ahead of
 * the page's first view child. After host.pass(500) it compares the first nine texts the host
 * reports.
 */
package io.dcloud.uniapp.ui

import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.host.UserHost
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uts.UTSArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * list-view, sticky-header, swiper and waterflow made through the DOM calls of the app's login page,
 * from the app's start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ListElementsOnAppTest {
    @Test
    fun theTagsShowTheirItemsOnAPageOfTheRunningApp() {
        val host = UserHost().start()
        // getCurrentPages is found by name prefix and zero parameters and made accessible. It is
        // invoked as a static method, so the receiver is null.
        val current = Class.forName("io.dcloud.uniapp.framework.IndexKt").declaredMethods
            .first { it.name.startsWith("getCurrentPages") && it.parameterCount == 0 }.apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val page = (current.invoke(null) as UTSArray<UniPage>).last()
        // Creates an element with an inline height and, when text is given, a single text child
        // whose value attribute holds it.
        fun el(tag: String, height: String, text: String? = null): UniElement {
            val element = page.createElement(tag)
            (element as UniElementImpl).style.setProperty("height", height)
            if (text != null) {
                element.appendChild(page.createElement("text").also { it.setAttribute("value", text) })
            }
            return element
        }
        val list = el("list-view", "150px")
        list.appendChild(el("sticky-header", "30px", "header"))
        for (i in 0 until 20) list.appendChild(el("list-item", "60px", "row $i"))
        val swiper = el("swiper", "40px")
        for (i in 0 until 3) swiper.appendChild(el("swiper-item", "40px", "page $i"))
        val flow = el("waterflow", "100px")
        for (i in 0 until 4) flow.appendChild(el("flow-item", "40px", "cell $i"))
        val root = page.querySelector("view")!!
        // Each element goes before whatever is first at that moment, so inserting flow, then
        // swiper, then list leaves the order list, swiper, flow. That is the order the assertion
        // expects, ahead of the page's own text.
        for (element in listOf(flow, swiper, list)) root.insertBefore(element, root.getChildNodes()[0])
        host.pass(500)

        // The list shows the header and the rows that fit, the swiper its first page, the waterflow
        // its cells two by two.
        assertEquals(listOf("header", "row 0", "row 1", "page 0", "cell 0", "cell 1", "cell 2", "cell 3", "实验室监控系统"),
            host.texts().take(9))
    }
}
