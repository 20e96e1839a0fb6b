/*
 * Adapts a native element to the component data interface and to the flex layout measure callback.
 * The element is held only through a weak reference, so each member first resolves it. When the
 * element is gone, of the wrong type or destroyed, getters return a neutral value such as 0f,
 * false, null or an empty map, and setters and dispatches do nothing. Layout position and size are
 * kept locally, and a component measure function, when set, makes this object the element's
 * measure callback.
 */
package io.dcloud.uniapp.ui.component

import android.view.View
import io.dcloud.uniapp.dom.flexbox.CSSBoxSizing
import io.dcloud.uniapp.dom.flexbox.FlexDisplay
import io.dcloud.uniapp.dom.flexbox.FlexEdge
import io.dcloud.uniapp.dom.flexbox.FlexMeasureMode
import io.dcloud.uniapp.dom.flexbox.FlexNode
import io.dcloud.uniapp.dom.flexbox.FlexOutput
import io.dcloud.uniapp.dom.flexbox.FlexPositionType
import io.dcloud.uniapp.dom.flexbox.MeasureFunction
import io.dcloud.uniapp.runtime.DrawableContext
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniScrollViewElementImpl
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.Map
import java.lang.ref.WeakReference

open class BasicComponentData(id: String, node: IUniNativeElement) : IComponentData,
    MeasureFunction {
    /**
     * Weak, so this object does not keep the element alive; clear() empties it.
     */
    private val mNode: WeakReference<IUniNativeElement>
    /**
     * Set by setMeasureFunction; whether it is null decides if measure delegates or echoes the
     * size it was given.
     */
    private var componentMeasureFunction: ComponentMeasureFunction? = null

    /**
     * The four layout values are written only by setLayoutSize and stay 0f until it is called.
     */
    final override var layoutX = 0f
        private set
    final override var layoutY = 0f
        private set
    final override var layoutWidth = 0f
        private set
    final override var layoutHeight = 0f
        private set

    val node: IUniNativeElement?
        get() = mNode.get()

    override val type: String
        get() {
            val node = mNode.get()
            // An element that is not a UniElementImpl, or one that has been collected, reports the
            // generic type "node".
            return if (node is UniElementImpl) {
                node.nodeType
            } else {
                "node"
            }
        }

    override var id = ""

    init {
        mNode = WeakReference(node)
        this.id = id
    }

    override val events: Set<String>
        get() {
            val node = mNode.get()
            if (node is UniElementImpl) {
                if (!node.isDestroy()) {
                    return node.getEvents()
                }
            }
            return emptySet()
        }

    /**
     * Unlike most members, lazy works on any IUniNativeElement and skips the destroyed check; a
     * read with no element gives false.
     */
    override var lazy: Boolean
        get() {
            val element = mNode.get()
            return element?.getLazy() ?: false;
        }
        set(value) {
            val element = mNode.get()
            if (element != null) {
                element.setLazy(value);
            }
        }

    /**
     * The getter reads from a destroyed element too, but the setter skips destroyed ones.
     */
    override var styleHeight: Float
        get() {
            val node = mNode.get()
            if (node is UniElementImpl) {
                return node.getStyleHeight().value
            }
            return 0f
        }
        set(height) {
            val node = mNode.get()
            if (node is UniElementImpl) {
                if (!node.isDestroy()) {
                    node.setStyleHeight(height)
                }
            }
        }

    /**
     * Passes an untyped value to setHeightValue unchanged, unlike the Float setter of styleHeight.
     */
    override fun setStyleHeightValue(value: Any?) {
        val node = mNode.get()
        if (node is UniElementImpl) {
            if (!node.isDestroy()) {
                node.setHeightValue(value)
            }
        }
    }

    /**
     * Follows the same rules as styleHeight: reads ignore destruction, and writes skip destroyed
     * elements.
     */
    override var styleWidth: Float
        get() {
            val node = mNode.get()
            if (node is UniElementImpl) {
                return node.getStyleWidth().value
            }
            return 0f
        }
        set(width) {
            val node = mNode.get()
            if (node is UniElementImpl) {
                if (!node.isDestroy()) {
                    node.setStyleWidth(width)
                }
            }
        }


    override val extraData: Any?
        get() {
            val node = mNode.get()
            if (node is UniElementImpl) {
                if (!node.isDestroy()) {
                    return node.getData();
                }
            }
            return null
        }

    /**
     * Looks up the raw entry under key in the element's style map; null when no live
     * UniElementImpl is available.
     */
    override fun getOriginalStyleValue(key: String): Any? {
        val node = mNode.get()
        if (node is UniElementImpl) {
            if (!node.isDestroy()) {
                return node.getStyle().getStyleMap().get(key)
            }
        }
        return null
    }

    /**
     * attrsMap and styleMap fall back to a new empty map on each call, so writes to that fallback
     * are lost.
     */
    override val attrsMap: Map<String, Any?>
        get() {
            val node = mNode.get()
            if (node is UniElementImpl) {
                if (!node.isDestroy()) {
                    return node.componentAttrs
                }
            }
            return Map<String, Any?>()
        }

    override val styleMap: Map<String, Any?>
        get() {
            val node = mNode.get()
            if (node is UniElementImpl) {
                if (!node.isDestroy()) {
                    return node.componentStyle
                }
            }
            return Map<String, Any?>()
        }

    /**
     * The measure callback is detached first because setMeasureFunction(null) must still reach the
     * element through mNode. After the clear, every accessor returns its fallback.
     */
    override fun clear() {
        if (componentMeasureFunction != null) {
            setMeasureFunction(null)
        }
        mNode.clear()
    }

    /**
     * getPadding, getBorder and getMargin all give 0f for a missing or destroyed element, whatever
     * the edge.
     */
    override fun getPadding(edge: FlexEdge): Float {
        val node = mNode.get()
        if (node is UniElementImpl) {
            if (!node.isDestroy()) {
                return node.getPadding(edge)
            }
        }
        return 0f
    }

    override fun getBorder(edge: FlexEdge): Float {
        val node = mNode.get()
        if (node is UniElementImpl) {
            if (!node.isDestroy()) {
                return node.getBorder(edge)
            }
        }
        return 0f
    }

    override fun getMargin(edge: FlexEdge): Float {
        val node = mNode.get()
        if (node is UniElementImpl) {
            if (!node.isDestroy()) {
                return node.getMargin(edge)
            }
        }
        return 0f
    }

    /**
     * Called by flex layout with the node being measured. It delegates only when a component
     * measure function is set and the node is a UniElementImpl with a component. Otherwise it
     * returns the offered size packed by FlexOutput.make, so an offer of 100 by 40 comes back as
     * 100 by 40.
     */
    override fun measure(
        node: FlexNode,
        width: Float,
        widthMode: FlexMeasureMode,
        height: Float,
        heightMode: FlexMeasureMode
    ): Long {
        // This local shadows the mNode field; from here on, mNode is the FlexNode argument.
        val mNode = node
        if (componentMeasureFunction != null && mNode is UniElementImpl) {
            if (mNode.getComponent() != null) {
                return componentMeasureFunction!!.measure(
                    mNode.getComponent()!!, width, widthMode, height, heightMode
                )
            }
        }
        return FlexOutput.make(width, height)
    }


    /**
     * Reads box sizing even from a destroyed element, and defaults to BORDER_BOX when no
     * UniElementImpl is available.
     */
    override val boxSizing: CSSBoxSizing
        get() {
            val node = mNode.get()
            if (node is UniElementImpl) {
                return node.getBoxSizing()
            }
            return CSSBoxSizing.BORDER_BOX
        }

    override fun markDirty() {
        val node = mNode.get()
        if (node is UniElementImpl) {
            if (!node.isDestroy()) {
                node.dirty()
            }
        }
    }

    override fun resetHoverStyle(hoverStyles: Map<String, Any?>) {
        val node = mNode.get()
        if (node is UniElementImpl) {
            if (!node.isDestroy()) {
                node.resetHoverStyle(hoverStyles)
            }
        }
    }

    override fun setHoverStyle(hoverStyles: Map<String, Any?>) {
        val node = mNode.get()
        if (node is UniElementImpl) {
            if (!node.isDestroy()) {
                node.setHoverStyle(hoverStyles)
            }
        }
    }

    /**
     * Only stores the values that layout reports; it does not move any view or touch the element.
     */
    override fun setLayoutSize(x: Float, y: Float, width: Float, height: Float) {
        layoutX = x
        layoutY = y
        layoutWidth = width
        layoutHeight = height
    }

    /**
     * Merges attrs into the element's componentAttrs first, so attrsMap reports the new values,
     * and then lets the element apply them through updateAttrsWithoutRender.
     */
    override fun updateAttrsWithoutRender(attrs: Map<String, Any?>) {
        val node = mNode.get()
        var mNode = if (node is UniElementImpl) node else null
        if (mNode != null && !mNode.isDestroy()) {
            mNode.componentAttrs.putAll(attrs)
            mNode.updateAttrsWithoutRender(attrs)
        }
    }

    /**
     * updateAttrs and updateStyle accept any UniElement and skip the isDestroy check, unlike the
     * render-free variant above.
     */
    override fun updateAttrs(attrs: Map<String, Any?>) {
        val node = mNode.get()
        val mNode = if (node is UniElement) node else null
        if (mNode != null) {
            mNode.updateAttrs(attrs)
        }
    }

    override fun updateStyle(style: Map<String, Any?>) {
        val node = mNode.get()
        val mNode = if (node is UniElement) node else null
        if (mNode != null) {
            mNode.updateStyle(style)
        }
    }

    /**
     * The page position comes from the element's offsetLeft and offsetTop, converted to Float;
     * without a UniElement it is 0f.
     */
    override val pageX: Float
        get() {
            val node = mNode.get()
            val mNode = if (node is UniElement) node else null
            if (mNode != null) {
                return mNode.getOffsetLeft().toFloat()
            }
            return 0f
        }

    override val pageY: Float
        get() {
            val node = mNode.get()
            val mNode = if (node is UniElement) node else null
            if (mNode != null) {
                return mNode.getOffsetTop().toFloat()
            }
            return 0f
        }

    override val drawableContext: DrawableContext?
        get() {
            val node = mNode.get()
            if (node is UniElementImpl) {
                if (!node.isDestroy()) {
                    return node.getCanvas();
                }
            }
            return null
        }

    /**
     * isFixed and isSticky compare the element's position type; a missing or destroyed element
     * reports false for both.
     */
    override val isFixed: Boolean
        get() {
            val node = mNode.get()
            if (node is UniElementImpl) {
                if (!node.isDestroy()) {
                    return node.getPositionType() == FlexPositionType.FIXED
                }
            }
            return false
        }

    override val isSticky: Boolean
        get() {
            val node = mNode.get()
            if (node is UniElementImpl) {
                if (!node.isDestroy()) {
                    return node.getPositionType() == FlexPositionType.STICKY
                }
            }
            return false
        }

    /**
     * Checks only the layout display and ignores the destroyed flag; it is true only for
     * FlexDisplay.NONE.
     */
    override val isDisplayNone: Boolean
        get() {
            val node = mNode.get()
            if (node is UniElementImpl) {
                if (node.getLayoutDisplay() == FlexDisplay.NONE) {
                    return true
                }
            }
            return false
        }

    /**
     * Stores the function even when the element is gone, but registers this object as the
     * element's measure callback only on a live element. Passing null unregisters it.
     */
    override fun setMeasureFunction(function: ComponentMeasureFunction?) {
        this.componentMeasureFunction = function
        val node = mNode.get()
        if (node is UniElementImpl) {
            if (!node.isDestroy()) {
                if (this.componentMeasureFunction != null) {
                    node.setMeasureFunction(this)
                } else {
                    node.setMeasureFunction(null)
                }
            }
        }
    }

    /**
     * The two overloads differ only in payload, an arbitrary value or a UniEvent; both drop the
     * event for a missing or destroyed element.
     */
    override fun dispatchEvent(type: String, value: Any?) {
        val node = mNode.get()
        if (node is UniElementImpl) {
            if (!node.isDestroy()) {
                node.dispatchEvent(type, value)
            }
        }
    }

    override fun dispatchEvent(type: String, value: UniEvent) {
        val node = mNode.get()
        if (node is UniElementImpl) {
            if (!node.isDestroy()) {
                node.dispatchEvent(type, value)
            }
        }
    }

    override fun dispatchComponentViewCreated(hostView: View) {
        val node = mNode.get()
        if (node is UniElementImpl) {
            if (!node.isDestroy()) {
                node.onComponentViewCreated(hostView)
            }
        }
    }
    /**
     * Reads the "hostToParent" style entry through UniUtil.getBoolean with true passed as the
     * default; a collected element also yields true.
     */
    override val hostToParent: Boolean
        get() {
            val node = mNode.get()
            if (node != null) {
                return UniUtil.getBoolean(
                    node.getStyleMap()
                        .get("hostToParent"), true
                )
            }
            return true
        }

    /**
     * Nested scrolling is forwarded only to a live UniScrollViewElementImpl. For any other
     * element, startNestedScroll returns false and the other two calls do nothing.
     */
    override fun startNestedScroll(id: String, isTouch: Boolean): Boolean {
        val node = mNode.get()
        if (node is UniScrollViewElementImpl) {
            if (!node.isDestroy()) {
                return node.startNestedScroll(id, isTouch)
            }
        }
        return false
    }

    override fun nestedPreScroll(dx: Int, dy: Int, consumed: IntArray, isTouch: Boolean) {
        val node = mNode.get()
        if (node is UniScrollViewElementImpl) {
            if (!node.isDestroy()) {
                node.nestedPreScroll(dx, dy, consumed, isTouch)
            }
        }
    }

    override fun stopNestedScroll(isTouch: Boolean) {
        val node = mNode.get()
        if (node is UniScrollViewElementImpl) {
            if (!node.isDestroy()) {
                node.stopNestedScroll(isTouch)
            }
        }
    }
}
