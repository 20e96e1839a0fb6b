/*
 * Implements a DOM-style element node on top of the PropsNode layout tree, holding style,
 * attributes, dataset, class list and event listeners for one page element. Style and attribute
 * writes pass through StyleUpdater, which reports only the changed entries; those deltas are sent
 * to the page's domManager once the component has finished rendering, and are otherwise parked in
 * componentStyle and componentAttrs. Events run inline on the DOM thread (or the UI thread in
 * single-thread mode), otherwise they are posted to the DOM queue, then bubble up through parent
 * elements. Tree changes go through domManager.insertNode and removeNodeWithCallback, and they
 * drive the custom element connected and disconnected callbacks. Bounding-rect requests made
 * before the first updateDomRect are queued and settled when a rect arrives.
 */
package io.dcloud.uniapp.runtime

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import io.dcloud.apicompat.AnimationHandle
import io.dcloud.apicompat.CustomVarStyle
import io.dcloud.apicompat.ElementUtils
import io.dcloud.apicompat.FullscreenState
import io.dcloud.apicompat.KeyframeAnimator
import io.dcloud.apicompat.NodeAnimator
import io.dcloud.apicompat.StyleUpdate.UpdateReason
import io.dcloud.apicompat.StyleUpdater
import io.dcloud.apicompat.UniTransition
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.dom.flexbox.CSSBoxSizing
import io.dcloud.uniapp.dom.flexbox.FlexDisplay
import io.dcloud.uniapp.dom.flexbox.FlexEdge
import io.dcloud.uniapp.dom.flexbox.FlexPositionType
import io.dcloud.uniapp.dom.flexbox.Level
import io.dcloud.uniapp.dom.node.BodyNode
import io.dcloud.uniapp.dom.node.NodeData
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.dom.node.PropsNode
import io.dcloud.uniapp.dom.node.canvas.DrawableCanvas
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.ui.component.BasicComponent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.util.AppTimeTrace
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uniapp.util.ViewUtils
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.UniCallbackWrapper
import io.dcloud.uts.substring
import io.dcloud.uts.toUpperCase
import io.dcloud.uts.utsMapOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import java.util.Locale

/**
 * The unchecked casts this suppresses include treating the PropsNode child list as
 * UTSArray<UniElement> and nested style values as Map<String, Any?>.
 */
@Suppress("UNCHECKED_CAST")
public open class UniElementImpl : PropsNode, IUniNativeElement {
    /**
     * Subclasses override this to list attribute names whose changes reach
     * attributeChangedCallback; the constructor reads it once to build observedAttributesKeyMap.
     */
    public open val _observedAttributes: UTSArray<String>? = null
    /**
     * Created on the first getDrawableContext call and destroyed in destroy(); getCanvas returns
     * null until then.
     */
    private var canvas: DrawableCanvas? = null
    /**
     * The four client values are only stored and returned through their setters; nothing here
     * computes them.
     */
    private var clientHeight: Float? = null
    private var clientLeft: Float? = null
    private var clientTop: Float? = null
    private var clientWidth: Float? = null
    /**
     * The rendered component for this element, null until setComponent and again after destroy.
     * Style and attribute deltas are patched directly only while it exists and reports
     * isRenderFinish.
     */
    @JvmField protected var component: IComponent? = null
    public var customVarResolvedLastModityTag: Int = 0
    /**
     * Set by destroy(); updateAttrs, updateStyle and updateDefaultStyle return early once it is
     * true, and requestFullscreen skips its event.
     */
    public var destroy: Boolean = false
    /**
     * While this reports isFullscreen, updateStyle moves layout-related keys into its styleMap
     * instead of applying them.
     */
    public var fullscreen: FullscreenState? = null
    /**
     * False until the first updateDomRect. Decides whether getBoundingClientRectAsync answers at
     * once or queues the request; destroy() resets it.
     */
    private var hasUpdateDomRect: Boolean = false
    /**
     * Guards connectedCallback so a custom element runs it at most once until destroy() clears the
     * flag.
     */
    private var isEexeConnectedCallback: Boolean = false
    private var isInitProps: Boolean = false
    public var isJustLayout: Boolean = false
    private var isRendererAppendParent: Boolean = false
    public var isVirtualNode: Boolean = false
    public var lastLayoutHeight: Float = 0.0f
    public var lastLayoutWidth: Float = 0.0f
    /**
     * Propagated to every descendant by setLazy.
     */
    private var mLazy: Boolean = false
    public var nodeMeasured: Boolean = false
    /**
     * Set by markUpdateNewLayout and cleared by markLayoutSeen; while set, hasNewLayout reports
     * true whatever the base class says.
     */
    private var nodeUpdateLayout: Boolean = false
    /**
     * Created by parseAnimation or the first startTransitionAnimation, and handed to a
     * BasicComponent as its mUniTransition so both share one transition object.
     */
    private var uniTransition: UniTransition? = null
    public var nodeTypeName: String = ""
    /**
     * Read from the app config once. Together with the current thread it decides whether
     * dispatchEvent runs listeners inline or posts them to the DOM queue.
     */
    public val singleThread: Boolean
    public var nodeType: String
    /**
     * Deltas produced while the component is missing or not yet rendered are accumulated here and
     * in componentAttrs; initProps also passes them to StyleUpdater as the delta target.
     */
    public val componentStyle: Map<String, Any?>
    public val componentAttrs: Map<String, Any?>
    /**
     * lockStyle and lockAttrs are passed to every StyleUpdater call made here; their contents are
     * managed inside StyleUpdater.
     */
    public val lockStyle: Map<String, Any?>
    private val lockAttrs: Map<String, Any?>
    /**
     * Starts true so a new node counts as changed. markUpdated sets it and walks up the parents;
     * markUpdateSeen clears it.
     */
    private var nodeUpdated: Boolean
    /**
     * Taken from INodeData.id; used as the key in pageNode.removeNode and written into getDomJson
     * output.
     */
    final override var __id: String
    @JvmField var ext: Map<String, Any?>
    /**
     * Set to true in the constructor for every element built here.
     */
    @JvmField val isRecycler: Boolean
    @JvmField var style: CSSStyleDeclaration
    /**
     * Entries are addressed by ElementUtils.toKebabCase of the caller's key in getAnyAttribute,
     * hasAttribute and setAnyAttribute.
     */
    @JvmField var attributes: Map<String, Any?>
    /**
     * Filled only by setAnyAttribute for keys starting with "data-".
     */
    @JvmField val dataset: Map<String, Any?>
    /**
     * One wrapper list per event type, in registration order. A type is added with its first
     * listener and removed once its list becomes empty, so every list stored here holds at least
     * one wrapper.
     */
    private var eventListeners: MutableMap<String, MutableList<UniCallbackWrapper>>
    /**
     * Replaced as a whole by setClassList; read by class selectors and by getOuterHTML.
     */
    private var classList: UTSArray<String>
    /**
     * Maps the kebab-case form of each observed name back to the name as declared; null when the
     * element observes nothing or after destroy().
     */
    private var observedAttributesKeyMap: MutableMap<String, String>? = null
    /**
     * Last rectangle from updateDomRect in raw units; getBoundingClientRect converts it with
     * value2dip when the component gives no view location.
     */
    public val domRect: DOMRect
    /**
     * Holds each observer at most once; registerResizeObserver skips duplicates.
     */
    private val resizeObserver: UTSArray<UniResizeObserver>
    /**
     * Callback-style and promise-style rect requests wait here until updateDomRect and are cleared
     * after they are answered.
     */
    private val getClientRectOptionsArray: MutableList<GetBoundingClientRectAsyncOptions>
    private val getClientRectResolve: MutableList<(domRect: DOMRect) -> Unit>
    /**
     * Animators started by animate(Any, Any); destroy() cancels each one.
     */
    private var animates: ArrayList<NodeAnimator>
    /**
     * The four custom variable maps are cleared in destroy() and are not otherwise read or written
     * here.
     */
    public var customVarDefinedMap: MutableMap<String, Any?>
    public var customVarDefinedNameDirtyList: MutableList<String>
    public var customVarStyleMap: MutableMap<String, ArrayList<CustomVarStyle>>
    public var customVarStyleDirtyMap: MutableMap<String, ArrayList<CustomVarStyle>>

    final override fun getNodeId(): String = this.__id

    final override fun getPageId(): String = this.pageNode.pageId

    /**
     * Returns the live key set of the listener map, so it changes as listeners are added and
     * removed.
     */
    final override fun getEvents(): Set<String> = this.eventListeners.keys

    override fun getExt(): Map<String, Any?> = this.ext

    override fun isRecycler(): Boolean = this.isRecycler

    override fun getStyle(): CSSStyleDeclaration = this.style

    override fun getAttributes(): Map<String, Any?> = this.attributes

    override fun getDataset(): Map<String, Any?> = this.dataset

    /**
     * The default getter builds a new empty map on each read. initProps and resetHoverStyle write
     * into the returned map, so an override that returns a shared map would have it modified by
     * those calls.
     */
    public open val defaultStyle: Map<String, Any?>
        get() = utsMapOf()

    /**
     * Style and attributes are merged from data before the observed-name map is built.
     * __initCustomElement runs before domRect, resizeObserver, the rect queues, animates and the
     * custom variable maps are assigned, so an override of it must not use those fields.
     */
    public constructor(data: INodeData, pageNode: PageNode, levelType: Level = Level.DEFALUT) : super(pageNode, levelType) {
        this.singleThread = pageNode.page.app.appConfig.singleThread
        this.nodeType = "node"
        this.componentStyle = utsMapOf()
        this.componentAttrs = utsMapOf()
        this.lockStyle = utsMapOf()
        this.lockAttrs = utsMapOf()
        this.nodeUpdated = true
        this.__id = data.id
        this.ext = utsMapOf()
        this.isRecycler = true
        this.style = CSSStyleDeclaration(this)
        this.attributes = utsMapOf()
        this.dataset = utsMapOf()
        this.eventListeners = LinkedHashMap()
        this.classList = UTSArray<String>()
        // Incoming style and attributes pass through ElementUtils.copyMap and are merged into the
        // maps created just above.
        this.style.putAll(ElementUtils.copyMap(data.style))
        this.attributes.putAll(ElementUtils.copyMap(data.attrs))
        // Each observed name is keyed by its kebab-case form, because attribute keys arrive in
        // that form. If toKebabCase turns "maxValue" into "max-value", a change to "max-value" is
        // reported as "maxValue".
        val observedAttributes = this._observedAttributes
        if (observedAttributes != null) {
            this.observedAttributesKeyMap = LinkedHashMap()
            for (name in observedAttributes) {
                observedAttributesKeyMap!![ElementUtils.toKebabCase(name)] = name
            }
        }
        // Hook for subclasses; empty in this class.
        this.__initCustomElement()
        this.domRect = DOMRect()
        this.resizeObserver = UTSArray<UniResizeObserver>()
        this.getClientRectOptionsArray = ArrayList()
        this.getClientRectResolve = ArrayList()
        this.animates = ArrayList()
        this.customVarDefinedMap = LinkedHashMap()
        this.customVarDefinedNameDirtyList = ArrayList()
        this.customVarStyleMap = LinkedHashMap()
        this.customVarStyleDirtyMap = LinkedHashMap()
    }

    /**
     * For a custom element, each changed key is written one at a time; observed keys read the old
     * value before the write and report it with the declared name, e.g. an observed "max-value"
     * going from "1" to "2" calls attributeChangedCallback("maxValue", "1", "2"). Other elements
     * take all entries in one putAll. A null value is stored as null rather than removing the key.
     */
    private fun attributeChanged(diffAttrs: Map<String, Any?>) {
        if (this is UniCustomElement) {
            for ((key, value) in diffAttrs) {
                val observedKey = this.observedAttributesKeyMap?.get(key)
                if (observedKey != null) {
                    val oldValue = attributes.get(key)
                    attributes[key] = value
                    (this as UniCustomElement).attributeChangedCallback(observedKey, oldValue, value)
                    continue
                }
                attributes[key] = value
            }
            return
        }
        attributes.putAll(diffAttrs)
    }

    /**
     * Supports exactly three simple selector forms: ".name" tests the class list, "#name" tests
     * the id attribute, and anything else is compared with the tag name ignoring case.
     * Combinators, attribute selectors and lists are not parsed, so "view .item" is treated as a
     * tag name.
     */
    private fun checkSelectorNode(element: UniElement, selector: String): Boolean {
        if (selector.startsWith(".")) {
            return element.getClassList().includes(selector.substring(1))
        } else if (selector.startsWith("#")) {
            // id选择器
            return element.getAttribute("id") == selector.substring(1)
        }
        // getTagName is already upper case, so upper-casing both sides lets "view", "View" and
        // "VIEW" all match a VIEW element.
        return element.getTagName().toUpperCase() == selector.toUpperCase()
    }

    /**
     * Walks the whole subtree depth first. The flag stops a custom element from running
     * connectedCallback twice, but the walk still visits its children, so newly added descendants
     * get their first callback.
     */
    private fun exeConnectedCallback() {
        if (this is UniCustomElement && !isEexeConnectedCallback) {
            isEexeConnectedCallback = true
            (this as UniCustomElement).connectedCallback()
        }
        if (this.getChildCount() > 0) {
            for (child in this.getChildNodes()) {
                if (child is UniElementImpl) {
                    child.exeConnectedCallback()
                }
            }
        }
    }

    /**
     * Returns the live child list when present; when mChildren is null a new empty array is
     * returned, and adding to it does not change the tree.
     */
    override fun getChildNodes(): UTSArray<UniElement> {
        val children = this.mChildren ?: return UTSArray<UniElement>()
        return children as UTSArray<UniElement>
    }

    /**
     * Pre-order depth-first search that skips the element the query started from. With getAll
     * false a match is collected and its own subtree is not searched, but sibling branches still
     * are, so the list may hold several matches and querySelector takes the first in document
     * order.
     */
    private fun getSelectorNodes(node: UniElement, selector: String, list: UTSArray<UniElement>, getAll: Boolean = false) {
        val isTrueNode = node == this
        if (!isTrueNode && checkSelectorNode(node, selector)) {
            list.push(node)
            if (!getAll) {
                return
            }
        }
        for (child in node.getChildNodes()) {
            getSelectorNodes(child, selector, list, getAll)
        }
    }

    /**
     * Computes the rectangle once and gives that same object to every waiter: each options entry
     * gets success then complete, then each promise is resolved. Both queues are emptied so the
     * next request is answered directly.
     */
    private fun invokeGetClientRectOption() {
        val clientRect = this.getBoundingClientRect()
        for (options in this.getClientRectOptionsArray) {
            options.success?.invoke(clientRect)
            options.complete?.invoke(clientRect)
        }
        this.getClientRectOptionsArray.clear()
        for (resolve in this.getClientRectResolve) {
            resolve(clientRect)
        }
        this.getClientRectResolve.clear()
    }

    /**
     * Listeners for the same type are kept in order and duplicates are allowed. Only the first
     * listener of a type registers the type with domManager and marks the node updated; later ones
     * just append. The returned wrapper is what removeEventListener(type, wrapper) removes.
     */
    override fun <T : UniEvent, R> addEventListener(type: String, callback: (event: T) -> R): UniCallbackWrapper {
        var list = this.eventListeners.get(type)
        var fristAdd = false
        if (list == null) {
            this.eventListeners[type] = ArrayList()
            list = this.eventListeners.get(type)
            fristAdd = true
        }
        val callbackWrapper = UniCallbackWrapper(callback)
        list?.add(callbackWrapper)
        if (fristAdd) {
            this.pageNode.domManager.addEventType(this, type)
            // 如果是新增事件，则需要更新layout属性
            this.markUpdated()
        }
        return callbackWrapper
    }

    /**
     * Same registration path as addEventListener, but typed for touch events.
     */
    override fun addTouchEventListener(type: String, listener: (event: UniTouchEvent) -> Unit): UniCallbackWrapper {
        var list = this.eventListeners.get(type)
        var fristAdd = false
        if (list == null) {
            this.eventListeners[type] = ArrayList()
            list = this.eventListeners.get(type)
            fristAdd = true
        }
        val callbackWrapper = UniCallbackWrapper(listener)
        list?.add(callbackWrapper)
        if (fristAdd) {
            this.pageNode.domManager.addEventType(this, type)
            // 如果是新增事件，则需要更新layout属性
            this.markUpdated()
        }
        return callbackWrapper
    }

    /**
     * Returns a KeyframeAnimator; unlike animate(Any, Any), the animator is not added to animates,
     * so destroy() does not reach it.
     */
    @Throws(JSONException::class)
    fun animate(keyframes: List<Map<String, Any?>>, options: Any): AnimationHandle {
        return KeyframeAnimator(keyframes, options, this)
    }

    /**
     * Passes a null reference child, which insertBefore turns into an append at the end.
     */
    override fun appendChild(aChild: UniElement) {
        this.insertBefore(aChild)
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    /**
     * Checks direct children only; a grandchild gives false.
     */
    override fun contains(otherNode: UniElement): Boolean {
        return this.getChildNodes().contains(otherNode)
    }

    /**
     * Animators are cancelled before super.destroy(), then listeners, observers, pending rect
     * requests and extension data are dropped and the component reference cleared. Setting destroy
     * makes later attribute and style updates return without effect.
     */
    override fun destroy() {
        for (animator in this.animates) {
            animator.cancel()
        }
        super.destroy()
        this.customVarDefinedMap.clear()
        this.customVarStyleDirtyMap.clear()
        this.customVarStyleMap.clear()
        this.customVarStyleDirtyMap.clear()
        this.eventListeners.clear()
        this.uniTransition?.release()
        this.canvas?.destroy()
        this.resizeObserver.clear()
        this.getClientRectResolve.clear()
        this.getClientRectOptionsArray.clear()
        this.ext.clear()
        this.destroy = true
        this.setInitProps(false)
        this.component = null
        this.hasUpdateDomRect = false
        // Leaves fullscreen mode if this element had entered it.
        this.fullscreen?.exitFullscreen(this)
        // Clears the array returned by _observedAttributes itself, and drops the key map so
        // attributeChanged finds no observed keys.
        this._observedAttributes?.clear()
        this.observedAttributesKeyMap = null
        this.isEexeConnectedCallback = false
    }

    /**
     * Fills in target and currentTarget only when still unset, so an event re-dispatched from
     * elsewhere keeps its original target.
     */
    override fun dispatchEvent(type: String, value: UniEvent) {
        // 获取value对象的target，如果为空，则设置为当前对象
        if (value.target == null) {
            value.target = this
        }
        // 获取value对象的currentTarget，如果为空，则设置为当前对象
        if (value.currentTarget == null) {
            value.currentTarget = this
        }
        // Since && binds tighter than ||, this runs inline when (single-thread mode and on the UI
        // thread) or on the DOM thread; any other thread posts the whole bubbling dispatch to the
        // DOM queue.
        if (this.singleThread && UniSDKEngine.queueManager.isOnUIThread() || UniSDKEngine.queueManager.isOnDomThread()) {
            this.dispatchEventWithBubble(type, value)
        } else {
            UniSDKEngine.queueManager.runOnDomQueue {
                this.dispatchEventWithBubble(type, value)
            }
        }
    }

    /**
     * Runs this element's listeners in registration order, then, for a bubbling event not stopped,
     * moves currentTarget to the parent and repeats there; target stays the element that received
     * the event. At the top of the chain currentTarget is set to null.
     */
    override fun dispatchEventWithBubble(type: String, value: UniEvent) {
        val list = this.eventListeners[type]
        if (list != null) {
            for (wrapper in list) {
                wrapper.invoke(value)
            }
        }
        if (value.bubbles && !value.isStopPropagation) {
            value.currentTarget = getParentNode()
            getParentNode()?.dispatchEventWithBubble(type, value)
        }
    }

    /**
     * Reports this element to each registered observer; the trigger lies outside this class.
     */
    fun executeResizeObserver() {
        if (this.resizeObserver.isNotEmpty()) {
            for (observer in this.resizeObserver) {
                observer.elementResize(this)
            }
        }
    }

    override fun getAndroidActivity(): Activity? {
        return this.pageNode.page.pageActivity
    }

    /**
     * Reads the component's androidView; returns null when there is no component.
     */
    override fun <T : View> getAndroidView(): T? {
        val androidView: View? = this.getComponent()?.androidView
        return androidView as? T
    }

    /**
     * The key passes through ElementUtils.toKebabCase, the same normalization used when storing,
     * so both spellings that map to one kebab key read the same entry.
     */
    override fun getAnyAttribute(key: String): Any? {
        return this.attributes.get(ElementUtils.toKebabCase(key))
    }

    /**
     * Non-string values are converted with toString, e.g. an Int 5 comes back as "5"; a missing
     * key or null value gives null.
     */
    override fun getAttribute(key: String): String? {
        val anyAttribute = this.getAnyAttribute(key)
        return if (anyAttribute is String) {
            anyAttribute
        } else if (anyAttribute != null) {
            anyAttribute.toString()
        } else {
            null
        }
    }

    override fun getAttributeMap(): Map<String, Any?> {
        return this.attributes
    }

    /**
     * Returns a snapshot array of the keys, not a live view.
     */
    override fun getAttributeNames(): Array<String> {
        return this.attributes.keys.toTypedArray()
    }

    /**
     * Prefers the component's view location and bounding size; an empty boundingSize falls back to
     * the layout width and height. Without a component or a view location it uses the stored
     * domRect. Every number goes through value2dip. Any attached component is cast to
     * BasicComponent without a check.
     */
    override fun getBoundingClientRect(): DOMRect {
        val component = getComponent()
        if (component != null) {
            val basicComponent = component as BasicComponent<*>
            var boundingSize = basicComponent.boundingSize
            if (boundingSize.size == 0) {
                boundingSize = floatArrayOf(getWidth(), getHeight())
            }
            val _viewLocation = basicComponent.viewLocation
            if (_viewLocation != null) {
                val x = UniUtil.value2dip(_viewLocation[0])
                val y = UniUtil.value2dip(_viewLocation[1])
                return DOMRect(x, y, UniUtil.value2dip(boundingSize[0]), UniUtil.value2dip(boundingSize[1]))
            }
        }
        return DOMRect(UniUtil.value2dip(this.domRect.left), UniUtil.value2dip(this.domRect.top), UniUtil.value2dip(this.domRect.width), UniUtil.value2dip(this.domRect.height))
    }

    /**
     * Supports two forms: with an options object it answers through success and complete and
     * returns null; without one it returns a promise. Before the first updateDomRect both forms
     * are queued and settled by invokeGetClientRectOption. No path here calls fail.
     */
    override fun getBoundingClientRectAsync(clientRectObject: GetBoundingClientRectAsyncOptions?): UTSPromise<DOMRect>? {
        if (clientRectObject !== null) {
            if (hasUpdateDomRect) {
                val clientRect = getBoundingClientRect()
                clientRectObject.success?.invoke(clientRect)
                clientRectObject.complete?.invoke(clientRect)
            } else {
                getClientRectOptionsArray.add(clientRectObject)
            }
            return null
        }
        return UTSPromise<DOMRect> { resolve ->
            if (hasUpdateDomRect) {
                resolve(getBoundingClientRect())
            } else {
                getClientRectResolve.add(resolve)
            }
        }
    }

    fun getCanvas(): DrawableCanvas? {
        return this.canvas
    }

    /**
     * Returns null when the child at that position is not an IUniNativeElement.
     */
    override fun getChildNodeAt(position: Int): IUniNativeElement? {
        val childAt = this.getChildAt(position)
        return childAt as? IUniNativeElement
    }

    override fun getChildren(): UTSArray<UniElement> {
        return this.getChildNodes()
    }

    override fun getClassList(): UTSArray<String> {
        return this.classList
    }

    override fun getClientHeight(): Float? {
        return this.clientHeight
    }

    override fun getClientLeft(): Float? {
        return this.clientLeft
    }

    override fun getClientTop(): Float? {
        return this.clientTop
    }

    override fun getClientWidth(): Float? {
        return this.clientWidth
    }

    override fun getComponent(): IComponent? {
        return this.component
    }

    /**
     * With a host view, the callback is posted to the UI queue and reads this.component again when
     * it runs, so it can get null if the component was cleared in between. Otherwise it is called
     * at once with null on the caller's thread.
     */
    override fun getContainerView(function: (view: View?) -> Unit) {
        val component = this.component
        if (component != null && component.hasHostView()) {
            UniSDKEngine.queueManager.runOnUIQueue {
                function(this.component?.hostView)
            }
            return
        }
        function(null)
    }

    /**
     * Left and top are the left and top padding in dip, staying 0 when padding is not positive.
     * With border-box, width is the layout width minus both borders and paddings, e.g. 100 - 1 - 1
     * - 10 - 10 = 78 before value2dip. With content-box the layout size is used as is; any other
     * sizing leaves width and height at the DOMRect defaults.
     */
    override fun getContentRect(): DOMRect {
        val rect = DOMRect()
        rect.left = 0
        rect.top = 0
        val paddingLeft = getPadding(FlexEdge.LEFT)
        if (paddingLeft > 0.0f) {
            rect.left = UniUtil.value2dip(paddingLeft)
        }
        val paddingTop = getPadding(FlexEdge.TOP)
        if (paddingTop > 0.0f) {
            rect.top = UniUtil.value2dip(paddingTop)
        }
        if (getBoxSizing() == CSSBoxSizing.BORDER_BOX) {
            // 内容区域需扣除边框和内边距
            rect.width = UniUtil.value2dip(getLayoutWidth() - getBorder(FlexEdge.LEFT) - getBorder(FlexEdge.RIGHT) - getPadding(FlexEdge.LEFT) - getPadding(FlexEdge.RIGHT))
            rect.height = UniUtil.value2dip(getLayoutHeight() - getBorder(FlexEdge.TOP) - getBorder(FlexEdge.BOTTOM) - getPadding(FlexEdge.TOP) - getPadding(FlexEdge.BOTTOM))
            return rect
        }
        if (getBoxSizing() == CSSBoxSizing.CONTENT_BOX) {
            rect.width = UniUtil.value2dip(getLayoutWidth())
            rect.height = UniUtil.value2dip(getLayoutHeight())
        }
        return rect
    }

    /**
     * Serializes this element and its subtree starting at depth 0.
     */
    fun getDomJson(): String {
        return this.getDomJson(0)
    }

    /**
     * Joins each child's JSON with commas inside brackets. Every child is cast to UniElementImpl,
     * and the depth is passed on unchanged.
     */
    private fun getChildrenDomJson(deep: Int): String {
        var i = 0
        var childrenJson = "["
        val count = this.getChildNodes().size
        while(i < count){
            childrenJson += (this.getChildNodes().get(i) as UniElementImpl).getDomJson(deep)
            if (i < count - 1) {
                childrenJson += ","
            }
            i++
        }
        childrenJson += "]"
        return childrenJson
    }

    /**
     * Builds the object with fixed key order id, parentId, type, attributes, style, children; a
     * missing parent gives an empty parentId.
     */
    private fun getDomJson(deep: Int): String {
        var domJson = "{"
        domJson += "\"id\":\"${this.__id}\","
        domJson += "\"parentId\":\"${UniUtil.getString(this.getParentNode()?.__id, "")}\","
        domJson += "\"type\":\"${this.nodeTypeName}\","
        domJson += "\"attributes\":${this.sortAndSerializeMap(this.attributes, deep)},"
        domJson += "\"style\":${this.sortAndSerializeMap(this.style.getStyleMap(), deep)},"
        domJson += "\"children\":${this.getChildrenDomJson(deep)}"
        domJson += "}"

        return domJson
    }

    // 排序并序列化Map对象
    private fun sortAndSerializeMap(map: Map<String, Any?>, deep: Int): String {
        // Keys are emitted in sorted order. Nested maps recurse, any array becomes "[]", and every
        // other value is quoted after toString, so {"width":100} becomes {"width":"100"} and null
        // becomes "null".
        var serializedMap = "{"
        var i = 0;
        val size = map.size
        for((key, value) in map.toSortedMap()){
            val keyStr = "\"" + key + "\""
            serializedMap += "$keyStr:"
            // 递归处理Map类型
            if (value is Map<*, *>) {
                serializedMap += sortAndSerializeMap(value as Map<String, Any?>, deep)
            }else if(value is Array<*> || value is UTSArray<*>){
                serializedMap += "[]"
            }else{
                serializedMap += "\"$value\""
            }

            // i only advances while below size - 1, which puts a comma after every entry but the
            // last: for three entries the checks run 0<2, 1<2, 2<2, giving two commas.
            if (i < size - 1) {
                i++
                serializedMap += ","
            }
        }
        serializedMap += "}"
        return serializedMap
    }

    /**
     * A comment node yields an empty object, so a comment child shows up as {} in its parent's
     * children. Layout values are the raw layout numbers, not value2dip results. The children key
     * is present only when there are children, and children that are not UniElementImpl are
     * skipped.
     */
    override fun getDomJsonObject(): UTSJSONObject {
        val domObj = UTSJSONObject()
        if (nodeTypeName == "comment") {
            return domObj
        }
        // 添加基础布局信息
        val layouts = UTSJSONObject()
        layouts.set("left", this.getLayoutX())
        layouts.set("top", this.getLayoutY())
        layouts.set("width", this.getLayoutWidth())
        layouts.set("height", this.getLayoutHeight())
        domObj.set("computedLayouts", layouts)
        // 添加样式信息
        domObj.set("style", UTSJSONObject(this.style.getStyleMap()))
        // 添加属性信息
        domObj.set("attributes", UTSJSONObject(this.attributes))

        // 递归处理子节点
        if (this.getChildNodes().isNotEmpty()) {
            val children: MutableList<UTSJSONObject> = ArrayList()
            for (child in this.getChildNodes()) {
                if (child is UniElementImpl) {
                    val childDomObj = child.getDomJsonObject()
                    children.add(childDomObj)
                }
            }
            domObj.set("children", children)
        }
        return domObj
    }

    /**
     * Creates the canvas on first use and returns the same instance afterwards until destroy().
     */
    override fun getDrawableContext(): DrawableContext {
        if (this.canvas == null) {
            this.canvas = DrawableCanvas(this)
        }
        return this.canvas!!
    }

    override fun getFirstChild(): UniElement? {
        return this.getChildNodes().firstOrNull()
    }

    override fun getHeight(): Float {
        return this.getLayoutHeight()
    }

    /**
     * Serializes only the children, not this element, and skips comment nodes.
     */
    override fun getInnerHTML(): String {
        val sb = StringBuilder()
        for (child in this.getChildNodes()) {
            if (child is UniElementImpl) {
                // Skip comment nodes
                if (child.nodeTypeName == "comment") {
                    continue
                }
                child.getOuterHTML(sb);
            }
        }
        return sb.toString()
    }

    /**
     * Writes the lowercase tag, a class attribute from the class list, a style attribute built
     * from style map entries with hyphenated keys joined by ";", then attributes in sorted key
     * order with null values written as empty strings. A node without children closes as "/>";
     * e.g. VIEW with class ["a","b"] and one style entry becomes <view class="a b"
     * style="...:..."/>.
     */
    private fun getOuterHTML(sb: StringBuilder) {
        sb.append("<")
        sb.append(this.getTagName().lowercase(Locale.ENGLISH))
        if (this.getClassList().isNotEmpty()) {
            sb.append(" class=\"")
            sb.append(this.getClassList().joinToString(" "))
            sb.append("\"")
        }
        val styleMap = this.style.getStyleMap()
        if (styleMap.isNotEmpty()) {
            sb.append(" style=\"")
            styleMap.entries.joinTo(sb, ";") { (key, value) ->
                StringBuilder().append(ElementUtils.hyphenate(key)).append(':').append(value?.toString()).toString()
            }
            sb.append("\"")
        }
        for ((key, value) in this.attributes.toSortedMap()) {
            sb.append(" ")
            sb.append(ElementUtils.hyphenate(key))
            sb.append("=\"")
            sb.append(value?.toString() ?: "")
            sb.append("\"")
        }
        if (this.hasChildNodes()) {
            sb.append(">")
            for (child in this.getChildNodes()) {
                if (child is UniElementImpl && child.nodeTypeName != "comment") {
                    child.getOuterHTML(sb)
                }
            }
            sb.append("</")
            sb.append(this.getTagName().lowercase(Locale.ENGLISH))
            sb.append(">")
            return
        }
        sb.append("/>")
    }

    override fun getLastChild(): UniElement? {
        return this.getChildNodes().lastOrNull()
    }

    override fun getLazy(): Boolean {
        return this.mLazy
    }

    /**
     * Only sees a parent that is a UniElementImpl, and returns null when this element is the last
     * child.
     */
    override fun getNextElementSibling(): UniElement? {
        if (this.getParentNode() != null) {
            //当父节点存在且其存在子节点
            val parent = this.getParentNode()
            if (parent?.getChildNodes()?.isNotEmpty() != true) {
                return null;
            }
            val pNode = this.getParentNode()!!
            val index = pNode.getChildNodes().indexOf(this)
            if (index == pNode.getChildNodes().size - 1) {
                return null
            }
            return pNode.getChildNodes().get(index + 1)
        }
        return null
    }

    /**
     * Uses the base parent link and returns null when this element is not found or is the last
     * child.
     */
    override fun getNextSibling(): UniElement? {
        if (null !== this.getParent()) {
            val position = this.getParent()!!.indexOf(this)
            if (position >= 0 && position + 1 < this.getParent()!!.getChildCount()) {
                return this.getParent()!!.getChildNodeAt(position + 1) as UniElement?
            }
        }
        return null
    }

    override fun getNodeName(): String {
        return this.nodeTypeName.uppercase()
    }

    /**
     * A display:none element has no offset parent, a static element uses the page body, and any
     * other element uses its direct parent element.
     */
    override fun getOffsetParent(): UniElement? {
        if (this.getDisplay() == FlexDisplay.NONE) {
            return null
        } else if (this.getPositionType() == FlexPositionType.STATIC) {
            return this.pageNode.bodyNode
        }
        return this.getParentNode()
    }

    override fun getPage(): UniPage? {
        return this.pageNode.page.page
    }

    /**
     * Returns null when the parent is not a UniElement.
     */
    override fun getParentElement(): UniElement? {
        return this.mParent as? UniElement
    }

    /**
     * Returns null when this element is the first child of its parent element.
     */
    override fun getPreviousElementSibling(): UniElement? {
        if (this.getParentNode() != null) {
            //当父节点存在且其存在子节点
            val parent = this.getParentNode()
            if (parent?.getChildNodes()?.isNotEmpty() != true) {
                return null
            }
            val pnode = this.getParentNode()!!
            val index = pnode.getChildNodes().indexOf(this)
            if (index == 0) {
                return null
            }
            return pnode.getChildNodes().get(index - 1)
        }
        return null
    }

    /**
     * An index of 0 (first child) or -1 (not found) both give null.
     */
    override fun getPreviousSibling(): UniElement? {
        if (this.mParent == null || this.mParent!!.indexOf(this) <= 0) {
            return null
        }
        return this.mParent!!.getChildAt(this.mParent!!.indexOf(this) - 1) as? UniElement
    }

    /**
     * Scroll offsets are fixed at 0 here, and the setters below do nothing.
     */
    override fun getScrollLeft(): Number {
        return 0.0f
    }

    override fun getScrollTop(): Number {
        return 0.0f
    }

    override fun getStyleMap(): Map<String, Any?> {
        return this.style.getStyleMap()
    }

    override fun getTagName(): String {
        return this.nodeTypeName.uppercase()
    }

    override fun getTypeName(): String {
        return this.nodeTypeName
    }

    /**
     * Returns the earliest registered wrapper for the type, or null when none is registered.
     */
    fun getUniCallbackWrapper(type: String): UniCallbackWrapper? {
        return this.eventListeners.get(type)?.get(0)
    }

    /**
     * Throws if the page object is not yet set.
     */
    override fun getUniPage(): UniPage {
        return this.pageNode.page.page!!
    }

    override fun getWidth(): Float {
        return this.getLayoutWidth()
    }

    override fun getX(): Float {
        return this.getLayoutX()
    }

    override fun getY(): Float {
        return this.getLayoutY()
    }

    /**
     * Uses the kebab-case key; an entry stored with a null value still counts as present.
     */
    override fun hasAttribute(key: String): Boolean {
        return this.attributes.containsKey(ElementUtils.toKebabCase(key))
    }

    override fun hasChildNodes(): Boolean {
        return this.getChildNodes().isNotEmpty()
    }

    /**
     * Reports new layout when either the local flag or the base layout node says so.
     */
    override fun hasNewLayout(): Boolean {
        return nodeUpdateLayout || super.hasNewLayout()
    }

    /**
     * True while any update or layout flag is set, or while the layout node is dirty.
     */
    open fun hasUpdates(): Boolean {
        return nodeUpdated || this.hasNewLayout() || this.isDirty() || nodeUpdateLayout
    }

    /**
     * Default style is overlaid with the current style, so current values win. StyleUpdater gets
     * componentStyle and componentAttrs as the delta targets, so the results collect there. The
     * transition is created from the style map only if none exists yet.
     */
    fun initProps() {
        val defaultStyle = this.defaultStyle
        defaultStyle.putAll(this.style.getStyleMap())

        StyleUpdater.updateStyles(this, ElementUtils.copyMap(defaultStyle), this.lockStyle, this.componentStyle)
        StyleUpdater.updateAttributes(this, this.attributes, this.lockAttrs, this.componentAttrs)
        this.parseAnimation()
        this.setInitProps(true)
    }

    /**
     * Appends newChild at the end.
     */
    override fun insertBefore(newChild: UniElement): UniElement? {
        return this.insertBefore(newChild, null)
    }

    /**
     * Follows UniElementImpl parents up; an element whose chain ends without an override returning
     * true reports false.
     */
    override fun isConnected(): Boolean {
        return this.getParentNode()?.isConnected() ?: false
    }

    override fun isDestroy(): Boolean {
        return this.destroy
    }

    override fun isInitProps(): Boolean {
        return this.isInitProps
    }

    override fun isRendererAppendParent(): Boolean {
        return this.isRendererAppendParent
    }

    /**
     * Unlike markUpdated, this marks only this node and does not notify the parents.
     */
    open fun layoutBefore() {
        if (this.isDirty()) {
            // 计算节点大小，通知布局更新
            this.nodeUpdated = true
        }
    }

    /**
     * Clears the local new-layout flag before the base class clears its own, so hasNewLayout turns
     * false.
     */
    override fun markLayoutSeen() {
        // yoga 绘制完成
        this.nodeUpdateLayout = false
        super.markLayoutSeen()
    }

    open fun markUpdateNewLayout() {
        this.nodeUpdateLayout = true
    }

    /**
     * Clears the update flag and also acknowledges any pending layout.
     */
    open fun markUpdateSeen() {
        this.nodeUpdated = false
        if (this.hasNewLayout()) {
            this.markLayoutSeen()
        }
    }

    /**
     * Walks up setting the flag and stops at the first node that is already set, so ancestors of
     * an updated node are assumed to be set already.
     */
    open fun markUpdated() {
        if (!this.nodeUpdated) {
            this.nodeUpdated = true
            val parent = this.getParent()
            parent?.markUpdated()
        }
    }

    /**
     * With isOnlyRPX, resends only style keys listed in nativeRenderStyleArray whose string value
     * contains "rpx", plus any attribute string containing "rpx"; e.g. fontSize "14rpx" is resent
     * while width "10rpx" and fontSize 14 are not. Otherwise it reruns initProps. Every child is
     * cast to UniElementImpl and processed the same way.
     */
    fun notifyNodeData(isOnlyRPX: Boolean = false) {
        if (isOnlyRPX) {
            val needNotifyStyleMap = Map<String, Any?>()
            for ((key, value) in this.style.getStyleMap()) {
                if (nativeRenderStyleArray.contains(key)) {
                    if (value is String && value.contains("rpx")) {
                        needNotifyStyleMap[key] = value
                    }
                }
            }
            val needNotifyAttributesMap = Map<String, Any?>()
            for ((key, value) in this.attributes) {
                if (value is String && value.contains("rpx")) {
                    needNotifyAttributesMap[key] = value
                }
            }
            StyleUpdater.updateStyles(this, ElementUtils.copyMap(needNotifyStyleMap), this.lockStyle, this.componentStyle)
            StyleUpdater.updateAttributes(this, needNotifyAttributesMap, this.lockAttrs, this.componentAttrs)
        } else {
            this.initProps()
        }
        for (child in this.getChildNodes()) {
            val ele = child as UniElementImpl
            ele.notifyNodeData(isOnlyRPX)
        }
    }

    /**
     * Returns the first match in pre-order, or null.
     */
    override fun querySelector(selector: String): UniElement? {
        val list = UTSArray<UniElement>()
        this.getSelectorNodes(this, selector, list, false)
        if (list.isNotEmpty()) {
            return list.get(0)
        } else {
            return null
        }
    }

    /**
     * Collects every match in the subtree, including matches nested inside other matches.
     */
    override fun querySelectorAll(selector: String): UTSArray<UniElement> {
        val list = UTSArray<UniElement>()
        this.getSelectorNodes(this, selector, list, true)
        return list
    }

    /**
     * An observer already in the list is not added again.
     */
    override fun registerResizeObserver(observer: UniResizeObserver) {
        if (!resizeObserver.contains(observer)) {
            resizeObserver.add(observer)
        }
    }

    /**
     * Removes this element and its subtree without a completion callback.
     */
    override fun remove() {
        this.removeNode(null)
    }

    /**
     * Sends a null value for the key through updateAttrs; the key is not converted to kebab-case
     * here.
     */
    override fun removeAttribute(key: String) {
        this.updateAttrs(utsMapOf<String, Any?>(key to null))
    }

    /**
     * Removes without asking domManager to destroy the child.
     */
    override fun removeChild(aChild: UniElement): UniElement? {
        return this.removeChild(aChild as UniElementImpl, false, null)
    }

    /**
     * Drops every listener for the type and tells the component to remove the event.
     */
    override fun removeEventListener(type: String) {
        this.eventListeners.remove(type)
        this.component?.removeEvent(type)
    }

    /**
     * Children are removed from the last index to the first, so removing one does not shift the
     * indices still to visit. A detached element is torn down at once, including its component; an
     * attached one is removed through its parent with destroy=true, and the teardown and the
     * callback run in the completion passed to removeChild.
     */
    fun removeNode(callback: (() -> Unit)?) {
        val childCount = this.getChildCount()
        var i = childCount - 1
        while(i >= 0){
            val elementImpl = this.getChildAt(i) as IUniNativeElement
            elementImpl.remove()
            i--
        }
        this.getComponent()?.isPreRemove = true
        if (this.getParent() == null) {
            this.pageNode.removeNode(this.__id)
            this.getComponent()?.destroy()
            this.destroy()
            this.syncTabsStateOnPage(this, true)
            if (callback !== null) {
                callback()
            }
        } else {
            this.getParent()?.removeChild(this, true) {
                this.pageNode.removeNode(this.__id)
                this.destroy()
                this.syncTabsStateOnPage(this, true)
                if (callback !== null) {
                    callback()
                }
            }
        }
    }

    override fun replaceChild(newChild: UniElement, oldChild: UniElement): UniElement {
        TODO("需要底层对应的实现")
    }

    /**
     * This class rejects every request: fail and then complete get error 106601, and a
     * fullscreenerror event is dispatched unless the element is destroyed.
     */
    override fun requestFullscreen(option: RequestFullscreenOptions?) {
        val error = FullscreenError(106601, "Element is not allowed to use the fullscreen feature")
        option?.fail?.invoke(error)
        option?.complete?.invoke(error)
        if (!this.isDestroy()) {
            dispatchEvent("fullscreenerror", UniEvent("fullscreenerror"))
        }
    }

    /**
     * Rebuilds the non-hover style by laying the current style over defaultStyle, except that
     * empty or null current values keep an existing default. Each hover key is then set back to
     * that value, or to "" when it has none; e.g. default {color:"black"}, style {color:""}, hover
     * {color, opacity} gives {color:"black", opacity:""}.
     */
    open fun resetHoverStyle(hoverStyles: Map<String, Any?>?) {
        if (hoverStyles == null || hoverStyles.isEmpty()) {
            return
        }
        val newStyleMap = this.defaultStyle
        for ((key, value) in this.style.getStyleMap()) {
            if (newStyleMap.has(key) && (value == "" || value == null)) {
                continue
            }
            newStyleMap[key] = value
        }
        val resetStyleMap = Map<String, Any?>()
        for ((key) in hoverStyles) {
            // 如果newStyleMap不包含key的话，则将其设置为空字符串
            // 如果包含的话，则设置对应的内容
            if (newStyleMap.has(key)) {
                resetStyleMap[key] = newStyleMap[key]
            } else {
                resetStyleMap[key] = ""
            }
        }
        if (resetStyleMap.isNotEmpty()) {
            this.setStyleMap(resetStyleMap, UpdateReason.Defalut)
        }
    }

    /**
     * The value is stored under the kebab-case key. A key starting with "data-" in any case is
     * also written to dataset with the prefix removed and lowercased, so "data-UserId" sets
     * dataset "userid". The dataset write happens even when updateAttrs returned early.
     */
    override fun setAnyAttribute(key: String, value: Any?) {
        this.updateAttrs(utsMapOf<String, Any?>(ElementUtils.toKebabCase(key) to value))

        // data- 开头的属性同时写入 dataset
        if (key.startsWith("data-", true)) {
            this.dataset[key.substring(5).lowercase()] = value
        }
    }

    override fun setAttribute(key: String, value: String) {
        this.setAnyAttribute(key, value)
    }

    /**
     * Stores the given array itself, so later changes to it by the caller show up here.
     */
    override fun setClassList(classList: UTSArray<String>) {
        this.classList = classList
    }

    override fun setClientHeight(clientHeight: Float?) {
        this.clientHeight = clientHeight
    }

    override fun setClientLeft(clientLeft: Float?) {
        this.clientLeft = clientLeft
    }

    override fun setClientTop(clientTop: Float?) {
        this.clientTop = clientTop
    }

    override fun setClientWidth(clientWidth: Float?) {
        this.clientWidth = clientWidth
    }

    override fun setComponent(component: IComponent?) {
        this.component = component
    }

    /**
     * Hover styles are applied through setStyleMap only and are not written into this.style;
     * resetHoverStyle restores the previous values.
     */
    open fun setHoverStyle(hoverStyles: Map<String, Any?>?) {
        if (hoverStyles == null || hoverStyles.isEmpty()) {
            return
        }
        this.setStyleMap(hoverStyles, UpdateReason.Defalut);
    }

    override fun setInitProps(isInitProps: Boolean) {
        this.isInitProps = isInitProps
    }

    /**
     * Applies the flag to this node and then to each direct child, which repeats it down its own
     * subtree.
     */
    override fun setLazy(value: Boolean) {
        mLazy = value;
        var i = 0;
        val childCount = getChildCount();
        while(i < childCount){
            val childNodeAt = getChildNodeAt(i)
            childNodeAt?.setLazy(value)
            i++
        }
    }

    override fun setRendererAppendParent(isRendererAppendParent: Boolean) {
        this.isRendererAppendParent = isRendererAppendParent
    }

    /**
     * Runs styles through the transition first; an empty result stops here. StyleUpdater fills
     * deltaStyle with what actually changed, the custom element style callback runs, and deltas
     * are patched through domManager if the component has rendered, otherwise buffered in
     * componentStyle. this.style itself is not updated here. parentNeedUpdateLayout is true only
     * when the body has no pending updates.
     */
    fun setStyleMap(style: Map<String, Any?>, styleUpdateReason: UpdateReason = UpdateReason.Defalut) {
        if (style.isEmpty()) {
            return
        }
        val deltaStyle: Map<String, Any?> = utsMapOf()
        val transitionStyle: Map<String, Any?> = this.startTransitionAnimation(style)
        if (transitionStyle.isEmpty()) {
            return
        }

        StyleUpdater.updateStyles(this, transitionStyle, this.lockStyle, deltaStyle, styleUpdateReason)
        this.styleChanged(style)

        if (deltaStyle.isNotEmpty()) {
            val component = this.component
            if (component != null && component.isRenderFinish) {
                val parentNeedUpdateLayout = !this.pageNode.bodyNode.hasUpdates() && this.component?.isRenderFinish == true
                this.pageNode.domManager.patchStyles(this.pageNode.pageId, this, deltaStyle, parentNeedUpdateLayout)
                return
            }
            this.componentStyle.putAll(deltaStyle)
        }
    }

    /**
     * Creates the transition from the current style map once; later calls keep the existing one.
     */
    private fun parseAnimation() {
        if (this.uniTransition == null) {
            this.uniTransition = UniTransition.create(this.style.getStyleMap(), this);
        }
    }

    /**
     * With an existing transition it prepares a copy of the styles, attaches the transition to a
     * BasicComponent lacking one, and, if a component exists and shouldTransition agrees, runs it
     * and returns the prepared copy. In every other case the original styles are returned. Without
     * a transition it creates one from these styles and attaches it to a BasicComponent.
     */
    private fun startTransitionAnimation(styles: Map<String, Any?>): Map<String, Any?> {
        if (this.uniTransition != null) {
            val newStyles = utsMapOf<String, Any?>()
            newStyles.putAll(styles)
            this.uniTransition!!.prepare(newStyles)
            val component = this.component
            if (component != null) {
                if (component is BasicComponent<*>) {
                    val mUniTransition = component.mUniTransition
                    if (mUniTransition == null) {
                        component.mUniTransition = this.uniTransition
                    }
                }
                if (this.uniTransition!!.shouldTransition(newStyles)) {
                    this.uniTransition!!.run(newStyles)
                    return newStyles
                }
            }
        } else {
            this.uniTransition = UniTransition.create(styles, this)
            val component = this.component
            if (component is BasicComponent<*>) {
                component.mUniTransition = this.uniTransition
            }
        }
        return styles
    }

    /**
     * Only a custom element that observes "style" is told, and it receives empty strings for both
     * old and new values.
     */
    private fun styleChanged(style: Map<String, Any?>) {
        if (this is UniCustomElement) {
            val observedAttributes = this._observedAttributes
            if (observedAttributes != null && observedAttributes.contains("style")) {
                (this as UniCustomElement).attributeChangedCallback("style", "", "")
            }
        }
    }

    /**
     * Delegates to updateProps from the base class.
     */
    open fun setStyleProp(key: String, value: Any?, componentProps: MutableMap<String, Any?>?): Boolean {
        return this.updateProps(key, value, componentProps)
    }

    /**
     * Only tabs elements change the page's tabsNode: insertion sets it to the node and removal
     * clears it.
     */
    private fun syncTabsStateOnPage(node: UniElement, remove: Boolean = false) {
        if (node is UniTabsElement) {
            if (remove) {
                this.pageNode.page.tabsNode = null
            } else {
                this.pageNode.page.tabsNode = node
            }
        }
    }

    override fun syncStyle(style: Map<String, Any?>) {
        this.updateStyle(style)
    }

    /**
     * The file name is the current time in milliseconds under uni-snapshot in the external cache
     * directory. The view is captured in the getContainerView callback, the bitmap is saved on
     * Dispatchers.Default, and every outcome is reported on the DOM queue with fail or success
     * followed by complete.
     */
    override fun takeSnapshot(options: TakeSnapshotOptions) {
        // 生成一个绝对路径保存文件
        val outputPath = "${this.pageNode.page.app.context.externalCacheDir}/uni-snapshot/${System.currentTimeMillis()}.png"

        this.getContainerView { view ->
            if (view != null) {
                val bitmap: Bitmap? = ViewUtils.takeScreenshot(view, element = this)

                if (bitmap != null) {
                    //在协程环境中启动一个简单的异步任务
                    CoroutineScope(Dispatchers.Default).launch {
                        // 执行耗时操作：保存截图到文件
                        val res = UniUtil.saveBitmapToFile(bitmap, outputPath, true)
                        UniSDKEngine.queueManager.runOnDomQueue {
                            if (res) {
                                val data = TakeSnapshotSuccess(outputPath)
                                options.success?.invoke(data)
                                options.complete?.invoke(data)
                            } else {
                                // 保存失败
                                val data = TakeSnapshotFail("Snapshot failed")
                                options.fail?.invoke(data)
                                options.complete?.invoke(data)
                            }
                        }
                    }
                } else {
                    // 截图为null
                    UniSDKEngine.queueManager.runOnDomQueue {
                        val data = TakeSnapshotFail("Snapshot failed")
                        options.fail?.invoke(data)
                        options.complete?.invoke(data)
                    }
                }
            } else {
                //view is null
                UniSDKEngine.queueManager.runOnDomQueue {
                    val data = TakeSnapshotFail("View not found")
                    options.fail?.invoke(data)
                    options.complete?.invoke(data)
                }
            }
        }
    }

    /**
     * Removing an observer that is not registered has no effect.
     */
    override fun unregisterResizeObserver(observer: UniResizeObserver) {
        resizeObserver.remove(observer)
    }

    /**
     * Ignored when empty or destroyed. StyleUpdater writes only changed entries into deltaAttrs,
     * while attributeChanged stores every incoming entry and fires observed callbacks. Deltas are
     * patched through domManager once the component has rendered, otherwise buffered in
     * componentAttrs. Count and elapsed time go into the page totals.
     */
    override fun updateAttrs(attrs: Map<String, Any?>) {
        if (attrs.isEmpty()) {
            return
        }
        if (destroy) {
            // destory后return
            return
        }
        this.pageNode.runUpdateAttrsCount += 1
        val time = AppTimeTrace.recordTimeMethod {
            val newAttrs: Map<String, Any?> = ElementUtils.copyMap(attrs)
            if (newAttrs.isEmpty()) {
                return@recordTimeMethod
            }
            val deltaAttrs: Map<String, Any?> = utsMapOf()
            StyleUpdater.updateAttributes(this, newAttrs, this.lockAttrs, deltaAttrs)
            this.attributeChanged(newAttrs)

            if (deltaAttrs.isNotEmpty()) {
                val component = this.component
                if (component != null && component.isRenderFinish) {
                    val parentNeedUpdateLayout = !this.pageNode.bodyNode.hasUpdates() && this.component?.isRenderFinish == true
                    this.pageNode.domManager.patchAttrs(this.pageNode.pageId, this, deltaAttrs, parentNeedUpdateLayout)
                } else {
                    this.componentAttrs.putAll(deltaAttrs)
                }
            }
        }
        this.pageNode.runUpdateAttrsTotalTime += time
    }

    /**
     * 更新属性而不触发界面更新
     * 注意：此方法仅更新属性，不触发界面渲染
     * @param attrs 需要更新的属性集合
     */
    fun updateAttrsWithoutRender(attrs: Map<String, Any?>) {
        if (attrs.isEmpty()) {
            return
        }

        // Skips the destroy check, StyleUpdater, observed-attribute callbacks and dataset updates;
        // the copied entries are simply merged into attributes.
        val newAttrs: Map<String, Any?> = ElementUtils.copyMap(attrs)

        // 直接更新属性值而不触发渲染流程
        this.attributes.putAll(newAttrs)
    }

    /**
     * Unlike updateStyle, this does not divert fullscreen keys, record timing or write into
     * this.style.
     */
    fun updateDefaultStyle(style: Map<String, Any?>) {
        if (style.isEmpty()) {
            return
        }
        if (this.destroy) {
            // destory后return
            return
        }
        this.setStyleMap(style, UpdateReason.Defalut)
    }

    /**
     * Copies the four values, marks the rect as known, then answers every queued rect request.
     */
    fun updateDomRect(rect: DOMRect) {
        domRect.x = rect.x
        domRect.y = rect.y
        domRect.width = rect.width
        domRect.height = rect.height
        hasUpdateDomRect = true

        // 调用获取坐标的方法
        invokeGetClientRectOption()
    }

    /**
     * Ignored when empty or destroyed. In fullscreen, keys that start with margin, padding,
     * transform or transition, or that equal width, height, left, top, right or bottom (compared
     * in lower case), are moved into the fullscreen style map and deleted from the caller's map.
     * With {width:"100px", color:"red"}, only color is applied. The key list is copied first so
     * deleting during the loop does not disturb iteration.
     */
    override fun updateStyle(map: Map<String, Any?>) {
        if (map.isEmpty()) {
            return
        }
        if (destroy) {
            // destory后return
            return
        }
        this.pageNode.runUpdateStyleCount+=1
        val time = AppTimeTrace.recordTimeMethod {
            val fullscreen = this.fullscreen
            if (fullscreen != null && fullscreen.isFullscreen()) {
                for (keyItem in map.keys.toList()) {
                    val key: String = keyItem.lowercase(Locale.ENGLISH)
                    // margin padding width height left top right bottom transform transition
                    if (key.startsWith("margin") || key.startsWith("padding") || key == "width" || key == "height" || key == "left" || key == "top" || key == "right" || key == "bottom" || key.startsWith("transform") || key.startsWith("transition")) {
                        this.fullscreen!!.styleMap().put(keyItem, map[keyItem])
                        map.delete(keyItem)
                    }
                }
            }
            // The remaining entries are rendered first and then recorded in the style declaration.
            this.setStyleMap(map, UpdateReason.Defalut)
            this.style.putAll(map)
        }
        this.pageNode.runUpdateStyleTotalTime+=time
    }

    /**
     * Same registration path as addEventListener, fixed to the "click" type.
     */
    override fun addClickEventListener(listener: (event: UniPointerEvent) -> Unit): UniCallbackWrapper {
        var list = this.eventListeners.get("click")
        var fristAdd = false
        if (list == null) {
            this.eventListeners["click"] = ArrayList()
            list = this.eventListeners.get("click")
            fristAdd = true
        }
        // 创建回调包装器
        val wrapper = UniCallbackWrapper(listener)
        list?.add(wrapper)
        if (fristAdd) {
            // 如果是第一次添加，则需要通知DOM管理器
            this.pageNode.domManager.addEventType(this, "click")
            // 更新布局属性
            this.markUpdated()
        }
        return wrapper
    }

    /**
     * Keyframe objects are turned into JSON, UTS arrays are round-tripped through JSON.stringify
     * and JSON.parse, and other values are passed through; options are converted the same way. The
     * animator is tracked for cancellation in destroy() only when start succeeds; otherwise null
     * is returned.
     */
    @Throws(IllegalAccessException::class)
    override fun animate(keyframes: Any, options: Any): UniAnimation? {
        val animator = NodeAnimator(this)
        val path = if (keyframes is UniAnimationKeyframe)
            keyframes.toJson()
        else if (keyframes is UTSArray<*>)
            JSON.parse(JSON.stringify(keyframes))
        else
            keyframes
        if (path != null && animator.start(path, if (options is UniAnimationOption) options.toJson() else options)) {
            this.animates.add(animator)
            return animator
        }
        return null
    }

    /**
     * The new element reuses this element's id, style map and attributes; children, listeners,
     * class list and dataset are not carried over.
     */
    override fun cloneNode(): IUniNativeElement {
        val nodeData: INodeData = NodeData(this.__id, this.nodeTypeName, this.style.getStyleMap(), this.attributes);
        return UniElementImpl(nodeData, this.pageNode)
    }

    /**
     * Converted with px2dip and truncated by toInt, so a converted 100.9 becomes 100.
     */
    override fun getOffsetHeight(): Int {
        return UniUtil.px2dip(this.getHeight()).toInt()
    }

    /**
     * Returns 0 without an offset parent or parent element. When the offset parent is the body, as
     * for a static element, the stored domRect.left is used; otherwise the layout X relative to
     * the parent. The value is converted with px2dip and truncated.
     */
    override fun getOffsetLeft(): Int {
        if (this.getOffsetParent() == null || this.getParentNode() == null) {
            return 0
        }
        val x: Number = if (this.getOffsetParent() is BodyNode) {
            this.domRect.left
        } else {
            this.getLayoutX()
        }
        return UniUtil.px2dip(x).toInt()
    }

    /**
     * Same rules as getOffsetLeft, using domRect.top or the layout Y.
     */
    override fun getOffsetTop(): Int {
        if (this.getOffsetParent() == null || this.getParentNode() == null) {
            return 0
        }
        val y: Number = if (this.getOffsetParent() is BodyNode) {
            this.domRect.top
        } else {
            this.getLayoutY()
        }
        return UniUtil.px2dip(y).toInt()
    }

    override fun getOffsetWidth(): Int {
        return UniUtil.px2dip(this.getWidth()).toInt()
    }

    /**
     * Returns null when the parent is not a UniElementImpl.
     */
    override fun getParentNode(): UniElementImpl? {
        val parent = this.mParent
        return if (parent is UniElementImpl) {
            parent
        } else {
            null
        }
    }

    /**
     * Narrows the base parent to UniElementImpl, giving null for any other parent type.
     */
    override fun getParent(): UniElementImpl? {
        val parent = super.getParent()
        return if (parent is UniElementImpl) {
            parent
        } else {
            null
        }
    }

    override fun getScrollHeight(): Float? {
        val height = this.getHeight()
        // height可能为NaN
        return if (height.isNaN()) {
            0.0f
        } else {
            UniUtil.value2dip(height)
        }
    }

    /**
     * A NaN width gives 0, as in getScrollHeight.
     */
    override fun getScrollWidth(): Float? {
        val width = this.getWidth()
        return if (width.isNaN()) {
            0.0f
        } else {
            UniUtil.value2dip(width)
        }
    }

    /**
     * A child with a parent is first detached, so moving within the same parent computes the index
     * on the shortened list. A null or unknown reference child appends at the end. After
     * domManager inserts it, a connected body runs callbacks on the new subtree, while any other
     * connected element walks its own subtree, where the once-only flag skips elements already
     * connected. A non-UniElementImpl child is not inserted and null is returned.
     */
    override fun insertBefore(newChild: UniElement, refChild: UniElement?): UniElement? {
        if (newChild is UniElementImpl) {
            if (newChild.getParentNode() != null) {
                newChild.getParentNode()?.removeChild(newChild)
            }

            // 向指定节点的前面添加子节点或者直接添加子节点
            val refElement = refChild as? UniElementImpl
            val index = if (refElement == null) {
                this.getChildCount()
            } else {
                // 插入到指定的子节点前面
                val index = this.indexOf(refElement)
                // 节点不存在时插入到最后
                if (index == -1) {
                    this.getChildCount()
                } else {
                    index
                }
            }

            this.pageNode.domManager.insertNode(this.pageNode, newChild, this, index, refElement)
            // 已经建立连接
            if (this.isConnected()) {
                if (this is BodyNode) {
                    // body元素执行connectedCallback。
                    // 条件：父节点未connectedCallback或者未过connectedCallback的元素。
                    newChild.exeConnectedCallback()
                } else {
                    // 自身执行connectedCallback
                    exeConnectedCallback()
                }
            }

            this.markUpdated()
            // 同步页面的 tabs 节点状态
            this.syncTabsStateOnPage(newChild, false)

            return newChild

        } else {
            return null;
        }
    }

    /**
     * The renderer-append flag is cleared even if the child is not found. A found child is
     * detached here, handed to domManager with the destroy flag and callback, and a custom element
     * gets disconnectedCallback. If it is not found, the callback runs at once and null is
     * returned. Both paths mark this node updated and clear the tabs state.
     */
    override fun removeChild(child: UniElement, destroy: Boolean, callback: (() -> Unit)?): UniElement? {
        val childImpl = child as UniElementImpl
        val index = this.indexOf(childImpl)
        childImpl.setRendererAppendParent(false)
        val el: UniElementImpl? = if (index >= 0) {
            val removed = this.removeChildAt(index) as UniElementImpl

            this.pageNode.domManager.removeNodeWithCallback(this.pageNode.pageId, childImpl, this, destroy, callback)

            if (child is UniCustomElement) {
                child.disconnectedCallback()
            }
            removed
        } else {
            if (callback !== null) {
                callback()
            }
            null
        }
        this.markUpdated()
        // 同步页面的 tabs 节点状态
        this.syncTabsStateOnPage(child, true)
        return el
    }

    /**
     * Compares wrappers by the identity of the function they hold. If the same function was added
     * twice, the loop keeps the last match, so one call removes only the latest registration. An
     * emptied list removes the type and tells the component.
     */
    override fun <T : UniEvent, R : Any?> removeEventListener(type: String, listener: (event: T) -> R) {
        val listeners = this.eventListeners[type]
        if (listeners != null) {
            // 获取listener对应的包装器
            var removeCallbackWrapper: UniCallbackWrapper? = null
            for (callbackWrapper in listeners) {
                if (callbackWrapper.holderFun === listener) {
                    removeCallbackWrapper = callbackWrapper
                }
            }
            // 移除listener对应的包装器
            if (removeCallbackWrapper != null) {
                listeners.remove(removeCallbackWrapper)
            }
            // 如果该类型的事件监听器为空，则移除该类型
            if (listeners.size == 0) {
                this.removeEventListener(type)
            }
        }
    }

    /**
     * A UniEvent goes through the full target-setting and bubbling path. Any other value is passed
     * only to this element's listeners, without bubbling, under the same thread rule.
     */
    override fun dispatchEvent(type: String, value: Any?) {
        if (value is UniEvent) {
            this.dispatchEvent(type, value as UniEvent)
        } else if (this.singleThread && UniSDKEngine.queueManager.isOnUIThread() || UniSDKEngine.queueManager.isOnDomThread()) {
            val listeners = eventListeners.get(type)
            if (listeners != null) {
                for (wrapper in listeners) {
                    wrapper.invoke(value)
                }
            }
        } else {
            UniSDKEngine.queueManager.runOnDomQueue {
                val listeners = eventListeners.get(type)
                if (listeners != null) {
                    for (wrapper in listeners) {
                        wrapper.invoke(value)
                    }
                }
            }
        }
    }

    /**
     * Removes that exact wrapper; when the list empties, the type is unregistered as in
     * removeEventListener(type).
     */
    override fun removeEventListener(type: String, callbackWrapper: UniCallbackWrapper) {
        val listeners = this.eventListeners[type]
        if (listeners != null) {
            listeners.remove(callbackWrapper)
            // 如果该类型的事件监听器为空，则移除该类型
            if (listeners.size == 0) {
                this.removeEventListener(type)
            }
        }
    }

    /**
     * Uses the event's own type as the listener key.
     */
    override fun dispatchEvent(value: UniEvent) {
        this.dispatchEvent(value.type, value)
    }

    open fun __initCustomElement() {
    }

    override fun blur() {
    }

    /**
     * This class accepts any child tag.
     */
    open fun checkChildrenTag(name: String): Boolean {
        return true
    }

    override fun click() {
    }

    override fun focus() {
    }

    /**
     * Compares identity only, so a cloneNode copy is not equal to its source.
     */
    override fun isEqualNode(otherNode: UniElement): Boolean {
        return this === otherNode
    }

    open fun layoutAfter() {
    }

    open fun onComponentViewCreated(hostView: View) {
    }

    override fun scrollBy(x: Number, y: Number) {
    }

    override fun scrollTo(x: Number, y: Number) {
    }

    /**
     * This class handles no attribute properties and always reports false.
     */
    open fun setAttrProp(key: String, value: Any?, componentProps: MutableMap<String, Any?>?): Boolean {
        return false;
    }

    override fun setConnected(connected: Boolean) {
    }

    override fun setScrollLeft(value: Number) {
    }

    override fun setScrollTop(value: Number) {
    }

    companion object {
        val camelCaseWhiteList: List<String> = emptyList()
        val camelCasePrefixWhiteList: List<String> = listOf(
            "data-",
            "--"
        )
        /**
         * Style keys that notifyNodeData resends when only rpx values need to be recomputed.
         */
        val nativeRenderStyleArray: Array<String> = arrayOf(
            "lineSpacingExtra",
            "lineSpacingMultiplier",
            "lineHeight",
            "fontSize",
            "letterSpacing",
            "borderRadius",
            "borderTopLeftRadius",
            "borderTopRightRadius",
            "borderBottomRightRadius",
            "borderBottomLeftRadius",
            "boxShadow"
        )
    }
}
