/*
 * Contract for a native element. It extends UniElement and IUniStyleProxy and brings together tree
 * access and changes, attribute and style maps, layout sizes, listeners and dispatch, resize
 * observers, and state flags. It redeclares isInitProps and syncStyle from IUniStyleProxy. A
 * CSSStyleDeclaration built on an element therefore forwards each property change through
 * syncStyle while isInitProps() is true.
 */
package io.dcloud.uniapp.runtime

import android.view.View
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uts.Map
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UniCallbackWrapper

interface IUniNativeElement : UniElement, IUniStyleProxy {

    var __id: String

    fun getComponent(): IComponent?

    fun setComponent(component: IComponent?)

    fun getDomJsonObject(): UTSJSONObject

    /**
     * The view is delivered through a callback rather than returned, and it may be null.
     */
    fun getContainerView(callback: (View?) -> Unit)

    /**
     * Returns null when no child is found at that index.
     */
    fun getChildNodeAt(index: Int): IUniNativeElement?

    fun getAttributeMap(): Map<String, Any?>

    fun getAttributeNames(): Array<String>

    fun getContentRect(): DOMRect

    fun getPageId(): String

    fun getStyleMap(): Map<String, Any?>

    fun getTypeName(): String

    fun hasChildNodes(): Boolean

    fun <T : UniEvent, R> removeEventListener(type: String, listener: (ev: T) -> R)

    fun removeEventListener(type: String)

    fun updateAttrs(attrs: Map<String, Any?>)

    override fun syncStyle(style: Map<String, Any?>)

    fun cloneNode(): UniElement

    fun replaceChild(child: UniElement, originChild: UniElement): UniElement

    /**
     * By default the child is detached and not destroyed. beforeDestroy is an optional hook, and
     * the result may be null.
     */
    fun removeChild(child: UniElement, destroyChild: Boolean = false,
                    beforeDestroy: (() -> Unit)? = null): UniElement?

    fun contains(otherNode: UniElement): Boolean

    fun isEqualNode(otherNode: UniElement): Boolean

    fun getWidth(): Float

    fun getHeight(): Float

    fun getX(): Float

    fun getY(): Float

    fun destroy()

    fun getEvents(): Set<String>

    /**
     * The payload is optional and may be of any type, whereas the bubbling variant requires a
     * UniEvent.
     */
    fun dispatchEvent(name: String, ev: Any? = null)

    fun dispatchEventWithBubble(name: String, ev: UniEvent)

    fun click()

    /**
     * Each client metric has a nullable getter and a setter that accepts null.
     */
    fun getClientTop(): Float?

    fun setClientTop(clientTop: Float?)

    fun getClientWidth(): Float?

    fun setClientWidth(clientWidth: Float?)

    fun getClientLeft(): Float?

    fun setClientLeft(clientLeft: Float?)

    fun getClientHeight(): Float?

    fun setClientHeight(clientHeight: Float?)

    fun isDestroy(): Boolean

    fun getChildCount(): Int

    fun getOffsetParent(): UniElement?

    fun getPreviousElementSibling(): UniElement?

    override fun isInitProps(): Boolean

    /**
     * Sets the flag read by isInitProps, which decides whether style changes are forwarded through
     * syncStyle.
     */
    fun setInitProps(isInitProps: Boolean)

    fun isRendererAppendParent(): Boolean

    fun setRendererAppendParent(b: Boolean)

    /**
     * Both add methods return a UniCallbackWrapper handle for the registered listener.
     */
    fun addClickEventListener(listener: (ev: UniPointerEvent) -> Unit): UniCallbackWrapper

    fun addTouchEventListener(type: String, listener: (ev: UniTouchEvent) -> Unit): UniCallbackWrapper

    /**
     * Takes the same observer type as unregisterResizeObserver, so it can be used as a pair with
     * it.
     */
    fun registerResizeObserver(observer: UniResizeObserver)

    fun unregisterResizeObserver(observer: UniResizeObserver)

    fun isRecycler(): Boolean

    fun isConnected(): Boolean

    fun setConnected(connected: Boolean)

    fun getLazy(): Boolean

    fun setLazy(value: Boolean)

}
