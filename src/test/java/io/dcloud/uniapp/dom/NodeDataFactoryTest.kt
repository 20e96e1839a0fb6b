package io.dcloud.uniapp.dom

import io.dcloud.apicompat.NodeDataFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class NodeDataFactoryTest {

    @Test
    fun styleMapBecomesTheInlineStyleAndEverythingElseAnAttribute() {
        val data = NodeDataFactory.create("7", "view", mapOf(
            "style" to mapOf("width" to "10px", "flexDirection" to "row"),
            "class" to "box",
            "id" to "main"
        ))
        assertEquals("7", data.id)
        assertEquals("view", data.name)
        assertEquals(mapOf("width" to "10px", "flexDirection" to "row"), data.style)
        assertEquals(mapOf("class" to "box", "id" to "main"), data.attrs)

        // A style that is not a map stays an attribute; no style entry gives an empty style.
        val plain = NodeDataFactory.create("8", "text", mapOf("style" to "color:red"))
        assertEquals(mapOf("style" to "color:red"), plain.attrs)
        assertFalse(plain.style.isNotEmpty())
    }
}
