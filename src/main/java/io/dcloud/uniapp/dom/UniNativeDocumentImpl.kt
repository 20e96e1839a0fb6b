/*
 * Implements a page's document on top of a PageNode: most element-style members forward to the
 * page's body node, while the document itself creates elements, registers them by id and drives
 * layout batches through the DOM manager. Generated node ids come from a per-document counter that
 * destroy resets. startRender runs the initial batch at most once until destroy, and keeps a
 * callback that onFirstCalculateLayoutComplete later runs. notifyLayout starts later batches only
 * when the body has pending work, and an atomic flag lets one such batch run at a time. Callbacks
 * given to waitNativeRender wait in a queue until onLayoutFinish drains it.
 */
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

class UniNativeDocumentImpl(page: UniNativePageImpl) : IUniNativeDocument {
    override var dir: String? = null
    /**
     * Each getExt call returns this same map, so entries a caller adds stay on the document.
     */
    private val ext: Map<String, Any?> = utsMapOf()
    override var characterSet: String = ""
    override var URL: String? = null
    override var location: String? = null
    override var hidden: Boolean = false
    override var readyState: String? = null
    override var visibilityState: String? = null
    override fun getPreviousSibling(): UniElement? = null
    override fun getNextSibling(): UniElement? = null
    override fun getNextElementSibling(): UniElement? = null
    override fun getParentNode(): UniElement? = null
    override fun getParentElement(): UniElement? = null
    override var activeElement: UniElement? = null

    override fun getExt(): Map<String, Any?> = ext

    override fun <T : View> getAndroidView(): T? {
        return getBody().getAndroidView<T>()
    }

    /**
     * The cast to T is unchecked, so a mismatched T only fails where the caller uses the result;
     * the lookup itself is getNativeElementById.
     */
    override fun <T> getRealDomNodeById(id: String): T? {
        return getNativeElementById(id) as T?
    }

    /**
     * Resetting idCounter makes generated ids restart at "0", and clearing isRender lets a later
     * startRender run its batch again.
     */
    override fun destroy() {
        idCounter = 0
        calculatedCallback = null
        isRender = false
        pageNode.destroy()
        nodes.clear()
    }

    /**
     * Only drops the registry entry; the node stays wherever it sits in the tree.
     */
    fun removeNode(id: String) {
        nodes.remove(id)
    }

    /**
     * The size is checked on every pass, so callbacks queued while draining also run before this
     * returns, oldest first.
     */
    override fun onLayoutFinish() {
        while (waitNativeRenderCallBacks.size > 0) {
            waitNativeRenderCallBacks.removeAt(0)()
        }
    }

    /**
     * isRender keeps this to one run per document lifetime. The batch gets a null callback, so it
     * never touches isRenderStart. The !! calls throw NullPointerException if no time info exists
     * for this app or page.
     */
    private fun startRenderBatch(callback: (() -> Unit)?) {
        if (!isRender) {
            isRender = true
            calculatedCallback = callback
            AppTimeTrace.getAppTimeInfo(app.getAppid())!!.getPageTimeInfo(nativePage.pageId)!!.startRenderTime = AppTimeTrace.getTimeMillis()
            domManager.batch(pageNode, null)
        }

    }

    /**
     * Throws if the page is null; getPage is the nullable form.
     */
    override fun getUniPage(): UniPage = nativePage.page!!

    override fun getPage(): UniPage? = nativePage.page

    override fun getAndroidActivity(): Activity? = nativePage.pageActivity

    var nativePage = page
    var app: UniApp2 = nativePage.app as UniApp2
    val TAG = "UniNativeDocument"
    /**
     * Registry of created nodes keyed by node id, filled by createElement and createComment,
     * trimmed by removeNode and emptied by destroy.
     */
    private var nodes: Map<String, IUniNativeElement> = utsMapOf()
    private var domManager: IDomManager = page.app!!.domManager
    /**
     * Property initializers run in declaration order, so while PageNode's constructor runs, the
     * fields declared below this line still hold their default values.
     */
    override val pageNode: PageNode = PageNode(page, this, domManager as DomManager)
    private val waitNativeRenderCallBacks = ArrayList<() -> Unit>()
    /**
     * Set by the first startRenderBatch and run by onFirstCalculateLayoutComplete.
     */
    private var calculatedCallback: (() -> Unit)? = null
    private var isRender = false
    /**
     * Supplies ids "0", "1", "2"… to createElement(tagName), createElement(tagName, data),
     * createComment and createTextNode; the overloads that take an id leave it untouched.
     */
    private var idCounter = 0

    /**
     * Gives up early when a batch is already running, the page is paused, nothing is dirty, or the
     * body is empty.
     */
    override fun notifyLayout() {
        if (isRenderStart.get()) {
            return
        }
        if (pageNode.isPause) {
            return
        }
        // Any one pending source is enough: body updates, custom variables, queued DOM tasks or a
        // dirty descendant.
        if (!pageNode.bodyNode.hasUpdates() && !pageNode.isCustomVarNeedUpdate() && !domManager.hasDomTask(
                pageNode
            ) && !pageNode.bodyNode.isDescendantDirty()
        ) {
            return
        }
        // A body with no children never gets a batch, even when it is dirty.
        if (!pageNode.bodyNode.hasChildNodes()) {
            return
        }
        // The get() check above is only a fast path; this compareAndSet is what lets just one of
        // several racing threads start the batch.
        if (!isRenderStart.compareAndSet(false, true)) {
            return
        }
        // In single-thread mode the batch runs on the UI thread. Otherwise it runs directly when
        // already on the DOM thread, or is posted to the DOM queue.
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
    /**
     * complete and cancel both clear the flag, so a canceled batch does not block later
     * notifyLayout calls.
     */
    private val renderCallBack = object : IBatchCallBack {
        override fun complete() {
            isRenderStart.set(false)
        }

        override fun cancel() {
            isRenderStart.set(false)
        }
    }

    /**
     * The callback is not cleared here, so each call runs it again until destroy sets it to null.
     */
    fun onFirstCalculateLayoutComplete() {
        calculatedCallback?.let {
            it()
        }
    }

    fun onRenderAfter() {
        pageNode.onRenderAfter()
    }

    /**
     * This method and the pull-down refresh, touch and view setup methods below forward unchanged
     * to pageNode.
     */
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

    /**
     * On a new document the first generated id is "0" and the next is "1". This path adds nothing
     * to createNodeTotalTime.
     */
    override fun createElement(tagName: String, data: Map<String, Any?>): UniElement {
        val id = (idCounter++).toString()
        return createElement(NodeDataFactory.create(id, tagName, data))
    }

    /**
     * Nanoseconds are turned into milliseconds, so a 2,500,000 ns creation adds 2.5 to
     * createNodeTotalTime.
     */
    override fun createElement(tagName: String): UniElement {
        val start = AppTimeTrace.getNanoTime()
        val nodeData = NodeData(tagName)
        nodeData.id = (idCounter++).toString()
        val element = createElement(nodeData)
        pageNode.createNodeTotalTime = pageNode.createNodeTotalTime + ((AppTimeTrace.getNanoTime() - start) * 0.000001)
        return element
    }

    /**
     * Uses the caller's id and leaves idCounter unchanged.
     */
    override fun createElement(id: String, tagName: String): UniElement {
        val start = AppTimeTrace.getNanoTime()
        val element = createElement(NodeData(id, tagName))
        pageNode.createNodeTotalTime = pageNode.createNodeTotalTime + ((AppTimeTrace.getNanoTime() - start) * 0.000001)
        return element
    }

    /**
     * Every createElement overload ends here. A duplicate id replaces the earlier registry entry.
     */
    override fun createElement(data: INodeData): UniElement {
        val element: IUniNativeElement =
            domManager.createNode(pageNode, data)
        nodes[data.id] = (element)
        return element
    }

    /**
     * Does not request a layout itself; a queued callback only runs once onLayoutFinish is called.
     */
    override fun waitNativeRender(callback: () -> Unit) {
        if (pageNode.bodyNode.hasUpdates() || pageNode.bodyNode.isDescendantDirty()) {
            waitNativeRenderCallBacks.add(callback)
        } else {
            callback()
        }
    }

    /**
     * Matching a node id wins over matching an "id" attribute. For example, "5" returns the node
     * registered under key "5", even if another node has id="5". Otherwise this returns the first
     * attribute match in map order.
     */
    override fun getNativeElementById(id: String): IUniNativeElement? {
        var node = nodes[id]
        if (null == node) {
            for (key in nodes.keys) {
                val ele = nodes[key]
                if (ele!!.getAttributes().containsKey("id")) {
                    if (UniUtil.getString(ele.getAttributes()["id"]) == id) {
                        node = ele
                        break
                    }
                }
            }
        }
        return node
    }

    override fun startRender() {
        startRenderOnDom(null)
    }

    override fun startRender(callback: () -> Unit) {
        startRenderOnDom(callback)
    }

    /**
     * 开始渲染
     */
    private fun startRenderOnDom(callback: (()-> Unit)?) {
        // Both paths run startRenderBatch on the DOM thread, so isRender and calculatedCallback
        // are only touched there.
        if (UniSDKEngine.queueManager.isOnDomThread()) {
            startRenderBatch(callback)
        } else {
            val runnable = Runnable { startRenderBatch(callback) }
            UniSDKEngine.queueManager.runOnDomQueue(runnable)
        }
    }

    /**
     * Skips domManager.createNode and builds the CommentNode directly, but still registers it so
     * id lookups can find it.
     */
    override fun createComment(text: String): CommentNode {
        val data = NodeData("comment")
        data.id = (idCounter++).toString()
        val node = CommentNode(data, pageNode)
        node.text = text
        nodes[data.id] = node
        return node
    }

    /**
     * There are no bare text nodes: the text goes into the value of a text element.
     */
    override fun createTextNode(data: String): UniElement {
        val nodeData = NodeData((idCounter++).toString(), "text", utsMapOf<String, Any?>("value" to data), utsMapOf())
        return createElement(nodeData)
    }

    /**
     * Document-level queries here report the body node's values, not the page node's.
     */
    override fun getChildNodes(): UTSArray<UniElement> = getBody().getChildNodes()
    override fun getDataset(): Map<String, Any?> = getBody().getDataset()
    override fun getStyle(): CSSStyleDeclaration = getBody().getStyle()
    override fun getTagName(): String = getBody().getTagName()
    override fun getClassList(): UTSArray<String> = getBody().getClassList()
    override fun getAttributes(): Map<String, Any?> = getBody().getAttributes()
    override fun getOffsetWidth(): Number = getBody().getOffsetWidth()
    override fun getOffsetHeight(): Number = getBody().getOffsetHeight()
    override fun getOffsetTop(): Number = getBody().getOffsetTop()
    override fun getOffsetLeft(): Number = getBody().getOffsetLeft()
    override fun getScrollWidth(): Number? = getBody().getScrollWidth()
    override fun getScrollHeight(): Number? = getBody().getScrollHeight()
    override fun getScrollLeft(): Number = getBody().getScrollLeft()
    override fun getScrollTop(): Number = getBody().getScrollTop()
    override fun getInnerHTML(): String = getBody().getInnerHTML()
    override fun getBoundingClientRect(): DOMRect = getBody().getBoundingClientRect()
    /**
     * containerView and defaultView both return pageNode's frameView.
     */
    override val containerView: View?
        get() = defaultView

    override fun hasAttribute(attName: String): Boolean {
        return getBody().hasAttribute(attName)
    }

    override val defaultView: View?
        get() = pageNode.frameView

    override fun getAnyAttribute(attributeName: String): Any? {
        return getBody().getAttribute(attributeName)
    }
    override fun getAttribute(attributeName: String): String? {
        return getBody().getAttribute(attributeName)
    }
    override fun setAnyAttribute(name: String, value: Any?) {
        getBody().setAnyAttribute(name, value)
    }
    override fun setAttribute(name: String, value: String) {
        getBody().setAttribute(name, value)
    }
    override fun removeAttribute(attrName: String) {
        getBody().removeAttribute(attrName)
    }
    override fun insertBefore(child: UniElement, anchor: UniElement?): UniElement? {
        return getBody().insertBefore(child, anchor)
    }
    override fun insertBefore(newChild: UniElement): UniElement? {
        return getBody().insertBefore(newChild)
    }
    override fun appendChild(aChild: UniElement) {
        getBody().appendChild(aChild)
    }
    override fun removeChild(child: UniElement): UniElement? {
        return getBody().removeChild(child)
    }
    override fun getBoundingClientRectAsync(clientRectObject: GetBoundingClientRectAsyncOptions?): UTSPromise<DOMRect>? {
        return getBody().getBoundingClientRectAsync(clientRectObject)
    }
    override fun querySelector(selector: String): UniElement? {
        return getBody().querySelector(selector)
    }
    override fun querySelectorAll(selector: String): UTSArray<UniElement> {
        return getBody().querySelectorAll(selector)
    }
    override fun takeSnapshot(options: TakeSnapshotOptions) {
        getBody().takeSnapshot(options)
    }
    override fun <T : UniEvent, R> addEventListener(type: String, callback: (event: T) -> R): UniCallbackWrapper {
       return getBody().addEventListener(type, callback)
    }
    override fun removeEventListener(type: String, callbackWrapper: UniCallbackWrapper) {
        getBody().removeEventListener(type, callbackWrapper)
    }
    override fun dispatchEvent(type: String, value: UniEvent) {
        getBody().dispatchEvent(type, value)
    }
    override fun dispatchEvent(value: UniEvent) {
        // Uses the event's own type as the dispatch type.
        getBody().dispatchEvent(value.type, value)
    }
    override fun focus() {
        getBody().focus()
    }
    override fun blur() {
        getBody().blur()
    }
    override fun updateStyle(map: Map<String, Any?>) {
        getBody().updateStyle(map)
    }
    override fun updatePageStyle(style: Map<String, Any?>) {
        pageNode.updatePageStyle(style)
    }
    /**
     * Goes through pageNode's domManager rather than this document's domManager field.
     */
    override fun runAsyncDomTask(fn: () -> Any, callback: (Any) -> Unit) {
        pageNode.domManager.runAsyncDomTask(fn, callback)
    }
    /**
     * Both forms serialize only the body subtree.
     */
    val domJsonObject: UTSJSONObject
        get() = pageNode.bodyNode.getDomJsonObject()
    val domJson: String
        get() = pageNode.bodyNode.getDomJson()
    override fun getNodeId(): String = getBody().getNodeId()
    override fun getNodeName(): String = getBody().getNodeName()
    override fun scrollTo(x: Number, y: Number) {
        getBody().scrollTo(x, y)
    }
    override fun scrollBy(x: Number, y: Number) {
        getBody().scrollBy(x, y)
    }
    override fun setClassList(value: UTSArray<String>) {
        getBody().setClassList(value)
    }
    override fun setScrollTop(value: Number) {
        getBody().setScrollTop(value)
    }
    override fun setScrollLeft(value: Number) {
        getBody().setScrollLeft(value)
    }
    /**
     * Scans the registry rather than the tree, comparing without regard to case. Nodes that were
     * created but never inserted, or detached without removeNode, are included.
     */
    override fun getElementsByTagName(name: String): List<UniElement> {
        val rst = ArrayList<UniElement>()
        for (key in nodes.keys) {
            if (name.equals(this.nodes[key]?.getTagName(), true)) {
                nodes[key]?.let {
                    rst.add(it)
                }
            }
        }
        return rst
    }
    /**
     * Unlike getNativeElementById, this matches only the "id" attribute and never the node id key.
     */
    override fun getElementById(id: String): UniElement? {
        for (key in nodes.keys) {
            if (nodes[key]!!.getAttributes().containsKey("id")) {
                if (UniUtil.getString(nodes[key]!!.getAttributes()["id"]) == id) {
                    return nodes[key]!!
                }
            }
        }
        return null;
    }

    /**
     * Appends in the given order, so the last argument ends up as the body's last child.
     */
    override fun append(vararg nodes: UniElement) {
        for (node in nodes) {
            getBody().appendChild(node)
        }
    }

    /**
     * The nodes keep their order, before the body's current first child.
     */
    override fun prepend(vararg nodes: UniElement) {
        // Captured once before the loop; reading it again each pass would put every node before
        // the previous one and reverse their order.
        val first = getBody().getFirstChild()
        for (node in nodes) {
            getBody().insertBefore(node, first)
        }
    }

    /**
     * Does nothing on a document.
     */
    override fun remove() {
    }

    override fun animate(keyframes: Any, options: Any): UniAnimation? {
        return getBody().animate(keyframes, options)
    }

    /**
     * Almost every element member of this class resolves through this body node.
     */
    override fun getBody(): UniElement = pageNode.bodyNode
    override fun getDrawableContext(): DrawableContext = getBody().getDrawableContext()
    /**
     * Left empty; layout work is handled by notifyLayout and onLayoutFinish.
     */
    override fun onLayoutStart() {
    }

    override fun requestFullscreen(option: RequestFullscreenOptions?) {
        getBody().requestFullscreen(option)
    }

    override fun getFirstChild(): UniElement? = getBody().getFirstChild()

    override fun getLastChild(): UniElement? = getBody().getLastChild()

    /**
     * Counts getChildren of the body, while firstElementChild and lastElementChild return the same
     * nodes as getFirstChild and getLastChild.
     */
    override val childElementCount: Int
        get() = getChildren().size

    override val firstElementChild: UniElement?
        get() = getBody().getFirstChild()

    override val lastElementChild: UniElement?
        get() = getBody().getLastChild()

    override fun getChildren(): UTSArray<UniElement> = getBody().getChildren()

}
