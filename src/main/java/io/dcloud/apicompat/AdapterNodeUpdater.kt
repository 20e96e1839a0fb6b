package io.dcloud.apicompat

import android.view.View
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.component.IContainerComponent

/**
 * Rebinds a recycled item view from the node it showed to the node it is bound to now: the
 * components of both subtrees are paired in tree order (same component class, same child index),
 * each view passes from the old component to the new one, which applies its own styles,
 * attributes, layout and extra data (a text's layout) to it; old children without a partner lose their views, new children
 * without one get views of their own.
 */
object AdapterNodeUpdater {
    class Change(val from: IComponent, val to: IComponent) {
        var view: View? = null
    }

    class Changes(val pairs: List<Change>, val dropped: List<IComponent>, val added: List<Pair<IComponent, IComponent>>)

    fun diffNodes(oldNode: UniElementImpl, newNode: UniElementImpl): Changes {
        val pairs = ArrayList<Change>()
        val dropped = ArrayList<IComponent>()
        val added = ArrayList<Pair<IComponent, IComponent>>()
        val from = oldNode.getComponent()
        val to = newNode.getComponent()
        if (from != null && to != null && from !== to && from.hostView != null && from.javaClass == to.javaClass) {
            pair(from, to, pairs, dropped, added)
        }
        return Changes(pairs, dropped, added)
    }

    private fun pair(
        from: IComponent, to: IComponent, pairs: MutableList<Change>,
        dropped: MutableList<IComponent>, added: MutableList<Pair<IComponent, IComponent>>
    ) {
        pairs.add(Change(from, to))
        val fromCount = from.getChildCount()
        val toCount = to.getChildCount()
        for (i in 0 until maxOf(fromCount, toCount)) {
            val a = if (i < fromCount) from.getChildAt(i) else null
            val b = if (i < toCount) to.getChildAt(i) else null
            if (a != null && b != null && a.hostView != null && a.javaClass == b.javaClass) {
                pair(a, b, pairs, dropped, added)
            } else {
                a?.let { dropped.add(it) }
                b?.let { added.add(to to it) }
            }
        }
    }

    /** Takes the views from the old components and drops the views the new ones had. */
    fun resetNodes(proxy: PageProxy, changes: Changes) {
        for (component in changes.dropped) {
            proxy.deleteHostViewRecursive(component.id)
        }
        for (change in changes.pairs) {
            change.view = change.from.hostView
            change.from.replaceHostView(null)
        }
        for (change in changes.pairs) {
            change.to.deleteHostView()
        }
    }

    /** Hands the views to the new components, parents first, and builds the views of new children. */
    fun updateNodes(proxy: PageProxy, containerId: String, newNode: UniElementImpl, changes: Changes) {
        for (change in changes.pairs) {
            change.to.replaceHostView(change.view)
            change.to.componentData.extraData?.let { change.to.updateExtra(it) }
        }
        for ((parent, child) in changes.added) {
            proxy.createHostViewRecursive(parent.id, child.id, false)
        }
    }

    fun commitNodes(proxy: PageProxy, changes: Changes) {
        changes.pairs.firstOrNull()?.view?.requestLayout()
    }

    fun collectChanges(oldNode: UniElementImpl, newNode: UniElementImpl): Changes = diffNodes(oldNode, newNode)

    fun prepareChanges(proxy: PageProxy, changes: Changes) = resetNodes(proxy, changes)

    fun applyChanges(proxy: PageProxy, containerId: String, newNode: UniElementImpl, changes: Changes) =
        updateNodes(proxy, containerId, newNode, changes)

    fun finishChanges(proxy: PageProxy, changes: Changes) = commitNodes(proxy, changes)
}
