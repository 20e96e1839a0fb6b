package io.dcloud.apicompat

import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.IUniNativeApp
import io.dcloud.uniapp.dom.flexbox.FlexEdge
import io.dcloud.uniapp.dom.node.BodyNode
import io.dcloud.uniapp.dom.node.CommentNode
import io.dcloud.uniapp.dom.node.NodeData
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.IBatchCallBack
import io.dcloud.uniapp.interfaces.IDomManager
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniTextElementImpl
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.component.IContainerComponent
import io.dcloud.uniapp.ui.view.UniView
import io.dcloud.uts.Map
import java.util.concurrent.ConcurrentHashMap

/**
 * The DOM side of every page of an app. Elements are built from the ComponentRegistry and kept in
 * their flex tree at once; everything that touches views is queued per page and done by batch:
 * styles, layout (FlexNode.calculateLayout on the body), then on the UI queue the component work
 * in order (queued tasks first, then new components, their styles, attributes, events and frames).
 * The first batch that reaches views ends the page's creation (onCreateFinish) and starts its
 * frame loop, which batches again whenever the document has updates.
 */
class DomManager(app: IUniNativeApp?) : IDomManager {

    val renderManager = RenderManager(app)

    private class PageState {
        val tasks = ArrayList<() -> Unit>()
        val componentActions = HashMap<String, MutableList<(IComponent) -> Unit>>()
        var paused = false
        var stopped = false
        var incomplete = false
        var waitingForContainer = false
        var renderMaxCount = IDomManager.RENDER_MAX_COUNT
    }

    private val states = ConcurrentHashMap<String, PageState>()

    private fun state(pageId: String): PageState = states.getOrPut(pageId) { PageState() }

    private val queueManager get() = UniSDKEngine.queueManager

    private fun addTask(pageId: String, task: () -> Unit) {
        val state = state(pageId)
        synchronized(state) {
            state.tasks.add(task)
        }
    }

    override fun createBodyNode(pageNode: PageNode, nodeData: INodeData?): IUniNativeElement {
        renderManager.registerPage(pageNode)
        val data = nodeData ?: NodeData("body")
        val body = BodyNode(data, pageNode)
        body.nodeTypeName = data.name
        renderManager.registerNode(pageNode.pageId, body)
        return body
    }

    override fun createNode(pageNode: PageNode, nodeData: INodeData?): IUniNativeElement {
        val data = nodeData ?: NodeData(ComponentRegistry.DEFAULT_TYPE)
        val tag = data.name.lowercase()
        val node: UniElementImpl = if (tag == "comment") {
            CommentNode(data, pageNode)
        } else {
            ComponentRegistry.instance.getNode(tag)!!.createNode(data, pageNode)
        }
        node.nodeTypeName = data.name
        if (pageNode.nodeCount == 0) {
            pageNode.firstCreateNodeTime = io.dcloud.uniapp.util.AppTimeTrace.getTimeMillis()
        }
        pageNode.nodeCount++
        renderManager.registerNode(pageNode.pageId, node)
        return node
    }

    /**
     * Registers an element built outside the document (e.g. an image made in code).
     */
    fun registerElement(node: UniElementImpl, data: INodeData) {
        node.__id = data.id
        renderManager.registerNode(node.pageNode.pageId, node)
    }

    /**
     * Puts a child into its parent's flex tree at index; its component is made by the next batch.
     */
    fun insertNode(pageNode: PageNode, newChild: UniElementImpl, parent: UniElementImpl, index: Int, refElement: UniElementImpl?) {
        parent.addChildAt(newChild, index)
        newChild.markUpdated()
        renderManager.registerNode(pageNode.pageId, newChild)
    }

    /**
     * Detaches the child's component from the parent's in the next batch; with destroy the
     * component is destroyed and the subtree leaves the registries. The callback runs at once.
     */
    fun removeNodeWithCallback(pageId: String, child: UniElementImpl, parent: UniElementImpl, destroy: Boolean, callback: (() -> Unit)?) {
        val component = child.getComponent()
        val parentComponent = parent.getComponent()
        if (component != null) {
            addTask(pageId) {
                parentComponent?.removeChildComponent(component)
                if (destroy) {
                    component.destroy()
                }
            }
        }
        if (destroy) {
            renderManager.unregisterTree(pageId, child)
        }
        callback?.invoke()
    }

    fun patchStyles(pageId: String, node: UniElementImpl, deltaStyle: Map<String, Any?>, parentNeedUpdateLayout: Boolean) {
        val component = node.getComponent() ?: return
        node.componentStyle.putAll(deltaStyle)
        val styles = ElementUtils.copyMap(deltaStyle)
        addTask(pageId) { component.updateComponentStyles(styles) }
        node.markUpdated()
    }

    fun patchAttrs(pageId: String, node: UniElementImpl, deltaAttrs: Map<String, Any?>, parentNeedUpdateLayout: Boolean) {
        val component = node.getComponent() ?: return
        node.componentAttrs.putAll(deltaAttrs)
        val attrs = ElementUtils.copyMap(deltaAttrs)
        addTask(pageId) { component.updateComponentAttrs(attrs) }
        node.markUpdated()
    }

    /**
     * Tells the element's component about a new listener type; a component made later gets all
     * the element's types when it is made.
     */
    fun addEventType(node: UniElementImpl, type: String) {
        val component = node.getComponent() ?: return
        addTask(node.pageNode.pageId) { component.addEvent(type) }
    }

    /**
     * Runs action on the element's component on the UI queue: with the next batch, or once the
     * component has been made.
     */
    fun executeOnComponent(pageId: String, node: UniElementImpl, action: (IComponent) -> Unit) {
        val component = node.getComponent()
        if (component != null) {
            addTask(pageId) { action(component) }
        } else {
            val state = state(pageId)
            synchronized(state) {
                state.componentActions.getOrPut(node.__id) { ArrayList() }.add(action)
            }
        }
    }

    /**
     * The parent element, e.g. the list of a sticky section.
     */
    fun findNode(node: UniElementImpl): UniElementImpl? = node.getParent()

    override fun hasDomTask(pageNode: PageNode): Boolean {
        val state = states[pageNode.pageId] ?: return false
        synchronized(state) {
            return state.tasks.isNotEmpty() || state.incomplete
        }
    }

    override fun clearTaskByPageId(pageNode: PageNode) {
        states.remove(pageNode.pageId)
        renderManager.removePage(pageNode.pageId)
    }

    override fun runAsyncDomTask(action: () -> Any, action2: (Any) -> Unit) {
        queueManager.runOnDomQueue(Runnable {
            val result = action()
            queueManager.runOnUIQueue(Runnable { action2(result) })
        })
    }

    override fun onResume() {
        for (pageNode in states.keys.mapNotNull { renderManager.findPage(it) }) {
            pageNode.document.notifyLayout()
        }
    }

    override fun onPause() {
    }

    override fun onDestroy() {
        states.clear()
    }

    fun pause(pageId: String) {
        state(pageId).paused = true
    }

    fun restart(pageId: String) {
        val state = state(pageId)
        state.paused = false
        if (state.stopped) {
            state.stopped = false
            renderManager.findPage(pageId)?.let { pageNode ->
                queueManager.runOnUIQueue(Runnable { pageNode.proxy.getRenderContainerView()?.startFrameRateControl() })
            }
        }
        renderManager.findPage(pageId)?.document?.notifyLayout()
    }

    /**
     * Stops the page's frame loop; restart starts it again.
     */
    fun stop(pageId: String) {
        state(pageId).stopped = true
        renderManager.findPage(pageId)?.let { pageNode ->
            queueManager.runOnUIQueue(Runnable { pageNode.proxy.getRenderContainerView()?.destroy() })
        }
    }

    /**
     * How many new components one batch makes at most (RENDER_MIN_COUNT..RENDER_MAX_COUNT); the
     * rest follow in the next frames.
     */
    fun setRenderMaxCount(pageId: String, count: Int) {
        state(pageId).renderMaxCount = count.coerceIn(IDomManager.RENDER_MIN_COUNT, IDomManager.RENDER_MAX_COUNT)
    }

    override fun batch(pageNode: PageNode, callback: IBatchCallBack?) {
        batch(pageNode, null, false, callback)
    }

    override fun batch(pageNode: PageNode, node: IUniNativeElement?, sync: Boolean, callback: IBatchCallBack?) {
        val state = state(pageNode.pageId)
        val body = pageNode.bodyNode
        if (pageNode.isPause || state.paused || body.isDestroy()) {
            callback?.cancel()
            return
        }
        pageNode.batching = true
        if (CustomVarHelper.needsUpdate(pageNode)) {
            CustomVarHelper.update(pageNode)
        }
        // A given element that already has its component is brought up to date alone, with its subtree.
        val root = (node as? UniElementImpl)?.takeIf { it !== body && it.getComponent() != null } ?: body
        prepare(root)
        val metrics = pageNode.proxy.context.resources.displayMetrics
        val width = if (pageNode.styleWidth > 0f) pageNode.styleWidth else metrics.widthPixels.toFloat()
        val height = if (pageNode.styleHeight > 0f) pageNode.styleHeight else metrics.heightPixels.toFloat()
        body.calculateLayout(width, height)
        pageNode.onCalculateLayoutComplete()

        val container = pageNode.proxy.getRenderContainerView()
        if (container == null) {
            // No activity yet: the views wait for the page's container, whose first size reaches
            // the page's size listeners.
            pageNode.batching = false
            callback?.complete()
            if (!state.waitingForContainer) {
                state.waitingForContainer = true
                pageNode.addSizeChangedListener(object : (Float, Float) -> Unit {
                    override fun invoke(width: Float, height: Float) {
                        if (!state.waitingForContainer) return
                        state.waitingForContainer = false
                        queueManager.runOnDomQueue(Runnable {
                            pageNode.removeSizeChangedListener(this)
                            if (states[pageNode.pageId] === state) {
                                batch(pageNode, null)
                            }
                        })
                    }
                })
            }
            return
        }

        val ops = ArrayList<() -> Unit>()
        synchronized(state) {
            ops.addAll(state.tasks)
            state.tasks.clear()
        }
        val created = ArrayList<IComponent>()
        val budget = intArrayOf(state.renderMaxCount)
        val complete = collect(pageNode, state, root, root.getParent()?.getComponent(), ops, created, budget)
        state.incomplete = !complete
        val first = !pageNode.isCreateFinish
        pageNode.batching = false

        val render = Runnable {
            for (op in ops) {
                op()
            }
            for (component in created) {
                component.onRenderFinish()
            }
            if (first) {
                container.startFrameRateControl()
            }
        }
        // sync: the views change before batch returns when it is called on the UI thread.
        if (sync && queueManager.isOnUIThread()) render.run() else queueManager.runOnUIQueue(render)
        if (first) {
            pageNode.onCreateFinish()
        }
        pageNode.document.onLayoutFinish()
        pageNode.document.onRenderAfter()
        callback?.complete()
    }

    /**
     * Applies pending props and runs the layoutBefore hooks, parents first.
     */
    private fun prepare(node: UniElementImpl) {
        if (!node.isInitProps()) {
            node.initProps()
        }
        node.layoutBefore()
        for (child in node.getChildNodes()) {
            (child as? UniElementImpl)?.let { prepare(it) }
        }
    }

    /**
     * Queues the component work of node and its subtree; false when the budget of new components
     * ran out and part of the tree waits for the next batch. Virtual elements (comments, sticky
     * sections) and text nested in text get no component: a virtual element's children attach to
     * the component of its parent.
     */
    private fun collect(
        pageNode: PageNode, state: PageState, node: UniElementImpl, parentComponent: IComponent?,
        ops: MutableList<() -> Unit>, created: MutableList<IComponent>, budget: IntArray
    ): Boolean {
        if (node.isVirtualNode || (node is UniTextElementImpl && node.isTextChild)) {
            var complete = true
            if (node.isVirtualNode) {
                for (child in node.getChildNodes()) {
                    val childNode = child as? UniElementImpl ?: continue
                    if (!collect(pageNode, state, childNode, parentComponent, ops, created, budget)) {
                        complete = false
                    }
                }
            }
            node.layoutAfter()
            node.markUpdateSeen()
            return complete
        }
        var component = node.getComponent()
        val isNew = component == null
        if (component == null) {
            if (budget[0] <= 0) {
                return false
            }
            budget[0]--
            component = renderManager.createComponent(pageNode, node) ?: return true
            node.setComponent(component)
            created.add(component)
        }
        val comp: IComponent = component
        if (isNew || !node.isRendererAppendParent()) {
            if (parentComponent == null) {
                ops.add { if (!comp.hasHostView()) comp.createComponentHostView() }
            } else {
                val anchor = node.getParent()?.let { nextAttachedSibling(it, node) }
                ops.add {
                    parentComponent.addChildComponent(comp, anchor)
                    if (parentComponent is IContainerComponent) {
                        parentComponent.createChildViewAt(comp)
                    } else if (!comp.hasHostView()) {
                        comp.createComponentHostView()
                    }
                }
            }
            node.setRendererAppendParent(true)
        }
        if (isNew) {
            for (type in node.getEvents()) {
                ops.add { comp.addEvent(type) }
            }
            val actions = synchronized(state) { state.componentActions.remove(node.__id) }
            actions?.forEach { action -> ops.add { action(comp) } }
        }
        // componentStyle/componentAttrs keep all the element's values (the component reads them
        // back through its data); they are sent whole to a component that has not rendered yet.
        if (node.componentStyle.isNotEmpty() && (isNew || !comp.isRenderFinish)) {
            val styles = ElementUtils.copyMap(node.componentStyle)
            ops.add { comp.updateComponentStyles(styles) }
        }
        if (node.componentAttrs.isNotEmpty() && (isNew || !comp.isRenderFinish)) {
            val attrs = ElementUtils.copyMap(node.componentAttrs)
            ops.add { comp.updateComponentAttrs(attrs) }
        }
        if (isNew || node.hasNewLayout()) {
            val id = node.__id
            val x = node.getLayoutX()
            val y = node.getLayoutY()
            val w = node.getLayoutWidth()
            val h = node.getLayoutHeight()
            // The layout places a node from its parent's border edge; a UniView host places its
            // children from its padding edge, so the parent's padding and border come off.
            val parent = node.getParent()
            val dx = parent?.let { it.getLayoutPadding(FlexEdge.LEFT) + it.getLayoutBorder(FlexEdge.LEFT) } ?: 0f
            val dy = parent?.let { it.getLayoutPadding(FlexEdge.TOP) + it.getLayoutBorder(FlexEdge.TOP) } ?: 0f
            ops.add {
                val inset = parentComponent?.hostView is UniView
                pageNode.proxy.updateLayout(id, if (inset) x - dx else x, if (inset) y - dy else y, w, h)
            }
        }
        val extraBefore = node.getData()
        node.layoutAfter()
        // Data prepared by the layout (a text's Layout) reaches a component made before it.
        val extra = node.getData()
        if (!isNew && extra != null && extra !== extraBefore) {
            ops.add { comp.updateExtra(extra) }
        }
        var complete = true
        for (child in node.getChildNodes()) {
            val childNode = child as? UniElementImpl ?: continue
            if (!collect(pageNode, state, childNode, comp, ops, created, budget)) {
                complete = false
            }
        }
        node.markUpdateSeen()
        return complete
    }

    private fun nextAttachedSibling(parent: UniElementImpl, node: UniElementImpl): IComponent? {
        val siblings = parent.getChildNodes()
        val index = siblings.indexOf(node)
        for (i in index + 1 until siblings.size) {
            val sibling = siblings[i] as? UniElementImpl ?: continue
            val component = sibling.getComponent()
            if (component != null && sibling.isRendererAppendParent()) {
                return component
            }
        }
        return null
    }
}
