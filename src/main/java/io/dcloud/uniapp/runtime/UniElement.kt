/*
 * Declares the DOM-like API a page node exposes: tree navigation and mutation, selector queries,
 * string and arbitrary-valued attributes, class list, inline style, geometry and scrolling,
 * events, animation and snapshots. It also gives access to the backing Android Activity and View.
 * A listener is added with a lambda and removed by passing back the UniCallbackWrapper that
 * addEventListener returned.
 */
package io.dcloud.uniapp.runtime

import android.app.Activity
import android.view.View

import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.UniCallbackWrapper

interface UniElement {
    fun getNodeId(): String

    //获取原始 tag 名称
    fun getNodeName(): String

    fun getTagName(): String

    //获取 Page 实例
    fun getUniPage(): UniPage

    //获取 Page 实例 别名：uniPage
    fun getPage(): UniPage?

    fun getParentNode(): UniElement?

    fun getParentElement(): UniElement?

    fun getChildNodes(): UTSArray<UniElement>

    fun getNextSibling(): UniElement?

    fun getPreviousSibling(): UniElement?

    fun getFirstChild(): UniElement?

    fun getLastChild(): UniElement?

    fun getChildren(): UTSArray<UniElement>

    fun getNextElementSibling(): UniElement?

    fun appendChild(aChild: UniElement)

    fun removeChild(aChild: UniElement): UniElement?

    fun remove()

    /**
     * refChild is nullable, and the one-argument overload takes no reference node at all.
     */
    fun insertBefore(newChild: UniElement, refChild: UniElement?): UniElement?

    fun insertBefore(newChild: UniElement): UniElement?

    fun querySelector(selector: String): UniElement?

    fun querySelectorAll(selector: String): UTSArray<UniElement>

    fun getClassList(): UTSArray<String>

    fun setClassList(value: UTSArray<String>)

    /**
     * String view of an attribute, while getAnyAttribute and setAnyAttribute carry values of any
     * type, including null.
     */
    fun getAttribute(key: String): String?

    fun removeAttribute(key: String)

    fun setAttribute(key: String, value: String)

    fun hasAttribute(key: String): Boolean

    fun getAnyAttribute(key: String): Any?

    fun setAnyAttribute(key: String, value: Any?)

    /**
     * The second overload takes the event type separately from the event object.
     */
    fun dispatchEvent(value: UniEvent)

    fun dispatchEvent(type: String, value: UniEvent)

    fun removeEventListener(type: String, callbackWrapper: UniCallbackWrapper)

    fun getAttributes(): Map<String, Any?>

    fun getStyle(): CSSStyleDeclaration

    fun updateStyle(map: Map<String, Any?>)

    fun getOffsetTop(): Number

    fun getOffsetLeft(): Number

    fun getOffsetWidth(): Number

    fun getOffsetHeight(): Number

    fun getScrollLeft(): Number

    fun setScrollLeft(value: Number)

    fun getScrollTop(): Number

    fun setScrollTop(value: Number)

    /**
     * Unlike the other geometry getters, scroll width and height are declared nullable, so callers
     * must handle a missing value.
     */
    fun getScrollWidth(): Number?

    fun getScrollHeight(): Number?

    fun scrollBy(x: Number, y: Number)

    fun scrollTo(x: Number, y: Number)

    fun getBoundingClientRect(): DOMRect

    /**
     * Options may be omitted. With options the rect goes to their callbacks and null is returned;
     * without them a promise of the rect is returned.
     */
    fun getBoundingClientRectAsync(clientRectObject: GetBoundingClientRectAsyncOptions? = null): UTSPromise<DOMRect>?

    fun getDataset(): Map<String, Any?>

    fun getExt(): Map<String, Any?>

    fun getInnerHTML(): String

    fun focus()

    fun blur()

    /**
     * Declared to throw IllegalAccessException, so Java callers must catch it, and a null result
     * is also allowed.
     */
    @Throws(IllegalAccessException::class)
    fun animate(keyframes: Any, options: Any): UniAnimation?

    fun requestFullscreen(option: RequestFullscreenOptions?)

    /**
     * The snapshot result is delivered through the options' callbacks, since nothing is returned.
     */
    fun takeSnapshot(options: TakeSnapshotOptions)

    fun getAndroidActivity(): Activity?

    fun <T : View> getAndroidView(): T?

    fun <T : UniEvent, R> addEventListener(type: String, callback: (event: T) -> R): UniCallbackWrapper

    fun getDrawableContext(): DrawableContext
}
