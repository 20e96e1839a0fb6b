package io.dcloud.uniapp.ui.component

import io.dcloud.uniapp.runtime.UniElementImpl
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import io.dcloud.apicompat.BorderDrawable
import io.dcloud.apicompat.HoverClass
import io.dcloud.apicompat.UniTransition
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.dom.flexbox.FlexEdge
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.ui.IComponentHolder
import io.dcloud.uniapp.ui.gesture.GestureDispatcher
import io.dcloud.uniapp.ui.gesture.GestureObservable
import io.dcloud.uniapp.ui.view.OverflowContainer
import io.dcloud.uniapp.util.IViewGroupDrawingOrder
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.Map
import kotlin.math.roundToInt

/**
 * Base of every component: creates the host view of type [T] ([initComponentView]), places it
 * from the layout ([updateComponentLayout]), applies the element's visual styles to it
 * (background, borders and radii through a [BorderDrawable], opacity, visibility, transform,
 * z-index, overflow) and its attributes, and routes the view's touches to the element as events
 * through a [GestureDispatcher].
 *
 * Style keys arrive in camelCase (backgroundColor, borderTopLeftRadius, ...). Layout styles
 * (sizes, margins, flex) are the layout engine's and are not handled here.
 */
abstract class BasicComponent<T : View?>(val proxy: PageProxy, final override val componentData: IComponentData) : IComponent {

    var mHostView: T? = null
    var mParent: IComponent? = null
    var gestureDispatcher: GestureDispatcher? = null
    var mUniTransition: UniTransition? = null
    private var holder: IComponentHolder? = null
    private var border: BorderDrawable? = null
    private var mLayoutX = 0
    private var mLayoutY = 0
    private var mLayoutWidth = 0
    private var mLayoutHeight = 0
    private var hasLayout = false

    override var id: String
        get() = componentData.id
        set(value) {
            componentData.id = value
        }

    override val context: Context
        get() = proxy.context

    override val pageProxy: PageProxy
        get() = proxy

    override val hostView: T?
        get() = mHostView

    override val androidView: View?
        get() = mHostView

    override val layoutX: Int get() = mLayoutX
    override val layoutY: Int get() = mLayoutY
    override val layoutWidth: Int get() = mLayoutWidth
    override val layoutHeight: Int get() = mLayoutHeight

    /**
     * Position in the page: the sum of the layout positions up the component tree.
     */
    override val absoluteX: Int
        get() = mLayoutX + (mParent?.absoluteX ?: 0)

    override val absoluteY: Int
        get() = mLayoutY + (mParent?.absoluteY ?: 0)

    /**
     * The layout size less padding and borders.
     */
    override val contentWidth: Int
        get() = (mLayoutWidth - edges(FlexEdge.LEFT) - edges(FlexEdge.RIGHT)).roundToInt().coerceAtLeast(0)

    override val contentHeight: Int
        get() = (mLayoutHeight - edges(FlexEdge.TOP) - edges(FlexEdge.BOTTOM)).roundToInt().coerceAtLeast(0)

    private fun edges(edge: FlexEdge): Float = componentData.getPadding(edge) + componentData.getBorder(edge)

    override val attrs: Map<String, Any?>
        get() = componentData.attrsMap

    override val style: Map<String, Any?>
        get() = componentData.styleMap

    override val parent: IComponent?
        get() = mParent

    override val isRootComponent: Boolean
        get() = mParent == null

    override var isDestroyed: Boolean = false
        protected set

    override val hoverClass: HoverClass by lazy { HoverClass(this) }

    override var isPreRemove: Boolean = false

    override var zIndex: Int? = null
        set(value) {
            field = value
            applyZIndex()
        }

    override val supportBackground: Boolean
        get() = true

    override val supportBorder: Boolean
        get() = true

    override val supportBoxShadow: Boolean
        get() = true

    override var isLayoutRTL: Boolean = false

    override var isRenderFinish: Boolean = false

    /**
     * Setting it asks the layout for this height (px); used by components whose content decides
     * their size (image widthFix, textarea auto-height).
     */
    var styleHeight: Int
        get() = componentData.styleHeight.roundToInt()
        set(value) {
            proxy.setStyleHeight(this, value.toFloat())
        }

    var styleWidth: Int
        get() = componentData.styleWidth.roundToInt()
        set(value) {
            proxy.setStyleWidth(this, value.toFloat())
        }

    /**
     * Width and height (px) the host view covers after its scale; empty without a host view.
     */
    val boundingSize: FloatArray
        get() {
            val view: View = mHostView ?: return FloatArray(0)
            return floatArrayOf(view.width * view.scaleX, view.height * view.scaleY)
        }

    /**
     * Top-left of the host view in the page's render container (px), where it shows: less the
     * scroll offsets of its ancestors.
     */
    val viewLocation: IntArray?
        get() {
            var view: View = mHostView ?: return null
            val root = proxy.renderContainerView
            var x = 0
            var y = 0
            while (true) {
                val p = view.parent
                x += view.left + view.translationX.roundToInt() - ((p as? View)?.scrollX ?: 0)
                y += view.top + view.translationY.roundToInt() - ((p as? View)?.scrollY ?: 0)
                if (p === root || p !is View) {
                    break
                }
                view = p
            }
            return intArrayOf(x, y)
        }

    /**
     * Creates the host view for [context].
     */
    abstract fun initComponentView(context: Context): T

    /**
     * Called once the host view exists, before styles and attributes are applied.
     */
    open fun onHostViewInitialized(view: T & Any) {
    }

    override fun createComponentHostView() {
        val view = initComponentView(context)
        mHostView = view
        if (view != null) {
            onHostViewInitialized(view)
            setupHostView(view)
        }
    }

    override fun replaceHostView(hostView: View?) {
        @Suppress("UNCHECKED_CAST")
        mHostView = hostView as T?
        border = null
        hostView?.let { setupHostView(it) }
    }

    private fun setupHostView(view: View) {
        if (view is GestureObservable) {
            val dispatcher = gestureDispatcher ?: GestureDispatcher(this).also { gestureDispatcher = it }
            view.registerGesture(dispatcher)
        }
        bindData(false)
        if (hasLayout) {
            applyLayout(view)
        }
        componentData.dispatchComponentViewCreated(view)
    }

    override fun bindHolder(holder: IComponentHolder?) {
        this.holder = holder
    }

    /**
     * Applies every style and attribute of the element to the host view.
     */
    override fun bindData(replace: Boolean) {
        updateComponentStyles(componentData.styleMap, replace)
        updateComponentAttrs(componentData.attrsMap)
    }

    override fun updateComponentLayout(x: Int, y: Int, layoutWidth: Int, layoutHeight: Int) {
        mLayoutX = x
        mLayoutY = y
        mLayoutWidth = layoutWidth
        mLayoutHeight = layoutHeight
        hasLayout = true
        componentData.setLayoutSize(x.toFloat(), y.toFloat(), layoutWidth.toFloat(), layoutHeight.toFloat())
        mHostView?.let { applyLayout(it) }
        onFinishLayout()
    }

    /**
     * Called after each new layout has been applied to the component.
     */
    open fun onFinishLayout() {
    }

    /**
     * Called when the component gives up its host view.
     */
    open fun onHostViewRecycler() {
    }

    /**
     * Ties a host view made outside initComponentView to its component's data.
     */
    fun wrapComponentHostView(view: View, component: IComponent) {
        (view as? IComponentView)?.componentData = component.componentData
    }

    private fun applyLayout(view: View) {
        @Suppress("UNCHECKED_CAST")
        val host = view as (T & Any)
        if (isHostLayout()) {
            setHostLayoutParams(host, mLayoutX, mLayoutY, mLayoutWidth, mLayoutHeight)
        }
        val pl = componentData.getPadding(FlexEdge.LEFT).roundToInt()
        val pt = componentData.getPadding(FlexEdge.TOP).roundToInt()
        val pr = componentData.getPadding(FlexEdge.RIGHT).roundToInt()
        val pb = componentData.getPadding(FlexEdge.BOTTOM).roundToInt()
        val bl = componentData.getBorder(FlexEdge.LEFT).roundToInt()
        val bt = componentData.getBorder(FlexEdge.TOP).roundToInt()
        val br = componentData.getBorder(FlexEdge.RIGHT).roundToInt()
        val bb = componentData.getBorder(FlexEdge.BOTTOM).roundToInt()
        setHostPadding(pl, pt, pr, pb, pl + bl, pt + bt, pr + br, pb + bb)
        // A transform in % of the layout size is known only once the size is.
        UniUtil.getString(style["transform"])?.takeIf { it.contains('%') }?.let { applyTransform(view, it) }
        UniUtil.getString(style["transformOrigin"])?.let { applyTransformOrigin(view, it) }
    }

    /**
     * Whether the layout places the host view through [setHostLayoutParams].
     */
    open fun isHostLayout(): Boolean = true

    /**
     * Sizes [host] to the layout and places it at (left, top) of its parent, through the parent
     * component's layout params.
     */
    open fun setHostLayoutParams(host: T & Any, left: Int, top: Int, width: Int, height: Int) {
        val view: View = host
        val container = mParent as? IContainerComponent
        val params = container?.getChildLayoutParams(this, view, left, top, width, height)
            ?: (view.layoutParams ?: ViewGroup.LayoutParams(width, height)).also {
                it.width = width
                it.height = height
            }
        view.layoutParams = params
    }

    /**
     * Padding of the host view: the element's padding plus its border widths (the offsets).
     */
    open fun setHostPadding(leftPadding: Int, topPadding: Int, rightPadding: Int, bottomPadding: Int,
                            leftOffset: Int, topOffset: Int, rightOffset: Int, bottomOffset: Int) {
        mHostView?.setPadding(leftOffset, topOffset, rightOffset, bottomOffset)
    }

    /** The style keys applied so far; a replacing update resets those its styles no longer hold. */
    private val appliedStyleKeys = HashSet<String>()

    override fun updateComponentStyles(styles: Map<String, Any?>, replace: Boolean) {
        var borderChanged = false
        if (replace) {
            for (key in appliedStyleKeys.filter { !styles.containsKey(it) }) {
                borderChanged = borderChanged || key.startsWith("border")
                setStyleProperty(key, null)
                appliedStyleKeys.remove(key)
            }
        }
        appliedStyleKeys.addAll(styles.keys)
        styles.forEach { (key, value) ->
            if (key.startsWith("border")) {
                borderChanged = true
            }
            setStyleProperty(key, value)
        }
        if (borderChanged) {
            onApplyBorder()
        }
    }

    override fun updateStyleByPseudo(styles: Map<String, Any?>) {
        updateComponentStyles(styles, false)
    }

    override fun updateComponentAttrs(attrs: Map<String, Any?>) {
        attrs.forEach { (key, value) ->
            setAttrProperty(key, value)
        }
        hoverClass.updateAttrs(attrs)
    }

    /**
     * Data prepared off the UI thread for the view (for text, its Layout).
     */
    override fun updateExtra(extra: Any?) {
    }

    /**
     * Returns whether the key was handled.
     */
    open fun setStyleProperty(key: String?, value: Any?): Boolean {
        val view = mHostView ?: return false
        when (key) {
            "backgroundColor" -> {
                if (supportBackground) {
                    getOrCreateBorder()?.setBackgroundColor(ResourceUtils.getColor(UniUtil.getString(value)))
                }
                return true
            }
            "backgroundImage" -> {
                if (supportBackground) {
                    getOrCreateBorder()?.setBackgroundImage(UniUtil.getString(value))
                }
                return true
            }
            "opacity" -> {
                view.alpha = UniUtil.getFloat(value, 1f).coerceIn(0f, 1f)
                return true
            }
            "visibility" -> {
                view.visibility = if (UniUtil.getString(value) == "hidden") View.INVISIBLE else View.VISIBLE
                return true
            }
            "zIndex" -> {
                zIndex = if (value == null) null else UniUtil.getInt(value, 0)
                return true
            }
            "overflow" -> {
                if (view is OverflowContainer) {
                    view.overflow = UniUtil.getString(value, "hidden") ?: "hidden"
                }
                return true
            }
            "transform" -> {
                applyTransform(view, UniUtil.getString(value))
                return true
            }
            "transformOrigin" -> {
                applyTransformOrigin(view, UniUtil.getString(value))
                return true
            }
            "pointerEvents" -> return true
        }
        if (key != null && key.startsWith("border") && supportBorder) {
            when {
                key.endsWith("Radius") -> {
                    setBorderRadius(key, UniUtil.getString(value, "0") ?: "0")
                    return true
                }
                key.endsWith("Width") -> {
                    setBorderWidth(key, UniUtil.value2px(value))
                    return true
                }
                key.endsWith("Style") -> {
                    setBorderStyle(key, UniUtil.getString(value, "solid") ?: "solid")
                    return true
                }
                key.endsWith("Color") -> {
                    setBorderColor(key, ResourceUtils.getColor(UniUtil.getString(value), BorderDrawable.DEFAULT_BORDER_COLOR))
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns whether the key was handled.
     */
    open fun setAttrProperty(key: String?, value: Any?): Boolean {
        return false
    }

    /**
     * The border drawable as the host view's background, created on first use (null without a
     * host view).
     */
    fun getOrCreateBorder(): BorderDrawable? {
        border?.let { return it }
        val view = mHostView ?: return null
        val drawable = BorderDrawable()
        border = drawable
        view.background = drawable
        return drawable
    }

    /**
     * Called after border styles changed; subclasses add their own border rules.
     */
    open fun onApplyBorder() {
        mHostView?.invalidate()
    }

    open fun setBorderRadius(key: String?, borderRadius: String) {
        val value = borderRadius.trim()
        val percent = value.endsWith("%")
        val radius = if (percent) value.dropLast(1).toFloatOrNull() ?: 0f else UniUtil.value2px(value)
        val drawable = getOrCreateBorder() ?: return
        for (corner in corners(key)) {
            drawable.setBorderRadius(corner, radius, percent)
        }
        (mHostView as? OverflowContainer)?.invalidateOverflowPath()
    }

    open fun setBorderWidth(key: String?, borderWidth: Float) {
        val drawable = getOrCreateBorder() ?: return
        for (edge in edgesOf(key)) {
            drawable.setBorderWidth(edge, borderWidth)
        }
    }

    open fun setBorderStyle(key: String?, borderStyle: String) {
        val drawable = getOrCreateBorder() ?: return
        for (edge in edgesOf(key)) {
            drawable.setBorderStyle(edge, borderStyle)
        }
    }

    open fun setBorderColor(key: String?, color: Int) {
        val drawable = getOrCreateBorder() ?: return
        for (edge in edgesOf(key)) {
            drawable.setBorderColor(edge, color)
        }
    }

    /**
     * Eight resolved radii (x/y per corner from the top left) for the current layout size.
     */
    fun getBorderRadii(): FloatArray {
        return border?.getBorderRadii(RectF(0f, 0f, mLayoutWidth.toFloat(), mLayoutHeight.toFloat())) ?: FloatArray(8)
    }

    fun hasBorderRadius(): Boolean = border?.hasBorderRadius() == true

    fun setMeasureFunction(function: ComponentMeasureFunction) {
        componentData.setMeasureFunction(function)
    }

    private fun edgesOf(key: String?): IntArray {
        return when {
            key == null -> IntArray(0)
            key.startsWith("borderLeft") -> intArrayOf(BorderDrawable.LEFT)
            key.startsWith("borderTop") -> intArrayOf(BorderDrawable.TOP)
            key.startsWith("borderRight") -> intArrayOf(BorderDrawable.RIGHT)
            key.startsWith("borderBottom") -> intArrayOf(BorderDrawable.BOTTOM)
            else -> intArrayOf(BorderDrawable.LEFT, BorderDrawable.TOP, BorderDrawable.RIGHT, BorderDrawable.BOTTOM)
        }
    }

    private fun corners(key: String?): IntArray {
        return when (key) {
            "borderTopLeftRadius" -> intArrayOf(BorderDrawable.TOP_LEFT)
            "borderTopRightRadius" -> intArrayOf(BorderDrawable.TOP_RIGHT)
            "borderBottomRightRadius" -> intArrayOf(BorderDrawable.BOTTOM_RIGHT)
            "borderBottomLeftRadius" -> intArrayOf(BorderDrawable.BOTTOM_LEFT)
            else -> intArrayOf(BorderDrawable.TOP_LEFT, BorderDrawable.TOP_RIGHT, BorderDrawable.BOTTOM_RIGHT, BorderDrawable.BOTTOM_LEFT)
        }
    }

    private fun applyZIndex() {
        val view = mHostView ?: return
        val parentView = view.parent as? IViewGroupDrawingOrder ?: return
        parentView.drawingOrderManager.setDrawingOrder(view, zIndex ?: 0)
    }

    /**
     * CSS 2D transforms: translate(X|Y), scale(X|Y), rotate(Z); lengths in px, rpx or % of the
     * layout size. A transform replaces the previous one.
     */
    private fun applyTransform(view: View, transform: String?) {
        var tx = 0f
        var ty = 0f
        var sx = 1f
        var sy = 1f
        var rotation = 0f
        var rx = 0f
        var ry = 0f
        if (!transform.isNullOrBlank() && transform != "none") {
            val fn = Regex("([a-zA-Z0-9]+)\\(([^)]*)\\)")
            for (match in fn.findAll(transform)) {
                val name = match.groupValues[1]
                val args = match.groupValues[2].split(',').map { it.trim() }.filter { it.isNotEmpty() }
                when (name) {
                    "translate" -> {
                        tx += length(args.getOrNull(0), mLayoutWidth)
                        ty += length(args.getOrNull(1), mLayoutHeight)
                    }
                    "translateX" -> tx += length(args.getOrNull(0), mLayoutWidth)
                    "translateY" -> ty += length(args.getOrNull(0), mLayoutHeight)
                    "scale" -> {
                        sx *= args.getOrNull(0)?.toFloatOrNull() ?: 1f
                        sy *= (args.getOrNull(1) ?: args.getOrNull(0))?.toFloatOrNull() ?: 1f
                    }
                    "scaleX" -> sx *= args.getOrNull(0)?.toFloatOrNull() ?: 1f
                    "scaleY" -> sy *= args.getOrNull(0)?.toFloatOrNull() ?: 1f
                    "rotate", "rotateZ" -> rotation += angle(args.getOrNull(0))
                    "rotateX" -> rx += angle(args.getOrNull(0))
                    "rotateY" -> ry += angle(args.getOrNull(0))
                }
            }
        }
        view.translationX = tx
        view.translationY = ty
        view.scaleX = sx
        view.scaleY = sy
        view.rotation = rotation
        view.rotationX = rx
        view.rotationY = ry
    }

    private fun applyTransformOrigin(view: View, origin: String?) {
        val parts = origin?.trim()?.split(Regex("\\s+")) ?: return
        fun pos(v: String?, size: Int): Float = when (v) {
            "left", "top" -> 0f
            "right", "bottom" -> size.toFloat()
            "center", null -> size / 2f
            else -> length(v, size)
        }
        var x = parts.getOrNull(0)
        var y = parts.getOrNull(1)
        if (x == "top" || x == "bottom") {
            val t = x
            x = y
            y = t
        }
        view.pivotX = pos(x, mLayoutWidth)
        view.pivotY = pos(y, mLayoutHeight)
    }

    private fun length(value: String?, size: Int): Float {
        if (value == null) {
            return 0f
        }
        if (value.endsWith("%")) {
            return (value.dropLast(1).toFloatOrNull() ?: 0f) / 100f * size
        }
        return UniUtil.value2px(value)
    }

    private fun angle(value: String?): Float {
        if (value == null) {
            return 0f
        }
        return when {
            value.endsWith("deg") -> value.removeSuffix("deg").toFloatOrNull() ?: 0f
            value.endsWith("turn") -> (value.removeSuffix("turn").toFloatOrNull() ?: 0f) * 360f
            value.endsWith("rad") -> Math.toDegrees((value.removeSuffix("rad").toDoubleOrNull() ?: 0.0)).toFloat()
            else -> value.toFloatOrNull() ?: 0f
        }
    }

    override fun setHoverReceiveTouch(receiveTouch: Boolean) {
        hoverClass.receiveTouch = receiveTouch
    }

    override fun setHoverClassStatus(status: Boolean) {
        hoverClass.setStatus(status)
    }

    /* child: a plain component has none; containers override these. */
    override fun addChildComponent(child: IComponent, anchor: IComponent?) {
    }

    override fun removeChildComponent(child: IComponent) {
    }

    override fun getChildAt(index: Int): IComponent? = null

    override fun getChildCount(): Int = 0

    /**
     * Listeners are registered on the element; the gesture dispatcher of the host view reads
     * them through [containsGesture], so a new type needs no more than the dispatcher.
     */
    override fun addEvent(type: String) {
        val view = mHostView
        if (view is GestureObservable && gestureDispatcher == null) {
            val dispatcher = GestureDispatcher(this)
            gestureDispatcher = dispatcher
            view.registerGesture(dispatcher)
        }
    }

    override fun removeEvent(type: String) {
    }

    override fun containsEvent(event: String): Boolean = componentData.events.contains(event)

    /**
     * Touch and click events bubble up the element tree, so the element touched sends them when it
     * or one of its ancestors listens.
     */
    override fun containsGesture(type: String): Boolean {
        if (containsEvent(type)) return true
        var node = ((componentData as? BasicComponentData)?.node as? UniElementImpl)?.getParentNode()
        while (node != null) {
            if (node.getEvents().contains(type)) return true
            node = node.getParentNode()
        }
        return false
    }

    override fun sendEvent(type: String, value: Any?) {
        componentData.dispatchEvent(type, value)
    }

    /**
     * Goes to the element on the DOM queue.
     */
    override fun sendEvent(type: String, value: UniEvent) {
        proxy.dispatchComponentEvent(id, type, value)
    }

    fun dispatchEvent(type: String, value: UniEvent) {
        sendEvent(type, value)
    }

    override fun onRenderStart() {
        isRenderFinish = false
    }

    override fun onRenderFinish() {
        isRenderFinish = true
    }

    override fun destroy() {
        if (isDestroyed) {
            return
        }
        isDestroyed = true
        hoverClass.release()
        mUniTransition?.release()
        mUniTransition = null
        deleteHostView()
        componentData.clear()
        mParent = null
        holder = null
    }

    /**
     * Detaches the host view from its parent view and forgets it.
     */
    override fun deleteHostView() {
        val view = mHostView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        mHostView = null
        border = null
        onHostViewRecycler()
    }

    override val parentScroller: Scrollable?
        get() {
            var p = mParent
            while (p != null) {
                if (p is Scrollable) {
                    return p
                }
                p = p.parent
            }
            return null
        }

    /**
     * This component when it scrolls, else the nearest scrolling ancestor.
     */
    override val firstScroller: Scrollable?
        get() = (this as? Scrollable) ?: parentScroller

    override fun interceptFocus() {
        mHostView?.let {
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
        }
    }

    override fun ignoreFocus() {
        mHostView?.let {
            it.isFocusable = false
            it.isFocusableInTouchMode = false
            it.clearFocus()
        }
    }

    override fun hasHostView(): Boolean = mHostView != null

    /**
     * Draws the host view into a PNG at [savePath]; false without a laid-out view or on a write
     * error.
     */
    override fun takeScreenshot(savePath: String?): Boolean {
        val view = mHostView ?: return false
        if (view.width <= 0 || view.height <= 0 || savePath == null) {
            return false
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return UniUtil.saveBitmapToFile(bitmap, savePath, true)
    }
}
