/*
 * Builds vapor-mode component trees directly onto UniElement nodes and mounts them.
 * createVaporComponent runs a component's setup with the new instance made current and dependency
 * tracking paused, then stores the returned block. insert walks a block (an element, component
 * instance, array or VaporFragment) recursively, placing nodes under a parent before an anchor and
 * mounting unmounted components on the way. createFor renders one ForBlock per source item into a
 * fragment ended by a "for" comment node, reading the module-level insertion state.
 * currentInstance is shared global state, and simpleSetCurrentInstance swaps it along with the
 * instances' effect scopes.
 */
package io.dcloud.uniapp.vue.vapor

import io.dcloud.uniapp.runtime.UniDocument
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.EffectScope
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uniapp.vue.callWithErrorHandling
import io.dcloud.uniapp.vue.onScopeDispose
import io.dcloud.uniapp.vue.pauseTracking
import io.dcloud.uniapp.vue.resetTracking
import io.dcloud.uniapp.vue.shallowRef
import io.dcloud.uniapp.vue.shared.EMPTY_OBJ
import io.dcloud.uniapp.vue.shared.isArray
import io.dcloud.uniapp.vue.shared.isFunction
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.and
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.plus
import io.dcloud.uts.resolveUTSValueIterator

/**
 * Evaluates to 2; createFor tests it with a bitwise and, and any nonzero result makes items render
 * without their own EffectScope.
 */
val VaporVForFlags_IS_COMPONENT: Number = 1 shl 1;
fun createVaporComponent(document: UniDocument, createVueComponent: CreateVueComponent, rawProps: Map<String, Any?>? = null): VaporComponentInstance {
    val _instance = VaporComponentInstance(createVueComponent, rawProps)
    // The previous instance is saved so it can be restored once setup returns.
    val parentInstance = currentInstance
    simpleSetCurrentInstance(_instance)
    pauseTracking()
    // When options is itself a function it serves as setup; otherwise its setup member is used,
    // and a null setup yields EMPTY_OBJ.
    var o: Any? = createVueComponent.options;
    if (!isFunction(o)) {
        o = createVueComponent.options.setup
    }
    val block = if(o != null){
        // Setup receives the document as its only argument, and a null result also falls back to
        // EMPTY_OBJ.
        callWithErrorHandling(o!!, null, "SETUP_FUNCTION", _uA(document)) ?: EMPTY_OBJ
    } else {
        EMPTY_OBJ
    }
    _instance.block = block
    resetTracking()
    // Passing the new instance as unset turns its scope off instead of turning the parent's scope
    // on.
    simpleSetCurrentInstance(parentInstance, _instance)
    onScopeDispose (fun () {
    })
    return _instance
}

fun isVaporComponent(value: Any?): Boolean {
    return value is VaporComponentInstance
}

fun insert(block: Any, parent: UniElement, anchor: Any? = null) {
    // an anchor of 0 means inserting before the parent's first child
    val anchor = (if(anchor == 0) parent.getFirstChild() else anchor) as UniElement?;
    when(block){
        is UniElement -> {
            parent.insertBefore(block, anchor);
            return;
        }
        else -> {
            if(isVaporComponent(block)){
                block as VaporComponentInstance;
                // Only mounted instances reinsert their stored block directly; others go through
                // mountComponent, which sets isMounted afterwards.
                if(block.isMounted){
                    insert(block.block!!, parent, anchor);
                }else{
                    mountComponent(block, parent, anchor);
                }
                return;
            }else if(isArray(block)){
                block as UTSArray<Any>;
                // Every element goes before the same anchor, so the array's order is kept in the
                // parent.
                for(i in resolveUTSValueIterator(block)){
                    insert(i, parent, anchor);
                }
                return;
            }else{
                // Any other block is treated as a VaporFragment; its own insert callback replaces
                // inserting its nodes, and its anchor is placed after them.
                block as VaporFragment;
                if(block.insert != null){
                    block.insert?.invoke(parent, anchor);
                }else{
                    insert(block.nodes!!, parent, anchor);
                }
                if(block.anchor != null){
                    insert(block.anchor!!, parent, anchor);
                }
            }
        }
    }
}

fun mountComponent(instance: VaporComponentInstance, parent: UniElement, anchor: Any? = null) {
    insert(instance.block!!, parent, anchor);
    instance.isMounted = true;
}


fun createFor(
    document: UniDocument,
    src: () -> Any,
    renderItem: (Ref<Any?>, Ref<Any?>, Ref<Number>) -> Any?,
    getKey: ((Any?, Any?, Number) -> Any?)? = null,
    flags: Number = 0
): VaporFragment {
    // Insertion state is read once here, and a null parent leaves the fragment unattached for the
    // caller.
    val parent = insertionParent
    val anchor = insertionAnchor
    var mounted = false
    var oldBlocks = UTSArray<ForBlock>();
    var newBlocks = UTSArray<ForBlock>();
    var blockParent: UniElement? = null;
    val anchorNode = document.createComment("for");
    val fragment = VaporFragment(oldBlocks);
    // Both flags are false, so keyRef and indexRef are always null here.
    val hasKey = false;
    val hasIndex = false;
    val isComponent = flags and VaporVForFlags_IS_COMPONENT
    fun mount(source: ResolvedSource, idx: Number, mountAnchor: UniElement = anchorNode): ForBlock {
        val data = getItem(source, idx);
        val _item = data[0];
        val _key = data[1];
        val _idx = data[2];

        val itemRef = shallowRef(_item);
        val keyRef = if(hasKey){
            shallowRef(_key);
        }else{
            null;
        }
        val indexRef = if(hasIndex){
            shallowRef(_idx as Number);
        }else{
            null
        }
        // the key and index refs are passed even when they were not created
        var scope: EffectScope? = null;
        // Component items call renderItem directly; other items run inside a fresh EffectScope
        // kept on the block, grouping the effects of each item.
        val nodes = if(isComponent > 0){
            (renderItem as (Ref<Any?>, Ref<Any?>?, Ref<Number>?) -> Any)(itemRef, keyRef, indexRef);
        }else{
            scope = EffectScope();
            scope.run(fun(): Any? {
                return (renderItem as (Ref<Any?>, Ref<Any?>?, Ref<Number>?) -> Any?)(itemRef, keyRef, indexRef);
            })!!;
        }
        val block = ForBlock(
            nodes,
            scope,
            itemRef,
            keyRef,
            indexRef,
            if(getKey != null){
                getKey(_item, _key, _idx as Number);
            }else{
                null
            }
        );
        // Indices arrive in ascending order from zero, so each call appends; a smaller index would
        // overwrite.
        if(newBlocks.length <= idx){
            newBlocks.push(block);
        }else{
            newBlocks.set(idx, block);
        }
        if(blockParent != null){
            insert(block.nodes!!, blockParent!!, mountAnchor);
        }
        return block;
    }
    val source = normalizeSource(src());
    val length = source.values.length;
    newBlocks = UTSArray<ForBlock>();
    // Tracking stays paused while every item renders and is resumed after the fragment is
    // assembled.
    pauseTracking()
    if(!mounted){
        mounted = true;
        var i: Number = 0;
        while(i < length){
            mount(source, i);
            i++;
        }
    }
    oldBlocks = newBlocks;
    // For three items this gives [[b0, b1, b2], comment node], which insert walks recursively.
    fragment.nodes = _uA(oldBlocks);
    if(anchorNode != null){
        (fragment.nodes as UTSArray<Any>).push(anchorNode);
    }
    resetTracking();
    if(parent != null){
        insert(fragment, parent, anchor);
    }
    return fragment;
}

/**
 * Example: 3 becomes [1, 2, 3]; any other source is cast straight to a list with no keys.
 */
fun normalizeSource(source: Any): ResolvedSource {
    var resolvedSource: Any? = source;
    // a numeric source becomes the list 1..n
    if(UTSAndroid.`typeof`(source) == "number"){
        source as Number;
        val arr = UTSArray<Number>();
        var i: Number = 0;
        while(i < source){
            arr.push(i + 1);
            i++;
        }
        resolvedSource = arr;
    }
    return ResolvedSource(resolvedSource as UTSArray<Any?>, false, null)
}

/**
 * Returns [item, key, idx] when keys exist, otherwise [item, idx, null]; values ["a", "b"] at idx
 * 1 with no keys give ["b", 1, null].
 */
fun getItem(ref: ResolvedSource, idx: Number): UTSArray<Any?> {
    val sourceKeys = ref.keys;
    val sourceValues = ref.values;
    val item = sourceValues[idx];
    return if(sourceKeys != null){
        _uA(item, sourceKeys[idx], idx);
    }else{
        _uA(item, idx, null);
    }
}

var insertionParent: UniElement? = null;

var insertionAnchor: Any? = null;

var currentInstance: VaporComponentInstance? = null;

var uid = 100000.0;

/**
 * Must be called before createFor for the loop's fragment to be inserted, since createFor reads
 * these values when it starts.
 */
fun setInsertionState(parent: UniElement, anchor: Any? = null) {
    insertionParent = parent;
    insertionAnchor = anchor;
}

/**
 * Throws when the node has no first child; next likewise requires a sibling.
 */
fun child(node: UniElement): UniElement {
    return node.getFirstChild()!!;
}

fun nthChild(node: UniElement, i: Number): UniElement {
    return node.getChildNodes()[i] as UniElement;
}

fun next(node: UniElement): UniElement {
    return node.getNextSibling()!!;
}

/**
 * With unset, only that instance's scope is switched off; otherwise the new instance's scope is
 * switched on, and a null instance changes no scope.
 */
fun simpleSetCurrentInstance(instance: VaporComponentInstance?, unset: VaporComponentInstance? = null) {
    currentInstance = instance;
    if(unset != null){
        unset.scope.off();
    }else{
        instance?.scope?.on();
    }
}
