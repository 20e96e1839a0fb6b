package io.dcloud.uniapp.runtime

import io.dcloud.apicompat.AppHost
import io.dcloud.apicompat.UniApp2
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.UniAppResource
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.dom.flexbox.FlexMeasureMode
import io.dcloud.uniapp.dom.flexbox.FlexOutput
import io.dcloud.uts.utsMapOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import uni.UNIF9336F0.UniAppConfig

/**
 * Element rules through real elements of a real page's document.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UniElementRulesTest {

    private fun newDocument(): UniDocument {
        val context = RuntimeEnvironment.getApplication()
        UniSDKEngine.mApplication = context
        val config = UniAppConfig()
        val app = UniApp2(context, config, UniAppResource(context, config), AppHost(context))
        return UniNativePageImpl(app, "pages/test/test", "test_1", utsMapOf<String, Any>()).getDocument()
    }

    @Test
    fun attributesDatasetAndFormControlsKeepTheirRules() {
        val doc = newDocument()
        val view = doc.createElement("view") as UniElementImpl
        // Any value is kept; getAttribute reads it back as a string.
        view.setAnyAttribute("count", 3)
        assertEquals("3", view.getAttribute("count"))
        assertEquals(3, view.getAnyAttribute("count"))
        assertNull(view.getAttribute("missing"))
        // A data- attribute also lands in dataset under its lower-cased name.
        view.setAnyAttribute("data-userId", 7)
        assertEquals(7, view.getDataset()["userid"])
        view.setAnyAttribute("title", null)
        assertNull(view.getAttribute("title"))

        // textarea: booleans are stored as "true"/"false"; any other string reads as false.
        val textarea = doc.createElement("textarea") as UniTextareaElementImpl
        textarea.autofocus = true
        assertEquals("true", textarea.getAttribute("autoFocus"))
        assertTrue(textarea.autofocus)
        textarea.setAttribute("disabled", "yes")
        assertFalse(textarea.disabled)
        // Without a component the value reads as empty.
        assertEquals("", textarea.getValue())
    }

    @Test
    fun scrollViewDirectionRefresherSlotAndStickyChildren() {
        val doc = newDocument()
        fun scroll(vararg attrs: Pair<String, Any?>): UniScrollViewElementImpl {
            val el = doc.createElement("scroll-view") as UniScrollViewElementImpl
            // Attribute updates as the DOM manager applies them.
            el.updateAttrs(utsMapOf(*attrs))
            el.layoutBefore()
            return el
        }
        // Vertical by default; a true scrollX wins when both are set; both false gives none.
        assertEquals("vertical", scroll().scrollDirection)
        assertEquals("horizontal", scroll("scrollX" to true, "scrollY" to true).scrollDirection)
        assertEquals("none", scroll("scrollX" to false, "scrollY" to false).scrollDirection)
        assertEquals("none", scroll("scrollY" to false).scrollDirection)
        // An explicit direction is kept as given.
        assertEquals("horizontal", scroll("direction" to "horizontal").scrollDirection)

        // A refresher child is pinned absolute and laid out lazily.
        val sv = doc.createElement("scroll-view") as UniScrollViewElementImpl
        val refresher = doc.createElement("view") as UniElementImpl
        refresher.setAttribute("slot", "refresher")
        sv.appendChild(refresher)
        assertEquals("absolute", refresher.lockStyle["position"])
        assertTrue(refresher.getLazy())
        // A plain child is neither.
        val plain = doc.createElement("view") as UniElementImpl
        sv.appendChild(plain)
        assertNull(plain.lockStyle["position"])
        assertFalse(plain.getLazy())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun textMeasuresItsContentAndWrapsAtANarrowWidth() {
        val doc = newDocument()
        val text = doc.createElement("text") as UniTextElementImpl
        fun measure(width: Float, mode: FlexMeasureMode): Pair<Float, Float> {
            text.layoutBefore()
            val out = text.measure(text, width, mode, Float.NaN, FlexMeasureMode.UNDEFINED)
            return FlexOutput.getWidth(out) to FlexOutput.getHeight(out)
        }
        // Empty text takes no space.
        assertEquals(0f to 0f, measure(1000f, FlexMeasureMode.AT_MOST))

        text.value = "monitor monitor monitor monitor"
        val (oneLineWidth, oneLineHeight) = measure(1000f, FlexMeasureMode.AT_MOST)
        assertTrue(oneLineWidth > 0f && oneLineWidth <= 1000f)
        assertTrue(oneLineHeight > 0f)
        // A quarter of the width wraps onto more lines: no wider than offered, taller than one line.
        val (narrowWidth, narrowHeight) = measure(oneLineWidth / 4, FlexMeasureMode.AT_MOST)
        assertTrue(narrowWidth <= oneLineWidth / 4 + 1f)
        assertTrue(narrowHeight > oneLineHeight)
        // A longer text is wider on one line.
        text.value = "monitor monitor monitor monitor monitor monitor"
        assertTrue(measure(1000f, FlexMeasureMode.AT_MOST).first > oneLineWidth)
    }
}
