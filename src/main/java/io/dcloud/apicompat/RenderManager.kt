package io.dcloud.apicompat

import android.view.View
import android.view.ViewParent
import io.dcloud.uniapp.appframe.IUniNativeApp
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniPageEvent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.component.IContainerComponent
import java.util.concurrent.ConcurrentHashMap

/**
 * Per app: the pages' elements and components by id, component creation through the
 * ComponentRegistry, host view work on the component tree, and events coming back from views.
 */
class RenderManager(private val app: IUniNativeApp?) {
    private val pages = ConcurrentHashMap<String, PageNode>()
    private val nodes = ConcurrentHashMap<String, ConcurrentHashMap<String, UniElementImpl>>()
    private val components = ConcurrentHashMap<String, ConcurrentHashMap<String, IComponent>>()

    fun getApp(): IUniNativeApp? = app

    fun registerPage(pageNode: PageNode) {
        pages[pageNode.pageId] = pageNode
    }

    fun findPage(pageId: String): PageNode? = pages[pageId]

    fun registerNode(pageId: String, node: UniElementImpl) {
        nodes.getOrPut(pageId) { ConcurrentHashMap() }[node.__id] = node
    }

    fun findNode(pageId: String, id: String): UniElementImpl? = nodes[pageId]?.get(id)

    fun findComponent(pageId: String, id: String): IComponent? = components[pageId]?.get(id)

    /**
     * Builds the component of an element (the element's tag decides the class) and registers it.
     * Virtual elements (comments) get none.
     */
    fun createComponent(pageNode: PageNode, node: UniElementImpl): IComponent? {
        if (node.isVirtualNode) {
            return null
        }
        val wrapper = ComponentRegistry.instance.getComponent(node.getTypeName().lowercase()) ?: return null
        val component = wrapper.createComponent(pageNode.proxy, node)
        components.getOrPut(pageNode.pageId) { ConcurrentHashMap() }[node.__id] = component
        return component
    }

    /**
     * Drops an element and its subtree from the registries.
     */
    fun unregisterTree(pageId: String, node: UniElementImpl) {
        nodes[pageId]?.remove(node.__id)
        components[pageId]?.remove(node.__id)
        for (child in node.getChildNodes()) {
            (child as? UniElementImpl)?.let { unregisterTree(pageId, it) }
        }
    }

    fun removePage(pageId: String) {
        pages.remove(pageId)
        nodes.remove(pageId)
        components.remove(pageId)
    }

    /**
     * Attaches child to parent: the child is added to the parent's children and its host view is
     * created and added to the parent's view, and so are the missing views of its subtree. With
     * replace, a child attached elsewhere is moved.
     */
    fun createHostViewRecursive(parent: IComponent?, child: IComponent?, replace: Boolean) {
        if (child == null) {
            return
        }
        if (parent == null) {
            if (!child.hasHostView()) {
                child.createComponentHostView()
            }
            createChildViews(child)
            return
        }
        if (replace && child.parent !== parent) {
            child.parent?.removeChildComponent(child)
        }
        if (child.parent !== parent) {
            parent.addChildComponent(child, null)
        }
        if (parent is IContainerComponent) {
            parent.createChildViewAt(child)
        } else if (!child.hasHostView()) {
            child.createComponentHostView()
        }
        createChildViews(child)
    }

    /**
     * A child without a view gets one; a child whose view still sits in a view its parent
     * component no longer hosts (the parent's view was made anew) is moved into the new one.
     */
    private fun createChildViews(component: IComponent) {
        for (i in 0 until component.getChildCount()) {
            val child = component.getChildAt(i) ?: continue
            if (component is IContainerComponent && (!child.hasHostView() || isStale(child.hostView?.parent, component.hostView))) {
                component.createChildViewAt(child)
            }
            createChildViews(child)
        }
    }

    private fun isStale(parentView: ViewParent?, host: View?): Boolean {
        var p = parentView ?: return false
        while (p !== host) {
            p = p.parent ?: return true
        }
        return false
    }

    /**
     * Detaches a component from its parent, keeping the component.
     */
    fun deleteChildHostView(child: IComponent?) {
        child?.parent?.removeChildComponent(child)
    }

    /**
     * Drops the host views of a component and of every descendant.
     */
    fun deleteHostViewRecursive(component: IComponent?) {
        if (component == null) {
            return
        }
        for (i in component.getChildCount() - 1 downTo 0) {
            deleteHostViewRecursive(component.getChildAt(i))
        }
        component.deleteHostView()
    }

    /**
     * Puts newComponent where oldComponent is in the parent and detaches the old one.
     */
    fun replaceComponentView(oldComponent: IComponent?, newComponent: IComponent?) {
        if (oldComponent == null || newComponent == null) {
            return
        }
        val parent = oldComponent.parent ?: return
        newComponent.parent?.removeChildComponent(newComponent)
        parent.addChildComponent(newComponent, oldComponent)
        if (parent is IContainerComponent) {
            parent.createChildViewAt(newComponent)
        }
        parent.removeChildComponent(oldComponent)
    }

    /**
     * An event from a component's view goes to its element (listeners, bubbling), on the DOM queue.
     */
    fun dispatchComponentEvent(pageId: String, id: String, type: String, value: UniEvent) {
        val node = findNode(pageId, id) ?: return
        onDom { node.dispatchEvent(type, value) }
    }

    fun dispatchPageEvent(pageId: String, type: String, value: UniEvent) {
        val pageNode = pages[pageId] ?: return
        if (value is UniPageEvent) {
            onDom { pageNode.page.dispatchPageEvent(type, value) }
        }
    }

    private fun onDom(block: () -> Unit) {
        val queueManager = io.dcloud.uniapp.UniSDKEngine.queueManager
        if (queueManager.isOnDomThread()) {
            block()
        } else {
            queueManager.runOnDomQueue(Runnable { block() })
        }
    }
}
