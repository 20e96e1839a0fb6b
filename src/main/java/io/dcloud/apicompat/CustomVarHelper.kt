package io.dcloud.apicompat

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uts.Map
import java.lang.ref.WeakReference

/**
 * CSS custom properties: an element defines "--name" in its style and its descendants (or itself)
 * read it with var(--name[, fallback]). A change of a definition marks the defining element dirty
 * on its page; the next batch re-applies every var() style below it.
 */
object CustomVarHelper {
    private val VAR = Regex("var\\(\\s*(--[A-Za-z0-9_-]+)\\s*(?:,\\s*([^()]*(?:\\([^()]*\\))?[^()]*))?\\)")

    fun needsUpdate(pageNode: PageNode): Boolean {
        return pageNode.customVarDefinedNodeDirtyList.isNotEmpty() || pageNode.customVarValueNodeDirtyList.isNotEmpty()
    }

    fun usesVar(value: Any?): Boolean = value is String && value.contains("var(--")

    /**
     * Stores a definition and marks the element dirty on its page.
     */
    fun define(el: UniElementImpl, name: String, value: Any?) {
        if (el.customVarDefinedMap[name] == value) {
            return
        }
        el.customVarDefinedMap[name] = value
        if (!el.customVarDefinedNameDirtyList.contains(name)) {
            el.customVarDefinedNameDirtyList.add(name)
        }
        el.pageNode.customVarDefinedNodeDirtyList.add(WeakReference(el))
    }

    /**
     * Remembers a var() style of the element so it can be resolved again later.
     */
    fun track(el: UniElementImpl, key: String, value: String) {
        el.customVarStyleMap[key] = arrayListOf(CustomVarStyle(key, value))
    }

    /**
     * Replaces each var(--name) by the nearest definition on the element or its ancestors, else
     * by the fallback. Names defined nowhere stay as written (the layout engine knows
     * --status-bar-height).
     */
    fun resolve(el: UniElementImpl, value: String): String {
        return VAR.replace(value) { m ->
            val name = m.groupValues[1]
            val fallback = m.groups[2]?.value?.trim()
            lookup(el, name)?.toString() ?: fallback?.let { resolve(el, it) } ?: m.value
        }
    }

    private fun lookup(el: UniElementImpl, name: String): Any? {
        var node: UniElementImpl? = el
        while (node != null) {
            if (node.customVarDefinedMap.containsKey(name)) {
                return node.customVarDefinedMap[name]
            }
            node = node.getParent()
        }
        return null
    }

    /**
     * Re-applies the var() styles below every dirty definition, then clears the dirty lists.
     */
    fun update(pageNode: PageNode) {
        val roots = pageNode.customVarDefinedNodeDirtyList.mapNotNull { it.get() } +
            pageNode.customVarValueNodeDirtyList.mapNotNull { it.get() }
        pageNode.customVarDefinedNodeDirtyList.clear()
        pageNode.customVarValueNodeDirtyList.clear()
        for (root in roots.distinct()) {
            root.customVarDefinedNameDirtyList.clear()
            reapply(root)
        }
        pageNode.customVarResolvedLastModityTag++
    }

    private fun reapply(el: UniElementImpl) {
        if (el.customVarStyleMap.isNotEmpty()) {
            val styles = Map<String, Any?>()
            for ((key, list) in el.customVarStyleMap) {
                list.lastOrNull()?.let { styles[key] = it.value }
            }
            el.setStyleMap(styles)
        }
        for (child in el.getChildNodes()) {
            (child as? UniElementImpl)?.let { reapply(it) }
        }
    }
}
