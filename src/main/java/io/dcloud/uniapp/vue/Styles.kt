package io.dcloud.uniapp.vue

import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UniCallbackWrapper

internal typealias StyleSheet = Map<String, Map<String, Map<String, Any?>>>

/**
 * What the renderer keeps about each element it created: its place in the tree (so styles can
 * match ancestors without asking the native tree), its classes and sheets, the inline style, the
 * declarations last sent to the element, and its event invokers.
 */
internal class ElementRecord(val el: UniElement, val tag: String) {
    var parent: UniElement? = null
    val children = ArrayList<UniElement>()
    var isComment = false
    var id: String? = null
    var classes: List<String> = emptyList()
    var sheets: List<StyleSheet> = emptyList()
    var inlineStyle: kotlin.collections.Map<String, Any?> = emptyMap()
    var hidden = false
    var applied: kotlin.collections.Map<String, Any?> = emptyMap()
    val invokers = HashMap<String, Pair<Invoker, UniCallbackWrapper>>()
}

internal val elementRecords = IdentityWeakMap<UniElement, ElementRecord>()

internal fun recordOf(el: UniElement?): ElementRecord? = if (el == null) null else elementRecords[el]

internal fun ensureRecord(el: UniElement, tag: String = ""): ElementRecord {
    var r = elementRecords[el]
    if (r == null) {
        r = ElementRecord(el, tag)
        elementRecords[el] = r
    }
    return r
}

internal fun splitClasses(cls: String): List<String> = cls.split(' ', '\t', '\n').filter { it.isNotEmpty() }

private fun selectorClasses(part: String): List<String> = part.split('.').filter { it.isNotEmpty() }

/**
 * How specific sel is for the element of record r, or -1 when it does not match. sel is the
 * sheet's ancestor key: "" (no condition), ".a .b " (descendant of .a, then .b), or with a last
 * part without a trailing space (".a .b.c" read as ".a" ancestor and ".b.c" on the element
 * itself, as ".tabs .actived" for a "tab-item" that also has class "actived").
 */
internal fun matchSelector(sel: String, r: ElementRecord): Int {
    if (sel.isEmpty()) {
        return 1
    }
    val parts = sel.split(' ').filter { it.isNotEmpty() }
    val selfPart = if (sel.endsWith(" ")) null else parts.lastOrNull()
    val ancestorParts = if (selfPart == null) parts else parts.dropLast(1)
    var spec = 1
    if (selfPart != null) {
        val req = selectorClasses(selfPart)
        if (!r.classes.containsAll(req)) return -1
        spec += req.size
    }
    var anc = recordOf(r.parent)
    for (part in ancestorParts.asReversed()) {
        val req = selectorClasses(part)
        while (anc != null && !anc.classes.containsAll(req)) {
            anc = recordOf(anc.parent)
        }
        if (anc == null) return -1
        spec += req.size
        anc = recordOf(anc.parent)
    }
    return spec
}

/**
 * The declarations the element's classes select in its sheets. More specific selectors win;
 * between equals, the later sheet (the component's own, after the app's) wins.
 */
internal fun classStyleOf(r: ElementRecord): kotlin.collections.Map<String, Any?> {
    class Entry(val spec: Int, val order: Int, val decls: Map<String, Any?>)
    val entries = ArrayList<Entry>()
    var order = 0
    for (sheet in r.sheets) {
        for (cls in r.classes) {
            val bySel = sheet.get(cls) ?: continue
            for ((sel, decls) in bySel) {
                val spec = matchSelector(sel, r)
                if (spec >= 0) {
                    entries.add(Entry(spec, order, decls))
                }
                order++
            }
        }
    }
    entries.sortWith(compareBy<Entry>({ it.spec }, { it.order }))
    val res = LinkedHashMap<String, Any?>()
    for (e in entries) {
        res.putAll(e.decls)
    }
    return res
}

/**
 * Sends the element the difference between what its classes, inline style and v-show now give
 * and what it was sent before; a dropped declaration is sent as "".
 */
internal fun applyStyles(r: ElementRecord) {
    if (r.isComment) {
        return
    }
    val target = LinkedHashMap<String, Any?>(classStyleOf(r))
    target.putAll(r.inlineStyle)
    if (r.hidden) {
        target["display"] = "none"
    }
    val diff = Map<String, Any?>()
    for ((k, v) in target) {
        if (!r.applied.containsKey(k) || r.applied[k] != v) {
            diff.put(k, v)
        }
    }
    for (k in r.applied.keys) {
        if (!target.containsKey(k)) {
            diff.put(k, "")
        }
    }
    r.applied = target
    if (diff.isNotEmpty()) {
        r.el.updateStyle(diff)
    }
}

/**
 * Restyles r and everything under it (after a class change, which ancestor selectors below may
 * depend on).
 */
internal fun applyStylesDeep(r: ElementRecord) {
    applyStyles(r)
    for (child in ArrayList(r.children)) {
        val cr = recordOf(child) ?: continue
        applyStylesDeep(cr)
    }
}

fun isCommentNode(el: UniElement?): Boolean = recordOf(el)?.isComment == true

private fun matchesSimpleSelector(r: ElementRecord, selector: String): Boolean {
    val sel = selector.trim()
    return when {
        sel.startsWith(".") -> r.classes.containsAll(selectorClasses(sel))
        sel.startsWith("#") -> r.id == sel.substring(1)
        else -> r.tag == sel
    }
}

/**
 * Collects el and its descendants that match selector (".class", "#id" or a tag), depth first;
 * without all, stops at the first match.
 */
fun getValidNodes(el: UniElement, selector: String, out: UTSArray<UniElement>, all: Boolean = false) {
    val r = recordOf(el) ?: return
    if (!r.isComment && matchesSimpleSelector(r, selector)) {
        out.push(el)
        if (!all) return
    }
    for (child in ArrayList(r.children)) {
        if (!all && out.size > 0) return
        getValidNodes(child, selector, out, all)
    }
}
