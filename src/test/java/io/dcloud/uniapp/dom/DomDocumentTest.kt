/*
 * Exercises the native document's rules for its tree, element lookup, comment nodes and styles, on
 * a page document from newPageDocument. Each test creates elements through the document, attaches
 * them under the body, and after each step checks child lists, sibling and parent links, lookups
 * or the computed layout.
 */
package io.dcloud.uniapp.dom

import io.dcloud.uniapp.host.newPageDocument
import io.dcloud.uniapp.dom.flexbox.FlexDirection
import io.dcloud.uniapp.dom.flexbox.FlexDisplay
import io.dcloud.uniapp.dom.node.CommentNode
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsMapOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The native document's rules through its own calls, on a page of the app object.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DomDocumentTest {

    /**
     * Each test gets a new page document, so no tree state carries over between tests.
     */
    private fun newDocument(): UniNativeDocumentImpl {
        return newPageDocument()
    }

    /**
     * Copies the child nodes into a List so they can be compared with listOf.
     */
    private fun kids(el: UniElement): List<UniElement> = el.getChildNodes().toList()

    @Test
    fun insertBeforeAppendsOrPlacesBeforeTheAnchorAndMovesAndRemovesInStepWithTheFlexTree() {
        val doc = newDocument()
        val body = doc.getBody() as UniElementImpl
        val a = doc.createElement("view")
        val b = doc.createElement("text")
        val c = doc.createElement("view")
        // A null anchor appends. Appending a and c and then inserting b before c gives a, b, c.
        body.insertBefore(a, null)
        body.insertBefore(c, null)
        body.insertBefore(b, c)
        assertEquals(listOf(a, b, c), kids(body))
        assertEquals(3, body.getChildCount())
        assertSame(b, a.getNextSibling())
        assertSame(body, b.getParentNode())
        // The last child has no next sibling.
        assertNull(c.getNextSibling())

        // Inserting an element that has a parent moves it: it is never listed twice.
        (a as UniElementImpl).insertBefore(c, null)
        assertEquals(listOf(a, b), kids(body))
        assertEquals(listOf(c), kids(a))
        assertSame(a, c.getParentNode())

        // Removing a child clears its parent and lowers the body's count to 1.
        body.removeChild(b)
        assertEquals(listOf(a), kids(body))
        assertEquals(1, body.getChildCount())
        assertNull(b.getParentNode())
    }

    @Test
    fun elementsAreFoundByIdAttributeOrNodeIdAndMatchTheirClassList() {
        val doc = newDocument()
        val a = doc.createElement("view")
        val b = doc.createElement("view")
        b.setAttribute("id", "title")
        doc.getBody().appendChild(a)
        a.appendChild(b)
        // __id is the node id that getNativeElementById accepts.
        val nodeId = (a as UniElementImpl).__id
        // getElementById reads id attributes only; the native lookup takes a node id first and
        // falls back to the id attribute.
        assertSame(b, doc.getElementById("title"))
        assertNull(doc.getElementById(nodeId))
        assertNull(doc.getElementById("missing"))
        assertSame(a, doc.getNativeElementById(nodeId))
        assertSame(b, doc.getNativeElementById("title"))

        // Setting the class list makes the element match a class selector from the body.
        b.setClassList(UTSArray("row", "active"))
        assertSame(b, doc.getBody().querySelector(".active"))
    }

    @Test
    fun commentNodesAreHiddenLeavesThatTakeNoChildren() {
        val doc = newDocument()
        val comment = doc.createComment("v-if")
        val child = doc.createElement("view")
        doc.getBody().appendChild(comment)
        assertEquals("#comment", comment.getNodeName())
        assertEquals("v-if", comment.text)
        // A comment lays out with display none, so it takes no space.
        assertEquals(FlexDisplay.NONE, (comment as CommentNode).getDisplay())
        // insertBefore on a comment returns the child but neither adopts it nor sets its parent.
        assertSame(child, comment.insertBefore(child, null))
        assertEquals(0, comment.getChildCount())
        assertNull(child.getParentNode())
    }

    @Test
    fun styleUpdatesReachTheLayout() {
        val doc = newDocument()
        val body = doc.getBody() as UniElementImpl
        val a = doc.createElement("view") as UniElementImpl
        body.appendChild(a)
        a.initProps()
        a.updateStyle(utsMapOf("width" to "100px", "height" to "40px"))
        // Layout runs in a 1000 by 1000 box, and the explicit sizes must come out within half a
        // pixel.
        body.calculateLayout(1000f, 1000f)
        assertEquals(100f, a.getLayoutWidth(), 0.5f)
        assertEquals(40f, a.getLayoutHeight(), 0.5f)
        // A direction set and removed again inherits the parent's, as one never set does.
        body.updateStyle(utsMapOf("direction" to "rtl"))
        a.updateStyle(utsMapOf("direction" to "ltr"))
        // Setting the style to null removes the element's own direction.
        a.updateStyle(utsMapOf("direction" to null))
        body.calculateLayout(1000f, 1000f)
        assertEquals(FlexDirection.RTL, a.getLayoutDirection())
    }
}
