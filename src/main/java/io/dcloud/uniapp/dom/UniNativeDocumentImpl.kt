package io.dcloud.uniapp.dom

import android.app.Activity
import android.util.Pair
import android.view.MotionEvent
import android.view.View

import io.dcloud.apicompat.NodeDataFactory
import io.dcloud.apicompat.UniApp2
import io.dcloud.apicompat.DomManager
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.dom.node.CommentNode
import io.dcloud.uniapp.dom.node.NodeData
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.IBatchCallBack
import io.dcloud.uniapp.interfaces.IDomManager
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.CSSStyleDeclaration
import io.dcloud.uniapp.runtime.DOMRect
import io.dcloud.uniapp.runtime.DrawableContext
import io.dcloud.uniapp.runtime.GetBoundingClientRectAsyncOptions
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.RequestFullscreenOptions
import io.dcloud.uniapp.runtime.TakeSnapshotOptions
import io.dcloud.uniapp.runtime.UniAnimation
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.util.AppTimeTrace
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.Map
import io.dcloud.uts.utsMapOf
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.UniCallbackWrapper

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Document for one native page. Element-style members delegate to the page's body node. The
 * document also keeps an id-keyed map of every node it created, for lookups by id or tag.
 */
class UniNativeDocumentImpl(page: UniNativePageImpl) : IUniNativeDocument {
    override var dir: String? = null
    override var ext: Map<String, Any?> = utsMapOf()
    override var characterSet: String = ""
    override var URL: String? = null
    override var location: String? = null
    override var hidden: Boolean = false
    override var readyState: String? = null
    override var visibilityState: String? = null
    override val previousSibling: UniElement? = null
    override val nextSibling: UniElement? = null
    override val nextElementSibling: UniElement? = null
    override var parentNode: UniElement? = null
    override var parentElement: UniElement? = null
    override var activeElement: UniElement? = null

    override fun <T : View> getAndroidView(): T? {
        return body.getAndroidView()
    }

    override fun <T> getRealDomNodeById(id: String): T? {
        return getNativeElementById(id) as T?
    }

    /**
     * Resets the id counter, so ids handed out after destroy start again at "0".
     */
    override fun destroy() {
        idCounter = 0
        calculatedCallback = null
        isRender = false
        pageNode.destroy()
        nodes.clear()
    }

    /**
     * Only drops the lookup entry. The node itself is not destroyed here.
     */
    fun removeNode(id: String) {
        nodes.remove(id)
    }

    /**
     * Drains callbacks in FIFO order. The size is rechecked each pass, so callbacks added while
     * draining also run in this call.
     */
    override fun onLayoutFinish() {
        while (waitNativeRenderCallBacks.size > 0) {
            waitNativeRenderCallBacks.removeAt(0)()
        }
    }

    /**
     * Runs once per document lifetime: later calls are ignored and their callbacks are dropped.
     * destroy clears isRender, which allows another first render.
     */
    private fun startRenderBatch(callback: (() -> Unit)?) {
        if (!isRender) {
            isRender = true
            calculatedCallback = callback
            AppTimeTrace.getAppTimeInfo(app.appid).getPageTimeInfo(nativePage.pageId).setStartRenderTime(AppTimeTrace.getTimeMillis())
            // Passes no batch callback, so this initial batch never touches isRenderStart.
            domManager.batch(pageNode, null)
        }

    }

    override val uniPage: UniPage
        get() = nativePage.page!!

    override val page: UniPage?
        get() = nativePage.page

    override val androidActivity: Activity?
        get() = nativePage.pageActivity

    var nativePage = page
    var app: UniApp2 = nativePage.app as UniApp2
    val TAG = "UniNativeDocument"
    private var nodes: Map<String, IUniNativeElement> = utsMapOf()
    private var domManager: IDomManager = page.app!!.domManager
    /**
     * Property initializers run in declaration order. The attributes line below reads body, which
     * comes from pageNode, so pageNode must stay declared above it.
     */
    val pageNode: PageNode = PageNode(page, this, domManager as DomManager)
    override var attributes: Map<String, Any?> = body.attributes
    private val waitNativeRenderCallBacks = ArrayList<() -> Unit>()
    private var calculatedCallback: (() -> Unit)? = null
    private var isRender = false
    private var idCounter = 0

    /**
     * Requests a layout batch only when none is in flight, the page is not paused, something is
     * pending and the body has children. isRenderStart is cleared again by renderCallBack on
     * complete or cancel.
     */
    override fun notifyLayout() {
        if (isRenderStart.get()) {
            return
        }
        if (pageNode.isPause()) {
            return
        }
        if (!pageNode.bodyNode.hasUpdates() && !pageNode.isCustomVarNeedUpdate() && !domManager.hasDomTask(
                pageNode
            ) && !pageNode.bodyNode.isDescendantDirty()
        ) {
            return
        }
        if (!pageNode.bodyNode.hasChildNodes()) {
            return
        }
        // Set before scheduling, so a second call made before the batch runs returns early instead
        // of queuing a duplicate batch.
        isRenderStart.set(true)
        // In single-thread mode the UI thread batches directly. Otherwise batching happens on the
        // DOM thread, inline if already there, else posted to the DOM queue.
        if (app.appConfig.singleThread && UniSDKEngine.queueManager.isOnUIThread()) {
            domManager.batch(pageNode, renderCallBack)
        } else {
            if (UniSDKEngine.queueManager.isOnDomThread()) {
                domManager.batch(pageNode, renderCallBack)
            } else {
                UniSDKEngine.queueManager.runOnDomQueue(Runnable {
                    domManager.batch(pageNode, renderCallBack)
                })
            }
        }
    }

    private val isRenderStart = AtomicBoolean(false)
    private val renderCallBack = object : IBatchCallBack {
        override fun complete() {
            isRenderStart.set(false)
        }

        override fun cancel() {
            isRenderStart.set(false)
        }
    }

    fun onFirstCalculateLayoutComplete() {
        // The stored callback is not cleared here, so each call invokes it again until destroy or
        // a new first render replaces it.
        calculatedCallback?.let {
            it()
        }
    }

    fun onRenderAfter() {
        pageNode.onRenderAfter()
    }

    fun dispatchActivityState(key: Int, vararg params: Any?) {
        pageNode.dispatchActivityState(key, *params)
    }

    fun startPullDownRefresh() {
        pageNode.startPullDownRefresh()
    }

    fun stopPullDownRefresh() {
        pageNode.stopPullDownRefresh()
    }

    fun setRefreshBackgroundColor(color: Int) {
        pageNode.setRefreshBackgroundColor(color)
    }

    fun setEnablePullDownRefresh(enable: Boolean) {
        pageNode.setEnablePullDownRefresh(enable)
    }

    fun dispatchTouchEvent(context: Any, event: MotionEvent?) {
        pageNode.proxy.dispatchTouchEvent(context, event)
    }

    fun initPageView(activity: Activity) {
        pageNode.initView(activity)
    }

    override fun findShareElementViewByKey(key: String): View? {
        return pageNode.findShareElementViewByKey(key)
    }

    public override fun findShareElementViewsByKeys(keys: List<String>): List<Pair<View, String>> {
        return pageNode.findShareElementViewsByKeys(keys)
    }

    public override fun findShareElementMapByKeys(keys: List<String>): Map<String, View> {
        return pageNode.findShareElementMapByKeys(keys)
    }

    override val shareElementsView: List<Pair<View, String>>
        get() = pageNode.shareElementsView

    override val shareElementKeys: List<String>
        get() = pageNode.shareElementKeys

    override fun createElement(tagName: String, data: Map<String, Any?>): UniElement {
        // Generated ids are decimal strings of a per-document counter, for example "0", "1", "2".
        val id = (idCounter++).toString()
        return createElement(NodeDataFactory.create(id, tagName, data))
    }

    override fun createElement(tagName: String): UniElement {
        val start = AppTimeTrace.getNanoTime()
        val nodeData = NodeData(tagName)
        nodeData.id = (idCounter++).toString()
        val element = createElement(nodeData)
        // Nanoseconds times 0.000001 gives milliseconds. For example, 2_500_000 ns adds 2.5 to the
        // total.
        pageNode.createNodeTotalTime = pageNode.createNodeTotalTime + ((AppTimeTrace.getNanoTime() - start) * 0.000001)
        return element
    }

    /**
     * The caller supplies the id. If it matches an existing entry, the new node replaces that
     * entry in the map.
     */
    override fun createElement(id: String, tagName: String): UniElement {
        val start = AppTimeTrace.getNanoTime()
        val element = createElement(NodeData(id, tagName))
        pageNode.createNodeTotalTime = pageNode.createNodeTotalTime + ((AppTimeTrace.getNanoTime() - start) * 0.000001)
        return element
    }

    override fun createElement(data: INodeData): UniElement {
        val element: IUniNativeElement =
            domManager.createNode(pageNode, data)
        // Registration is keyed by node id, and the last node created with a given id wins.
        nodes[data.id] = (element)
        return element
    }

    /**
     * With no pending body updates the callback runs synchronously. Otherwise it waits for the
     * next onLayoutFinish.
     */
    override fun waitNativeRender(callback: () -> Unit) {
        if (pageNode.bodyNode.hasUpdates() || pageNode.bodyNode.isDescendantDirty()) {
            waitNativeRenderCallBacks.add(callback)
        } else {
            callback()
        }
    }

    /**
     * Looks up the node id key first. If none is found, it falls back to a linear scan for an "id"
     * attribute equal to the argument and returns the first match in map iteration order.
     */
    override fun getNativeElementById(id: String): IUniNativeElement? {
        var node = nodes[id]
        if (null == node) {
            for (key in nodes.keys) {
                val ele = nodes[key]
                // Map values are never null, since only non-null nodes are stored.
                if (ele!!.attributes.containsKey("id")) {
                    if (UniUtil.getString(ele.attributes["id"]) == id) {
                        node = ele
                        break
                    }
                }
            }
        }
        return node
    }

    override fun startRender() {
        startRender(null)
    }

    /**
     * 开始渲染
     */
    override fun startRender(callback: (()-> Unit)?) {
        if (UniSDKEngine.queueManager.isOnDomThread()) {
            startRenderBatch(callback)
        } else {
            val runnable = Runnable { startRenderBatch(callback) }
            UniSDKEngine.queueManager.runOnDomQueue(runnable)
        }
    }

    /**
     * Comment nodes take ids from the same counter as elements and are registered in the same map,
     * so id lookups and tag scans can return them.
     */
    override fun createComment(text: String): CommentNode {
        val data = NodeData("comment")
        data.id = (idCounter++).toString()
        val node = CommentNode(data, pageNode)
        node.setText(text)
        nodes[data.id] = node
        return node
    }

    override fun createTextNode(data: String): UniElement {
        TODO("Not yet implemented")
    }

    override val childNodes: UTSArray<UniElement>
        get() = body.childNodes
    override val dataset: Map<String, Any?>
        get() = body.dataset
    override val style: CSSStyleDeclaration
        get() = body.style
    override val tagName: String
        get() = body.tagName
    override val classList: UTSArray<String>
        get() = body.classList
    override val offsetWidth: Number
        get() = body.offsetWidth
    override val offsetHeight: Number
        get() = body.offsetHeight
    override val offsetTop: Number
        get() = body.offsetTop
    override val offsetLeft: Number
        get() = body.offsetLeft
    override val scrollWidth: Number
        get() = body.scrollWidth
    override val scrollHeight: Number
        get() = body.scrollHeight
    override val scrollLeft: Number
        get() = body.scrollLeft
    override val scrollTop: Number
        get() = body.scrollTop
    override val innerHTML: String?
        get() = body.innerHTML
    override val boundingClientRect: DOMRect
        get() = body.boundingClientRect
    override val containerView: View?
        get() = defaultView

    override fun hasAttribute(attName: String): Boolean {
        return body.hasAttribute(attName)
    }

    override val defaultView: View?
        get() = pageNode.frameView

    override fun getAnyAttribute(attributeName: String): Any? {
        return body.getAttribute(attributeName)
    }
    override fun getAttribute(attributeName: String): String? {
        return body.getAttribute(attributeName)
    }
    override fun setAnyAttribute(name: String, value: Any) {
        body.setAnyAttribute(name, value)
    }
    override fun setAttribute(name: String, value: String) {
        body.setAttribute(name, value)
    }
    override fun removeAttribute(attrName: String) {
        body.removeAttribute(attrName)
    }
    override fun insertBefore(child: UniElement, anchor: UniElement?): UniElement {
        return body.insertBefore(child, anchor)
    }
    override fun insertBefore(newChild: UniElement): UniElement {
        return body.insertBefore(newChild)
    }
    override fun appendChild(aChild: UniElement) {
        body.appendChild(aChild)
    }
    override fun removeChild(child: UniElement): UniElement {
        return body.removeChild(child)
    }
    override fun getBoundingClientRectAsync(clientRectObject: GetBoundingClientRectAsyncOptions?): UTSPromise<DOMRect>? {
        return body.getBoundingClientRectAsync(clientRectObject)
    }
    override fun querySelector(selector: String): UniElement? {
        return body.querySelector(selector)
    }
    override fun querySelectorAll(selector: String): UTSArray<UniElement> {
        return body.querySelectorAll(selector)
    }
    override fun takeSnapshot(options: TakeSnapshotOptions) {
        body.takeSnapshot(options)
    }
    override fun <T : UniEvent, R> addEventListener(type: String, listener: (T) -> R): UniCallbackWrapper {
       return body.addEventListener(type, listener)
    }
    override fun removeEventListener(type: String, callbackWrapper: UniCallbackWrapper) {
        body.removeEventListener(type, callbackWrapper)
    }
    override fun dispatchEvent(type: String, event: UniEvent) {
        body.dispatchEvent(type, event)
    }
    /**
     * Uses the event's own type as the dispatch type.
     */
    override fun dispatchEvent(event: UniEvent) {
        body.dispatchEvent(event.type, event)
    }
    override fun focus() {
        body.focus()
    }
    override fun blur() {
        body.blur()
    }
    override fun updateStyle(style: Map<String, Any?>) {
        body.updateStyle(style)
    }
    override fun updatePageStyle(style: Map<String, Any?>) {
        pageNode.updatePageStyle(style)
    }
    override fun runAsyncDomTask(function: (() -> Any?), callback: ((Any?) -> Unit)) {
        pageNode.getDomManager().runAsyncDomTask(function, callback)
    }
    val domJsonObject: UTSJSONObject
        get() = pageNode.bodyNode.domJsonObject
    val domJson: String
        get() = pageNode.bodyNode.domJson
    override val nodeId: String
        get() = body.nodeId
    override val nodeName: String
        get() = body.nodeName
    override fun scrollTo(x: Number, y: Number) {
        body.scrollTo(x, y)
    }
    override fun scrollBy(x: Number, y: Number) {
        body.scrollBy(x, y)
    }
    override fun setClassList(value: UTSArray<String>) {
        body.setClassList(value)
    }
    override fun setScrollTop(value: Number) {
        body.setScrollTop(value)
    }
    override fun setScrollLeft(value: Number) {
        body.setScrollLeft(value)
    }
    /**
     * The tag name comparison ignores case. The result covers every registered node, not only
     * those attached under body.
     */
    override fun getElementsByTagName(name: String): List<UniElement> {
        val rst = ArrayList<UniElement>()
        for (key in nodes.keys) {
            if (name.equals(this.nodes[key]?.tagName, true)) {
                nodes[key]?.let {
                    rst.add(it)
                }
            }
        }
        return rst
    }
    /**
     * Matches only on the "id" attribute, never on the node id key, and returns the first match
     * found.
     */
    override fun getElementById(id: String): UniElement? {
        for (key in nodes.keys) {
            if (nodes[key]!!.attributes.containsKey("id")) {
                if (UniUtil.getString(nodes[key]!!.attributes["id"]) == id) {
                    return nodes[key]!!
                }
            }
        }
        return null;
    }

    override fun append(vararg nodes: UniElement) {
    }

    override fun prepend(vararg nodes: UniElement) {
    }

    override fun remove() {
    }

    override fun animate(keyframes: Any, options: Any): UniAnimation? {
        return null
    }

    override val body: UniElement
        get() = pageNode.bodyNode
    override val drawableContext: DrawableContext
        get() = TODO("Not yet implemented")
    override fun onLayoutStart() {
    }

    override fun requestFullscreen(option: RequestFullscreenOptions?) {

    }

    override val firstChild: UniElement?
        get() = body.firstChild

    override val lastChild: UniElement?
        get() = body.lastChild

    override val childElementCount: Int
        get() = children.size

    override val firstElementChild: UniElement?
        get() = body.firstChild

    override val lastElementChild: UniElement?
        get() = body.lastChild

    override val children: UTSArray<UniElement>
        get() = body.children

}
