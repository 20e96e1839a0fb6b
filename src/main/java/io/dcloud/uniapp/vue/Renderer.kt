/*
 * Renders vnode trees into UniElement containers. render patches a container's previous root
 * against a new one, and patch dispatches by vnode type to comment, fragment, component and
 * element handlers that mount, update or unmount. Parent and sibling lookups go through side
 * records that hostInsert and hostRemove keep in step with native inserts and removals, and that
 * style application reads. Each component gets an instance, resolved props and attrs, and a
 * reactive effect whose queued job re-renders its subtree; a parent-driven update reaches it
 * through instance.next. Mounted, updated and unmounted hooks are queued as post-flush callbacks,
 * which render flushes before it returns.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.runtime.UniDocument
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.vue.shared.EMPTY_OBJ
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uniapp.vue.shared.camelize
import io.dcloud.uniapp.vue.shared.hasChanged
import io.dcloud.uniapp.vue.shared.hyphenate
import io.dcloud.uniapp.vue.shared.invokeArrayFns
import io.dcloud.uniapp.vue.shared.isFunction
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA

/**
 * For each container, the root vnode last rendered into it. render reads this as the old tree and
 * drops it on unmount.
 */
private val containerRoots = IdentityWeakMap<UniElement, VNode>()

/**
 * Sheets a fall-through class brings from the parent that wrote it, per root vnode.
 */
private val extraSheets = IdentityWeakMap<VNode, List<StyleSheet>>()

/**
 * Values an unset declared prop took, per instance, so a default factory runs once.
 */
private val propsDefaults = IdentityWeakMap<ComponentInternalInstance, Map<String, Any?>>()

/**
 * Mounts vnode into container, patches it against what was rendered there before, or (vnode
 * null) unmounts that. Mounted hooks and post watchers run before it returns.
 */
fun render(document: UniDocument, vnode: VNode?, container: UniElement) {
    // Creates the container's record first, so elements mounted below it can point to it as their
    // parent.
    ensureRecord(container)
    val prev = containerRoots[container]
    if (vnode == null) {
        if (prev != null) {
            unmount(prev, null, true)
            containerRoots.remove(container)
        }
    } else {
        // With prev null this is a first mount. Otherwise patch diffs the old root against the new
        // one, or replaces it.
        patch(prev, vnode, container, null, null, document)
        containerRoots[container] = vnode
    }
    // Runs pre-flush and then post-flush callbacks, so the mounted hooks queued during patch have
    // run by the time render returns.
    flushPreFlushCbs()
    flushPostFlushCbs()
}

/**
 * A matching type and key means the vnode is patched in place. Two "view" vnodes with keys 1 and 2
 * are replaced instead.
 */
private fun isSameVNodeType(n1: VNode, n2: VNode): Boolean = n1.type == n2.type && n1.key == n2.key

private fun patch(n1: VNode?, n2: VNode, container: UniElement, anchor: UniElement?, parentComponent: ComponentInternalInstance?, doc: UniDocument) {
    // The same vnode object needs no work; childVNodes keeps normalized children in place, so a
    // reused child compares identical.
    if (n1 === n2) {
        return
    }
    var old = n1
    var anc = anchor
    // On a mismatch, the next host node is read before the old tree is removed, so the new tree
    // mounts in the old tree's position.
    if (old != null && !isSameVNodeType(old, n2)) {
        anc = getNextHostNode(old)
        unmount(old, parentComponent, true)
        old = null
    }
    val type = n2.type
    when {
        type === Comment -> processComment(old, n2, container, anc, doc)
        type === Fragment -> processFragment(old, n2, container, anc, parentComponent, doc)
        // Any other type is treated as a native element, with type.toString() as its tag.
        type is CreateVueComponent -> processComponent(old, n2, container, anc, parentComponent, doc)
        else -> processElement(old, n2, container, anc, parentComponent, doc)
    }
    val ref = n2.ref
    // The ref is set after processing, so it receives the mounted element or proxy. If only the
    // old vnode had a ref, that ref is cleared.
    if (ref != null) {
        setRef(ref, n2, false)
    } else if (old?.ref != null) {
        setRef(old.ref!!, old, true)
    }
}

@Suppress("UNCHECKED_CAST")
private fun setRef(atom: VNodeNormalizedRefAtom, vnode: VNode, isUnmount: Boolean) {
    // A component vnode exposes its proxy and any other vnode its element. On unmount the ref is
    // set to null.
    val value: Any? = if (isUnmount) null else (vnode.component?.proxy ?: vnode.el)
    val r = atom.r
    if (r is Ref<*>) {
        (r as Ref<Any?>).value = value
    } else if (r is String) {
        val owner = atom.i
        // The shared EMPTY_OBJ placeholder is replaced by the instance's own map before the first
        // write.
        if (owner.refs === EMPTY_OBJ) {
            owner.refs = Map()
        }
        owner.refs.set(r, value)
    }
}

private fun hostInsert(el: UniElement, parent: UniElement, anchor: UniElement?) {
    if (anchor != null) {
        parent.insertBefore(el, anchor)
    } else {
        parent.appendChild(el)
    }
    // Mirrors the native insert in the records: the element is placed before anchor in the
    // parent's list, or at the end when anchor is null or not listed.
    val pr = ensureRecord(parent)
    val r = ensureRecord(el)
    // The element leaves its old list before idx is computed, so a move within the same parent
    // leaves no duplicate entry.
    recordOf(r.parent)?.children?.remove(el)
    r.parent = parent
    val idx = if (anchor == null) -1 else pr.children.indexOf(anchor)
    if (idx >= 0) pr.children.add(idx, el) else pr.children.add(el)
}

private fun hostRemove(el: UniElement) {
    val r = recordOf(el)
    // An element with no recorded parent is left alone.
    val parent = r?.parent ?: return
    parent.removeChild(el)
    recordOf(parent)?.children?.remove(el)
    r.parent = null
}

/**
 * Answers from the records: the entry after el in its parent's list, or null if el is last or has
 * no record.
 */
private fun hostNextSibling(el: UniElement?): UniElement? {
    val r = recordOf(el) ?: return null
    val siblings = recordOf(r.parent)?.children ?: return null
    val i = siblings.indexOf(el)
    return if (i >= 0 && i + 1 < siblings.size) siblings[i + 1] else null
}

private fun getNextHostNode(vnode: VNode): UniElement? {
    val c = vnode.component
    if (c != null) {
        val sub = c.subTree
        // A component's position comes from its rendered subtree.
        return if (sub != null) getNextHostNode(sub) else hostNextSibling(vnode.el)
    }
    // A fragment uses its end marker, so the node found is the one after the whole fragment.
    return hostNextSibling(vnode.anchor ?: vnode.el)
}

private fun createCommentElement(doc: UniDocument, text: String): UniElement {
    val el = doc.createComment(text) as UniElement
    ensureRecord(el, "#comment").isComment = true
    return el
}

private fun processComment(n1: VNode?, n2: VNode, container: UniElement, anchor: UniElement?, doc: UniDocument) {
    if (n1 == null) {
        // Only a new comment creates a node. An existing comment passes its element on and does
        // not update its text.
        val el = createCommentElement(doc, (n2.children as? String) ?: "")
        n2.el = el
        hostInsert(el, container, anchor)
    } else {
        n2.el = n1.el
    }
}

private fun processFragment(n1: VNode?, n2: VNode, container: UniElement, anchor: UniElement?, parentComponent: ComponentInternalInstance?, doc: UniDocument) {
    if (n1 == null) {
        // A fragment is bracketed by two empty comments. Children are inserted before the end
        // marker, so they land between the two.
        val start = createCommentElement(doc, "")
        val end = createCommentElement(doc, "")
        n2.el = start
        n2.anchor = end
        hostInsert(start, container, anchor)
        hostInsert(end, container, anchor)
        mountChildren(n2, container, end, parentComponent, doc)
    } else {
        n2.el = n1.el
        n2.anchor = n1.anchor
        // textEl is null here, so string children of a fragment are written nowhere.
        patchChildren(n1, n2, container, n2.anchor, parentComponent, doc, null)
    }
}

/**
 * Children as vnodes: null and false become comments, strings text, nested arrays fragments. The
 * array is rewritten in place so the next patch compares the same vnode objects.
 */
@Suppress("UNCHECKED_CAST")
private fun childVNodes(vnode: VNode): UTSArray<Any?>? {
    // Children that are not an array, such as null, a string or a slot map, give null.
    val children = vnode.children as? UTSArray<Any?> ?: return null
    for (i in 0 until children.size) {
        val c = children[i]
        if (c !is VNode) {
            children[i] = normalizeVNode(c)
        }
    }
    return children
}

internal fun normalizeVNode(child: Any?): VNode {
    return when (child) {
        is VNode -> child
        // null, true and false all become comment vnodes. Any other non-vnode value becomes a
        // "text" element, so 3 renders the text "3".
        null, is Boolean -> _cC()
        is UTSArray<*> -> _cE(Fragment, null, child)
        else -> _cE("text", null, child.toString())
    }
}

private fun mountChildren(vnode: VNode, container: UniElement, anchor: UniElement?, parentComponent: ComponentInternalInstance?, doc: UniDocument, start: Int = 0) {
    val children = childVNodes(vnode) ?: return
    // start lets patchChildren mount only the new children beyond the common length.
    for (i in start until children.size) {
        patch(null, children[i] as VNode, container, anchor, parentComponent, doc)
    }
}

private fun unmountChildren(children: Any?, parentComponent: ComponentInternalInstance?, doRemove: Boolean) {
    if (children !is UTSArray<*>) {
        return
    }
    // Iterates over a copy of the children array.
    for (c in ArrayList(children)) {
        if (c is VNode) unmount(c, parentComponent, doRemove)
    }
}

private fun setElementText(el: UniElement, text: String) {
    // Text content is set as the element's "value" attribute.
    el.setAnyAttribute("value", text)
}

/**
 * Index-based: the first min(old, new) children are patched in place, the rest mounted or
 * unmounted. textEl is the element whose text value string children go to (null for a fragment).
 */
private fun patchChildren(n1: VNode, n2: VNode, container: UniElement, anchor: UniElement?, parentComponent: ComponentInternalInstance?, doc: UniDocument, textEl: UniElement?) {
    val c1 = n1.children
    val c2 = n2.children
    // New children are handled as one of three cases: text, an array, or nothing.
    if (c2 is String) {
        if (c1 is UTSArray<*>) {
            unmountChildren(c1, parentComponent, true)
        }
        // The text is written only when textEl exists and differs from the old children, so going
        // from "a" to "a" writes nothing.
        if (textEl != null && c1 != c2) {
            setElementText(textEl, c2)
        }
    } else if (c2 is UTSArray<*>) {
        val newChildren = childVNodes(n2)!!
        if (c1 is UTSArray<*>) {
            // Old [A,B,C] against new [A',B'] patches two pairs and unmounts C. Old [A] against
            // new [A',B'] patches one pair and mounts B' from index 1.
            val common = Math.min(c1.size, newChildren.size)
            for (i in 0 until common) {
                patch(c1[i] as VNode, newChildren[i] as VNode, container, anchor, parentComponent, doc)
            }
            if (c1.size > newChildren.size) {
                for (i in common until c1.size) {
                    unmount(c1[i] as VNode, parentComponent, true)
                }
            } else {
                mountChildren(n2, container, anchor, parentComponent, doc, common)
            }
        } else {
            // Going from text to an array clears the text first.
            if (c1 is String && textEl != null) {
                setElementText(textEl, "")
            }
            mountChildren(n2, container, anchor, parentComponent, doc)
        }
    } else {
        // With no new children, the old vnodes are unmounted or the old text is cleared.
        if (c1 is UTSArray<*>) {
            unmountChildren(c1, parentComponent, true)
        } else if (c1 is String && textEl != null) {
            setElementText(textEl, "")
        }
    }
}

private fun appStylesOf(owner: ComponentInternalInstance?): StyleSheet? {
    return try {
        // An uninitialized lateinit anywhere along the chain throws
        // UninitializedPropertyAccessException, which counts as no app sheet.
        owner?.appContext?.app?.type?.options?.styles
    } catch (e: UninitializedPropertyAccessException) {
        null
    }
}

private fun ownStylesOf(owner: ComponentInternalInstance?): StyleSheet? {
    return try {
        owner?.styles
    } catch (e: UninitializedPropertyAccessException) {
        null
    }
}

/**
 * The sheets an element's classes are looked up in: the app's, those a fall-through class brings
 * from the parent, and the owning component's own.
 */
private fun sheetsFor(vnode: VNode): List<StyleSheet> {
    // Sheets are listed as app, then fall-through, then the owner's own. The owner is
    // hostInstance; without one, only fall-through sheets are listed.
    val list = ArrayList<StyleSheet>()
    val owner = vnode.hostInstance
    appStylesOf(owner)?.let { list.add(it) }
    extraSheets[vnode]?.let { list.addAll(it) }
    ownStylesOf(owner)?.let { list.add(it) }
    return list
}

private fun isReservedProp(key: String): Boolean {
    return key == "key" || key == "ref" || key == "ref_key" || key == "ref_for" || key == "ref_in_for" || key == ""
}

/**
 * "on" followed by a non-lowercase character, so onClick and on1 count but onclick does not.
 */
private fun isOn(key: String): Boolean = key.length > 2 && key.startsWith("on") && !key[2].isLowerCase()

private fun eventName(key: String): String {
    // onClick becomes "click" and onTouchStart becomes "touchStart".
    val name = key.substring(2)
    return name[0].lowercaseChar() + name.substring(1)
}

/**
 * Applies one prop to a native element; class and style only update the record, the caller
 * applies the styles.
 */
private fun patchProp(el: UniElement, r: ElementRecord, key: String, next: Any?, owner: ComponentInternalInstance?) {
    when {
        key == "class" -> {
            // The class value is normalized by _nC, split into a list, stored in the record and
            // set as the native class list.
            r.classes = splitClasses(_nC(next))
            el.setClassList(UTSArray(*r.classes.toTypedArray()))
        }
        // Style is only stored here; mountElement and patchElement call applyStyles after all
        // props are patched.
        key == "style" -> r.inlineStyle = _nS(next)
        isReservedProp(key) -> {}
        isOn(key) -> patchEvent(el, r, key, next, owner)
        else -> {
            if (key == "id") {
                r.id = next?.toString()
            }
            // A null value removes the attribute, which is how patchElement clears props that are
            // missing from the new props.
            if (next == null) {
                el.removeAttribute(key)
            } else {
                el.setAnyAttribute(key, next)
            }
        }
    }
}

/**
 * One native listener per event; a changed handler only swaps the invoker's value.
 */
private fun patchEvent(el: UniElement, r: ElementRecord, key: String, next: Any?, owner: ComponentInternalInstance?) {
    val existing = r.invokers[key]
    // A replaced handler only changes the invoker's value, so the native listener stays attached.
    if (next != null && existing != null) {
        existing.first.value = next
    } else if (next != null) {
        val invoker = Invoker(owner)
        invoker.value = next
        val wrapper = el.addEventListener(eventName(key), fun(e: UniEvent): Any? {
            return invoker.invoke(e)
        })
        // The wrapper returned by addEventListener is kept, because removing the listener needs
        // that same wrapper.
        r.invokers[key] = Pair(invoker, wrapper)
    } else if (existing != null) {
        el.removeEventListener(eventName(key), existing.second)
        r.invokers.remove(key)
    }
}

private fun processElement(n1: VNode?, n2: VNode, container: UniElement, anchor: UniElement?, parentComponent: ComponentInternalInstance?, doc: UniDocument) {
    if (n1 == null) {
        mountElement(n2, container, anchor, parentComponent, doc)
    } else {
        patchElement(n1, n2, parentComponent, doc)
    }
}

private fun mountElement(vnode: VNode, container: UniElement, anchor: UniElement?, parentComponent: ComponentInternalInstance?, doc: UniDocument) {
    val tag = vnode.type.toString()
    val el = doc.createElement(tag)
    vnode.el = el
    val r = ensureRecord(el, tag)
    // The parent is known before the element is inserted, so its styles and its children's can
    // match ancestor selectors right away.
    r.parent = container
    // Sheets are assigned before applyStyles below reads them.
    r.sheets = sheetsFor(vnode)
    val owner = vnode.hostInstance ?: parentComponent
    val props = vnode.props
    if (props != null) {
        for ((k, v) in props) {
            patchProp(el, r, k, v, owner)
        }
    }
    // The created and beforeMount hooks run after props are set and before the first applyStyles,
    // so v-show can mark the element hidden before it is inserted.
    invokeDirectiveHook(vnode, null, el, "created")
    invokeDirectiveHook(vnode, null, el, "beforeMount")
    applyStyles(r)
    val children = vnode.children
    if (children is String) {
        setElementText(el, children)
    } else if (children is UTSArray<*>) {
        // Array children mount into el with no anchor, so they are appended in order.
        mountChildren(vnode, el, null, parentComponent, doc)
    }
    // The element is inserted after its children, so the subtree enters the container complete.
    hostInsert(el, container, anchor)
    if (vnode.dirs.size > 0) {
        queuePostFlushCb { invokeDirectiveHook(vnode, null, el, "mounted") }
    }
}

private fun patchElement(n1: VNode, n2: VNode, parentComponent: ComponentInternalInstance?, doc: UniDocument) {
    val el = n1.el!!
    n2.el = el
    val r = ensureRecord(el)
    val owner = n2.hostInstance ?: parentComponent
    r.sheets = sheetsFor(n2)
    // EMPTY_OBJ stands in for missing props, so both loops below can run.
    val oldProps = n1.props ?: EMPTY_OBJ
    val newProps = n2.props ?: EMPTY_OBJ
    val oldClasses = r.classes
    for ((k, v) in newProps) {
        val prev = oldProps.get(k)
        // class and style always go through patchProp; other keys only do when hasChanged reports
        // a difference.
        if (k == "class" || k == "style" || hasChanged(v, prev)) {
            patchProp(el, r, k, v, owner)
        }
    }
    // Keys dropped from the new props are patched with null: attributes are removed and listeners
    // detached.
    for (k in oldProps.keys) {
        if (!newProps.containsKey(k)) {
            patchProp(el, r, k, null, owner)
        }
    }
    invokeDirectiveHook(n2, n1, el, "beforeUpdate")
    // When the classes changed, styles are reapplied deeply, since descendants may match ancestor
    // selectors through them; otherwise only this element is restyled.
    if (oldClasses != r.classes) {
        applyStylesDeep(r)
    } else {
        applyStyles(r)
    }
    // Element children get el as textEl and a null anchor, so newly mounted children are appended.
    patchChildren(n1, n2, el, null, parentComponent, doc, el)
    if (n2.dirs.size > 0) {
        queuePostFlushCb { invokeDirectiveHook(n2, n1, el, "updated") }
    }
}

/**
 * Calls hook name of each directive on vnode with (el, binding, vnode, prevVNode), without
 * tracking; oldValue comes from prevVNode's binding at the same position.
 */
private fun invokeDirectiveHook(vnode: VNode, prevVNode: VNode?, el: UniElement, name: String) {
    val bindings = vnode.dirs
    for (i in 0 until bindings.size) {
        val binding = bindings[i]
        // oldValue is matched by position. With dirs [vShow] both times, oldValue is the previous
        // vShow value.
        if (prevVNode != null && i < prevVNode.dirs.size) {
            binding.oldValue = prevVNode.dirs[i].value
        }
        val dir = binding.dir
        val hook = when (name) {
            "created" -> dir.created
            "beforeMount" -> dir.beforeMount
            "mounted" -> dir.mounted
            "beforeUpdate" -> dir.beforeUpdate
            "updated" -> dir.updated
            "beforeUnmount" -> dir.beforeUnmount
            else -> dir.unmounted
        } ?: continue
        // Tracking is paused so that reactive reads inside a hook are not tracked. It is restored
        // in finally even when the hook throws, and errors go to handleError.
        pauseTracking()
        try {
            hook(el, binding, vnode, prevVNode)
        } catch (e: Throwable) {
            handleError(e, vnode.hostInstance, ERROR_CODES_DIRECTIVE_HOOK)
        } finally {
            resetTracking()
        }
    }
}

/**
 * v-show: a false value adds display none to the element's styles; true takes it away again.
 */
val vShow: Directive = Directive(
    beforeMount = fun(el: UniElement, binding: DirectiveBinding, _: VNode, _: VNode?) {
        setVShow(el, binding.value)
    },
    updated = fun(el: UniElement, binding: DirectiveBinding, _: VNode, _: VNode?) {
        // Only a change in truthiness acts: going from 1 to 2 does nothing, while going from 1 to
        // 0 hides the element.
        if (isTrue(binding.value) != isTrue(binding.oldValue)) {
            setVShow(el, binding.value)
        }
    },
    beforeUnmount = fun(el: UniElement, _: DirectiveBinding, _: VNode, _: VNode?) {
        // The element is shown again before it is unmounted.
        setVShow(el, true)
    }
)

private fun setVShow(el: UniElement, value: Any?) {
    val r = ensureRecord(el)
    val hidden = !isTrue(value)
    // Styles are reapplied only when the hidden flag flips.
    if (r.hidden != hidden) {
        r.hidden = hidden
        applyStyles(r)
    }
}

private fun processComponent(n1: VNode?, n2: VNode, container: UniElement, anchor: UniElement?, parentComponent: ComponentInternalInstance?, doc: UniDocument) {
    if (n1 == null) {
        mountComponent(n2, container, anchor, parentComponent, doc)
    } else {
        updateComponent(n1, n2)
    }
}

private fun isEmitListener(options: VueComponentOptions, key: String): Boolean {
    if (!isOn(key)) return false
    val event = key.substring(2)
    val emits = options.emits
    val lower = event[0].lowercaseChar() + event.substring(1)
    // For onUpdateValue, emits is checked for "updateValue", "UpdateValue" and "update-value".
    return emits.has(lower) || emits.has(event) || emits.has(hyphenate(lower))
}

/**
 * A declared prop's value: the passed one, else its default (a factory is called unless the prop
 * is a Function), else false for a Boolean prop; "" for a Boolean prop means true.
 */
private fun resolvePropValue(opt: Map<String, Any?>?, key: String, raw: Any?, isAbsent: Boolean): Any? {
    if (opt == null) return raw
    var value = raw
    val type = opt.get("type")
    val types: List<Any?> = if (type is UTSArray<*>) ArrayList(type) else listOf(type)
    // A default applies when the value is absent or null. A function default is called with no
    // arguments unless "Function" is among the types.
    if (isAbsent || value == null) {
        if (opt.has("default")) {
            val def = opt.get("default")
            value = if (isFunction(def) && !types.contains("Function")) callFunction(def!!, UTSArray<Any?>()) else def
        } else if (types.contains("Boolean") && isAbsent) {
            value = false
        }
    }
    // With types ["Boolean"], the value "" becomes true; if "String" is also listed, "" stays as
    // it is.
    if (types.contains("Boolean") && value == "" && !types.contains("String")) {
        value = true
    }
    return value
}

/**
 * Splits the vnode's props into declared props and the rest (attrs), leaving out reserved keys
 * and listeners of declared emits.
 */
private fun resolveProps(instance: ComponentInternalInstance, rawProps: kotlin.collections.Map<String, Any?>?, props: Map<String, Any?>, attrs: Map<String, Any?>) {
    val options = instance.options
    val declared = options.props
    val seen = HashSet<String>()
    if (rawProps != null) {
        for ((rawKey, v) in rawProps) {
            if (isReservedProp(rawKey)) continue
            // "my-prop" matches the declared "myProp". Undeclared keys go to attrs under their raw
            // name, unless they are listeners for a declared emit.
            val key = camelize(rawKey)
            if (declared.has(key)) {
                seen.add(key)
                props.set(key, resolvePropValue(declared.get(key), key, v, false))
            } else if (!isEmitListener(options, rawKey)) {
                attrs.set(rawKey, v)
            }
        }
    }
    declared.forEach(fun(opt: Map<String, Any?>, key: String) {
        if (!seen.contains(key)) {
            // A declared prop that was not passed is resolved once per instance and then reused,
            // so a factory default keeps the same object across updates.
            val cache = propsDefaults[instance] ?: Map<String, Any?>().also { propsDefaults[instance] = it }
            if (!cache.has(key)) {
                cache.set(key, resolvePropValue(opt, key, null, true))
            }
            props.set(key, cache.get(key))
        }
    })
}

private fun normalizeSlots(children: Any?): Map<String, Any?> {
    val slots = Map<String, Any?>()
    if (children is kotlin.collections.Map<*, *>) {
        for ((k, v) in children) {
            // The "_" entry and null slots are skipped; updateComponent reads "_" separately.
            if (k != "_" && v != null) slots.set(k.toString(), v)
        }
    }
    return slots
}

private val emptyAppContext = VueAppContext()

private fun mountComponent(vnode: VNode, container: UniElement, anchor: UniElement?, parentComponent: ComponentInternalInstance?, doc: UniDocument) {
    val type = vnode.type as CreateVueComponent
    val instance = ComponentInternalInstance()
    instance.uid = nextUid()
    instance.vnode = vnode
    instance.type = type
    instance.options = type.options
    instance.styles = type.options.styles
    instance.parent = parentComponent
    instance.root = parentComponent?.root ?: instance
    // Falls back to a shared empty context when neither the vnode nor the parent supplies one.
    instance.appContext = vnode.appContext ?: parentComponent?.appContext ?: emptyAppContext
    instance.document = doc
    instance.renderer = vnode.renderer ?: "component"
    instance.page = parentComponent?.page
    instance.refs = Map()
    vnode.component = instance
    val rawProps = Map<String, Any?>()
    val attrs = Map<String, Any?>()
    // Declared props go into rawProps and everything else into attrs.
    resolveProps(instance, vnode.props, rawProps, attrs)
    // The props map is final before the proxy exists: generated classes capture it at
    // construction, and later updates write into this same object.
    instance.props = shallowReactive(rawProps)
    instance.attrs = attrs
    instance.slots = normalizeSlots(vnode.children)
    val proxy = withCurrentInstance(instance) {
        type.createInstance(instance, instance.renderer!!)
    }
    instance.proxy = proxy
    proxy.`$initInstance`(instance.options)
    val setup = instance.options.setup
    var setupResult: Any? = null
    if (setup != null) {
        // setup runs untracked with the instance as current and receives the proxy; errors go
        // through callWithErrorHandling.
        pauseTracking()
        try {
            setupResult = withCurrentInstance(instance) {
                callWithErrorHandling(setup, instance, ERROR_CODES_SETUP_FUNCTION, _uA<Any?>(proxy))
            }
        } finally {
            resetTracking()
        }
    }
    // A function returned by setup becomes the render function; otherwise the proxy's $render is
    // used.
    instance.render = if (setupResult is Function<*>) {
        val fn = setupResult
        fun(): Any? = callFunction(fn, UTSArray<Any?>())
    } else {
        fun(): Any? = proxy.`$render`()
    }
    setupRenderEffect(instance, vnode, container, anchor, doc)
}

/**
 * The component's root with the parent's fall-through attrs merged in (class, style and
 * listeners added to the root's own); such a class is styled by the parent's sheet too.
 */
private fun renderComponentRoot(instance: ComponentInternalInstance): VNode {
    val prev = currentRenderingInstance
    currentRenderingInstance = instance
    try {
        var root = try {
            // A render error is handled and replaced by a comment vnode, so patching can continue.
            normalizeVNode(instance.render!!.invoke())
        } catch (e: Throwable) {
            handleError(e, instance, ERROR_CODES_RENDER_FUNCTION)
            _cC()
        }
        val attrs = instance.attrs
        val inherit = try {
            // If inheritAttrs was never set, attrs are inherited.
            instance.options.inheritAttrs
        } catch (e: UninitializedPropertyAccessException) {
            true
        }
        // Attrs fall through only onto a root that is neither a comment nor a fragment. mergeProp
        // keeps both the root's class "a" and the attr class "b".
        if (inherit && attrs.size > 0 && root.type !== Comment && root.type !== Fragment) {
            val merged = Map<String, Any?>()
            root.props?.let { merged.putAll(it) }
            mergeProp(merged, attrs)
            // The clone carries the merged props, so the root vnode returned by render is left
            // unchanged.
            val clone = VNode(root.type, root.shapeFlag, root.patchFlag)
            clone.key = root.key
            clone.ref = root.ref
            clone.children = root.children
            clone.props = merged
            clone.dirs = root.dirs
            clone.hostInstance = root.hostInstance
            clone.dynamicProps = root.dynamicProps
            clone.el = root.el
            clone.component = root.component
            clone.anchor = root.anchor
            if (attrs.has("class")) {
                val sheets = ArrayList<StyleSheet>()
                // Sheets passed down from further up are carried on, and the writer's own sheet is
                // added after them; sheetsFor reads them for the clone.
                instance.vnode?.let { v -> extraSheets[v]?.let { sheets.addAll(it) } }
                // the sheet of the component whose render wrote the class (a slot's owner, not the slot's host)
                ownStylesOf((instance.vnode?.hostInstance ?: instance.parent) as ComponentInternalInstance?)?.let { sheets.add(it) }
                extraSheets[clone] = sheets
            }
            root = clone
        }
        return root
    } finally {
        // Restored in finally, so a failing render does not leave this instance current.
        currentRenderingInstance = prev
    }
}

private fun setupRenderEffect(instance: ComponentInternalInstance, initialVNode: VNode, container: UniElement, anchor: UniElement?, doc: UniDocument) {
    val componentUpdateFn = fun() {
        // The first run mounts: beforeMount hooks run synchronously, the subtree is patched in at
        // anchor, and the component vnode takes the subtree's element.
        if (!instance.isMounted) {
            instance.lifecycles.get(LIFECYCLE_HOOKS_BEFORE_MOUNT)?.let { invokeArrayFns(it) }
            val subTree = renderComponentRoot(instance)
            instance.subTree = subTree
            patch(null, subTree, container, anchor, instance, doc)
            initialVNode.el = subTree.el
            val el = subTree.el
            // Directives on the component vnode are applied to the root element of its subtree.
            if (el != null && initialVNode.dirs.size > 0) {
                invokeDirectiveHook(initialVNode, null, el, "beforeMount")
                queuePostFlushCb { invokeDirectiveHook(initialVNode, null, el, "mounted") }
            }
            instance.lifecycles.get(LIFECYCLE_HOOKS_MOUNTED)?.let { hooks -> queuePostFlushCb { invokeArrayFns(hooks) } }
            instance.isMounted = true
        } else {
            val next = instance.next
            val prevVNode = instance.vnode
            // next is set by updateComponent when the parent re-renders. Its props and slots are
            // taken before rendering, and it inherits the current element.
            if (next != null) {
                next.el = prevVNode?.el
                updateComponentPreRender(instance, next)
            }
            instance.lifecycles.get(LIFECYCLE_HOOKS_BEFORE_UPDATE)?.let { invokeArrayFns(it) }
            val nextTree = renderComponentRoot(instance)
            val prevTree = instance.subTree!!
            instance.subTree = nextTree
            // The subtree's recorded parent is used when it has one, with container as the
            // fallback. The anchor is the node after the old tree, for the case where the root
            // type changes.
            val parentEl = recordOf(prevTree.el)?.parent ?: container
            patch(prevTree, nextTree, parentEl, getNextHostNode(prevTree), instance, doc)
            val vnode = instance.vnode!!
            vnode.el = nextTree.el
            val el = nextTree.el
            if (el != null && vnode.dirs.size > 0) {
                // prevVNode is passed only for parent-driven updates; a self-triggered re-render
                // passes null.
                invokeDirectiveHook(vnode, if (next != null) prevVNode else null, el, "beforeUpdate")
                queuePostFlushCb { invokeDirectiveHook(vnode, if (next != null) prevVNode else null, el, "updated") }
            }
            instance.lifecycles.get(LIFECYCLE_HOOKS_UPDATED)?.let { hooks -> queuePostFlushCb { invokeArrayFns(hooks) } }
        }
    }
    val effect = ReactiveEffect<Any?>(fun(): Any? {
        componentUpdateFn()
        return null
    }, null, instance.scope)
    instance.effect = effect
    val update = SchedulerJob(fun() {
        if (effect.active) effect.run()
    }, instance.uid)
    update.ownerInstance = instance
    instance.update = update
    // A reactive change queues the job instead of re-rendering at once; update.invoke performs the
    // first render now.
    effect.scheduler = { queueJob(update) }
    update.invoke()
}

/**
 * Takes the new vnode's props and slots before a re-render caused by the parent.
 */
private fun updateComponentPreRender(instance: ComponentInternalInstance, next: VNode) {
    next.component = instance
    instance.vnode = next
    // next is cleared so that it is consumed only once.
    instance.next = null
    val props = Map<String, Any?>()
    val attrs = Map<String, Any?>()
    resolveProps(instance, next.props, props, attrs)
    props.forEach(fun(value: Any?, key: String) {
        // Written through the reactive map, so only what really changed triggers.
        if (hasChanged(value, toRaw(instance.props).get(key))) {
            instance.props.set(key, value)
        }
    })
    // attrs is refilled in place, so references to that map see the new values.
    if (instance.attrs === EMPTY_OBJ) {
        instance.attrs = Map()
    }
    instance.attrs.clear()
    instance.attrs.putAll(attrs)
    // The previous slots are kept when the new vnode has no children.
    if (next.children != null) {
        instance.slots = normalizeSlots(next.children)
    }
    // Pre-flush callbacks triggered by the prop writes run before the render.
    flushPreFlushCbs()
}

private fun propsChanged(prev: kotlin.collections.Map<String, Any?>?, next: kotlin.collections.Map<String, Any?>?): Boolean {
    val a = prev ?: EMPTY_OBJ
    val b = next ?: EMPTY_OBJ
    // {a:1} against {a:1,b:2} differs by size. {a:1} against {b:1} has equal size, but b is
    // missing from the old props, so both count as changed.
    if (a.size != b.size) return true
    for ((k, v) in b) {
        if (!a.containsKey(k) || hasChanged(v, a[k])) return true
    }
    return false
}

private fun updateComponent(n1: VNode, n2: VNode) {
    val instance = n1.component!!
    n2.component = instance
    val slots = n2.children as? kotlin.collections.Map<*, *>
    // Slots count as stable when absent or when the "_" entry equals 1; otherwise the child
    // re-renders.
    val stableSlots = slots == null || slots["_"] == 1
    if (propsChanged(n1.props, n2.props) || !stableSlots || n2.dirs.size > 0) {
        instance.next = n2
        // The queued job is invalidated before the synchronous run.
        invalidateJob(instance.update)
        instance.update.invoke()
    } else {
        // Without a re-render, the new vnode takes the old element and becomes the instance's
        // vnode.
        n2.el = n1.el
        instance.vnode = n2
    }
}

private fun unmount(vnode: VNode, parentComponent: ComponentInternalInstance?, doRemove: Boolean) {
    val ref = vnode.ref
    if (ref != null) {
        // The ref is cleared before any teardown.
        setRef(ref, vnode, true)
    }
    val component = vnode.component
    if (component != null) {
        val el = vnode.el
        if (el != null && vnode.dirs.size > 0) {
            invokeDirectiveHook(vnode, null, el, "beforeUnmount")
        }
        // unmountComponent tears down the component's subtree, so an early return follows.
        unmountComponent(component, doRemove)
        if (el != null && vnode.dirs.size > 0) {
            queuePostFlushCb { invokeDirectiveHook(vnode, null, el, "unmounted") }
        }
        return
    }
    val el = vnode.el
    if (el != null && vnode.dirs.size > 0) {
        invokeDirectiveHook(vnode, null, el, "beforeUnmount")
    }
    when {
        vnode.type === Fragment -> {
            // Fragment children are unmounted with removal, and then both markers are removed.
            unmountChildren(vnode.children, parentComponent, doRemove)
            if (doRemove) {
                el?.let { hostRemove(it) }
                vnode.anchor?.let { hostRemove(it) }
            }
        }
        else -> {
            // Element children are unmounted without native removal, and removing el takes them
            // along.
            unmountChildren(vnode.children, parentComponent, false)
            if (doRemove && el != null) {
                hostRemove(el)
            }
        }
    }
    if (el != null && vnode.dirs.size > 0) {
        queuePostFlushCb { invokeDirectiveHook(vnode, null, el, "unmounted") }
    }
}

private fun unmountComponent(instance: ComponentInternalInstance, doRemove: Boolean) {
    // beforeUnmount hooks run synchronously. Stopping the scope halts the instance's effects, and
    // the update job is marked inactive; an instance with no job is skipped.
    instance.lifecycles.get(LIFECYCLE_HOOKS_BEFORE_UNMOUNT)?.let { invokeArrayFns(it) }
    instance.scope.stop()
    try {
        instance.update.active = false
    } catch (e: UninitializedPropertyAccessException) {
    }
    instance.subTree?.let { unmount(it, instance, doRemove) }
    val um = instance.lifecycles.get(LIFECYCLE_HOOKS_UNMOUNTED)
    // Unmounted hooks and the isUnmounted flag wait for the post-flush.
    queuePostFlushCb {
        um?.let { invokeArrayFns(it) }
        instance.isUnmounted = true
    }
}
