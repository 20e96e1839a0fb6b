/*
 * Extends UniDocument with the native page it belongs to and with element creation by tag or by
 * id. It also adds id lookup of native elements, layout start and finish hooks, and page style
 * updates. Share-element views can be found by key.
 */
package io.dcloud.uniapp.dom

import android.util.Pair
import android.view.View
import io.dcloud.uniapp.dom.node.CommentNode
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniDocument
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.Map

/**
 * The document of one native page: element creation and lookup, rendering through the page's
 * DOM manager, page style and the share-element views of the page.
 */
interface IUniNativeDocument : UniDocument {
    var dir: String?
    var characterSet: String
    var URL: String?
    var location: String?
    var hidden: Boolean
    var readyState: String?
    var visibilityState: String?
    var activeElement: UniElement?

    val pageNode: PageNode
    val defaultView: View?
    val containerView: View?
    val firstElementChild: UniElement?
    val lastElementChild: UniElement?
    val childElementCount: Int
    /**
     * Each pair holds a view and the share-element key it is found under.
     */
    val shareElementsView: List<Pair<View, String>>
    val shareElementKeys: List<String>

    /**
     * Creates by tag name with initial data, while the overload below takes an explicit id.
     */
    fun createElement(tagName: String, data: Map<String, Any?>): UniElement

    fun createElement(id: String, tagName: String): UniElement

    /**
     * This override narrows the return type to the concrete CommentNode.
     */
    override fun createComment(data: String): CommentNode

    fun createTextNode(data: String): UniElement

    /**
     * The result may be null.
     */
    fun getNativeElementById(id: String): IUniNativeElement?

    fun getElementsByTagName(name: String): List<UniElement>

    fun onLayoutStart()

    fun onLayoutFinish()

    fun updatePageStyle(style: Map<String, Any?>)

    /**
     * May return null for a key.
     */
    fun findShareElementViewByKey(key: String): View?

    fun findShareElementViewsByKeys(keys: List<String>): List<Pair<View, String>>

    /**
     * Returns a uts Map keyed by share-element key.
     */
    fun findShareElementMapByKeys(keys: List<String>): Map<String, View>

    fun append(vararg nodes: UniElement)

    fun prepend(vararg nodes: UniElement)

    fun destroy()
}
