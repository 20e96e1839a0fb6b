/*
 * Drives the Vue renderer against a native page document under Robolectric. One root component is
 * mounted into the body, and then its reactive refs are changed. The main looper is then idled so
 * queued updates run, and the resulting element tree is compared as a compact string. The helpers
 * build a component from a setup lambda, serialize an element tree and drain the main looper.
 * Patches are asserted only after idle(), and the runtime core is cleared after each test so its
 * state does not reach the next one.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.host.newPageDocument
import android.app.Application
import android.os.Looper
import io.dcloud.uniapp.runtime.UniDocument
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uniapp.vue.shared._tD
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The renderer on the native document: mount, patch of class/style/children, v-if switch, v-show
 * and unmount with hooks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VueNativeDocumentTest {

    @After
    fun reset() = clearVueRuntimeCore()

    private fun newDocument(): UniDocument {
        return newPageDocument()
    }

    /**
     * Wraps a setup lambda in a component factory whose other options are empty. The test's setup
     * returns a lambda that builds the vnode tree on each render.
     */
    private fun component(setup: (VueComponent) -> Any?): CreateVueComponent {
        return CreateVueComponent(VueComponent::class.java, {
            VueComponentOptions(type = "component", inject = Map(), props = Map(), propsNeedCastKeys = UTSArray(), emits = Map(), components = Map(), styles = Map(), setup = setup)
        }, { ins, _ -> VueComponent(ins) })
    }

    /**
     * Serializes an element as its lowercase tag, then ".class" for each class, then "[value]"
     * when a value attribute exists, then its children in braces separated by commas. A comment
     * node prints as "!". For example, a view with class box holding a text with value a and a
     * v-if placeholder prints "view.box{text[a],!}".
     */
    private fun dump(el: UniElement): String {
        val name = el.getNodeName().lowercase()
        if (name == "#comment") return "!"
        val cls = el.getClassList().joinToString("") { ".$it" }
        val text = el.getAnyAttribute("value")?.let { "[$it]" } ?: ""
        val kids = el.getChildNodes()
        return name + cls + text + if (kids.isEmpty()) "" else kids.joinToString(",", "{", "}") { dump(it) }
    }

    /**
     * Runs everything posted to the main looper, which is where this test expects the renderer's
     * queued updates to run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun mountPatchSwitchShowAndUnmountReachTheNativeElements() {
        val doc = newDocument()
        val body = doc.getBody()
        val on = ref(false)
        val shown = ref(true)
        val label = ref("a")
        val log = ArrayList<String>()
        val root = component { _ ->
            onMounted({ log.add("mounted") })
            onUnmounted({ log.add("unmounted") })
            // Class and style both depend on `on`. The second child is a keyed text when `on` is
            // true and a v-if comment placeholder when it is false, so toggling swaps a comment
            // for an element and back.
            fun(): Any? = _cE("view", _uM("class" to if (on.value) "box on" else "box", "style" to _uM("width" to (if (on.value) "20px" else "10px"))), _uA(
                withDirectives(_cE("text", null, _tD(label.value), 1), _uA(_uA(vShow, shown.value))),
                if (on.value) _cE("text", _uM("key" to 1), "yes", 1) else _cC("v-if", true)
            ))
        }
        // Mounting is synchronous: onMounted has already fired when render returns.
        render(doc, _cV(root), body)
        assertEquals(listOf("mounted"), log)
        val view = body.getChildNodes()[0]
        assertEquals("view.box{text[a],!}", dump(view))
        assertEquals("10px", view.getStyle().getPropertyValue("width"))
        val text = view.getChildNodes()[0]

        // All three refs change before idle(). The assertions below check that one flush applies
        // every change to the existing view and text nodes instead of recreating them.
        on.value = true
        label.value = "b"
        shown.value = false
        idle()
        assertSame("patched in place", view, body.getChildNodes()[0])
        assertSame(text, view.getChildNodes()[0])
        assertEquals("view.box.on{text[b],text[yes]}", dump(view))
        assertEquals("20px", view.getStyle().getPropertyValue("width"))
        // vShow hides the element by setting display to none. Showing it again resets display to
        // an empty value, as checked after the next flush.
        assertEquals("none", text.getStyle().getPropertyValue("display"))

        on.value = false
        shown.value = true
        idle()
        assertEquals("view.box{text[b],!}", dump(view))
        assertEquals("", text.getStyle().getPropertyValue("display"))

        // Rendering null into the same container unmounts the tree: onUnmounted fires, the body
        // empties and the view loses its parent.
        render(doc, null, body)
        assertEquals(listOf("mounted", "unmounted"), log)
        assertEquals(0, body.getChildNodes().length)
        assertNull(view.getParentNode())
    }
}
