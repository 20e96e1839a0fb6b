/*
 * Tracks which effects read which reactive values and reruns them on writes. track() files the
 * running effect into a dep per raw target and key in targetMap, and trigger() gathers the deps a
 * write affects and runs their effects, computed ones first. Each dep carries bitmasks w (held
 * before this run) and n (read during this run), one bit per nesting depth: initDepMarkers sets w
 * before a run, trackEffects sets n, and finalizeDepMarkers then drops deps no longer read.
 * createReactiveObject builds and caches the wrappers whose getters and setters call _tRG and
 * _tRS, and traverse reads values deeply.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.vue.shared.hasChanged
import io.dcloud.uniapp.vue.shared.warn
import io.dcloud.uts.Map
import io.dcloud.uts.Set
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import java.lang.ref.WeakReference
import java.util.IdentityHashMap

/**
 * dep stays null until trackRefValue sees a tracked read; while it is null, triggerRefValue does
 * nothing.
 */
interface Ref<T> {
    var value: T
    var dep: TrackedMarkers<ReactiveEffect<T>>?
}

interface IUTSReactiveReadonly {
    var __v_isReadonly: Boolean
}

interface IUTSReactiveShallow {
    var __v_isShallow: Boolean
}

/**
 * __v_skip set to true makes createReactiveObject and traverseDeep leave the value alone.
 */
interface IUTSReactiveSkip {
    var __v_skip: Boolean
}

/**
 * Only CLEAR, ADD and DELETE change which deps trigger collects; the others are labels carried
 * into DebuggerEvent.
 */
const val TRACK_OP_TYPES_GET = "get"
const val TRACK_OP_TYPES_HAS = "has"
const val TRACK_OP_TYPES_ITERATE = "iterate"
const val TRIGGER_OP_TYPES_SET = "set"
const val TRIGGER_OP_TYPES_ADD = "add"
const val TRIGGER_OP_TYPES_DELETE = "delete"
const val TRIGGER_OP_TYPES_CLEAR = "clear"

/**
 * The dep key for "something was added, removed or reordered": size, iteration, key lists.
 */
val ITERATE_KEY: Any = Any()

/**
 * track and trackEffects record nothing while this is null.
 */
var activeEffect: ReactiveEffect<Any>? = null
/**
 * pauseTracking and enableTracking push the old flag and resetTracking pops it, so calls must
 * pair; resetting on an empty stack turns tracking back on.
 */
var shouldTrack: Boolean = true
private val trackStack = ArrayList<Boolean>()
/**
 * trackOpBit is the single bit in w and n that belongs to the run at the current depth; no code in
 * this file changes it.
 */
var effectTrackDepth: Int = 0
var trackOpBit: Int = 1

/**
 * Nesting depths up to this use one marker bit each (TrackedMarkers.w/n are Ints in practice).
 */
val maxMarkerBits: Int = 30

/**
 * recordEffectScope and onScopeDispose attach to this scope, and withCurrentInstance swaps in an
 * instance's scope.
 */
var activeEffectScope: EffectScope? = null

private typealias Dep = TrackedMarkers<ReactiveEffect<Any?>>

/**
 * Raw targets are weak identity keys: a target that is no longer reachable loses its deps, and two
 * maps with equal contents keep separate ones. Each inner map is keyed by normalized property key.
 */
private val targetMap = IdentityWeakMap<Any, HashMap<Any?, Dep>>()

private fun createDep(): Dep = TrackedMarkers(UTSArray())

/**
 * Array indices come as Int from the wrappers and as Number (Double) from refs to an index, so
 * integral numbers are keyed as Int.
 */
private fun normalizeKey(key: Any?): Any? {
    // 2.0 becomes 2, so a read at index 2 and a write keyed 2.0 meet in one dep; 2.5 stays a
    // Double, NaN fails the floor check and stays too, and a Long such as 3L becomes 3.
    if (key is Number && key !is Int) {
        val d = key.toDouble()
        if (d == Math.floor(d) && !d.isInfinite() && Math.abs(d) < Int.MAX_VALUE) {
            return d.toInt()
        }
    }
    return key
}

private fun wasTracked(dep: TrackedMarkers<*>): Boolean = (dep.w.toInt() and trackOpBit) > 0

private fun newTracked(dep: TrackedMarkers<*>): Boolean = (dep.n.toInt() and trackOpBit) > 0

@Suppress("UNCHECKED_CAST")
private fun depsOf(effect: ReactiveEffect<*>): UTSArray<Dep> = effect.deps as UTSArray<Dep>

/**
 * Marks every dep the effect holds as read at this depth before it reruns; finalizeDepMarkers must
 * follow the run.
 */
fun initDepMarkers(effect: ReactiveEffect<*>) {
    for (dep in depsOf(effect)) {
        dep.w = dep.w.toInt() or trackOpBit
    }
}

/**
 * Drops the deps this run did not read again and clears this depth's marker bits.
 */
@Suppress("UNCHECKED_CAST")
fun finalizeDepMarkers(effect: ReactiveEffect<*>) {
    val deps = depsOf(effect)
    if (deps.size == 0) {
        return
    }
    val kept = ArrayList<Dep>()
    for (dep in ArrayList(deps)) {
        // Example: deps A and B before the run, only A read again. A has both bits and stays; B
        // has w but not n, so the effect leaves B and B leaves the list. A dep first read in this
        // run has n but not w and stays.
        if (wasTracked(dep) && !newTracked(dep)) {
            dep.remove(effect as ReactiveEffect<Any?>)
        } else {
            kept.add(dep)
        }
        // Both bits are cleared on every dep, so the next run at this depth starts clean.
        dep.w = dep.w.toInt() and trackOpBit.inv()
        dep.n = dep.n.toInt() and trackOpBit.inv()
    }
    // Rebuilt in place, so anything holding effect.deps sees the new list.
    deps.clear()
    deps.addAll(kept)
}

@Suppress("UNCHECKED_CAST")
fun cleanupEffect(effect: ReactiveEffect<*>) {
    // Unlike finalizeDepMarkers, removes the effect from every dep regardless of markers; it is
    // not triggered again until it tracks anew.
    val deps = depsOf(effect)
    for (dep in ArrayList(deps)) {
        dep.remove(effect as ReactiveEffect<Any?>)
    }
    deps.clear()
}

@Suppress("UNCHECKED_CAST")
fun recordEffectScope(effect: ReactiveEffect<*>, scope: EffectScope? = activeEffectScope) {
    // An explicit null also falls back to activeEffectScope. An inactive scope records nothing, so
    // stopping it later will not stop this effect.
    val s = scope ?: activeEffectScope
    if (s != null && s.getActive()) {
        s.effects.push(effect as ReactiveEffect<Any?>)
    }
}

fun pauseTracking() {
    trackStack.add(shouldTrack)
    shouldTrack = false
}

fun enableTracking() {
    trackStack.add(shouldTrack)
    shouldTrack = true
}

fun resetTracking() {
    shouldTrack = if (trackStack.isEmpty()) true else trackStack.removeAt(trackStack.size - 1)
}

fun effectScope(detached: Boolean = false): EffectScope = EffectScope(detached)

fun getCurrentScope(): EffectScope? = activeEffectScope

fun onScopeDispose(fn: () -> Unit) {
    val scope = activeEffectScope
    if (scope != null) {
        scope.cleanups.push(fn)
    } else {
        // fn is dropped after the warning.
        warn("onScopeDispose() is called when there is no active effect scope to be associated with.")
    }
}

@Suppress("UNCHECKED_CAST")
private fun trackEffects(dep: Dep, info: DebuggerEventExtraInfo? = null) {
    val effect = activeEffect as ReactiveEffect<Any?>? ?: return
    var doTrack = false
    // Within marker depths the first read of dep in this run sets its n bit, and the effect is
    // added only if the previous run did not already hold dep. Example: a dep read last run and
    // again now gets n, doTrack stays false, and finalizeDepMarkers keeps it. Later reads in the
    // same run see n and add nothing.
    if (effectTrackDepth <= maxMarkerBits) {
        if (!newTracked(dep)) {
            dep.n = dep.n.toInt() or trackOpBit
            doTrack = !wasTracked(dep)
        }
    } else {
        // Deeper than maxMarkerBits there is no bit to use, so membership is checked on the dep
        // directly.
        doTrack = !dep.contains(effect)
    }
    if (doTrack) {
        dep.add(effect)
        depsOf(effect).push(dep)
        val onTrack = effect.onTrack
        if (onTrack != null && info != null) {
            onTrack(DebuggerEvent(effect as ReactiveEffect<Any>, info.target, info.type, info.key))
        }
    }
}

fun track(target: Any, type: String, key: Any?) {
    // Reads outside an effect, or while tracking is paused, allocate nothing.
    if (!shouldTrack || activeEffect == null) {
        return
    }
    var depsMap = targetMap[target]
    if (depsMap == null) {
        depsMap = HashMap()
        targetMap[target] = depsMap
    }
    val k = normalizeKey(key)
    var dep = depsMap[k]
    if (dep == null) {
        dep = createDep()
        depsMap[k] = dep
    }
    trackEffects(dep, DebuggerEventExtraInfo(target, type, key))
}

private fun isCollection(target: Any): Boolean {
    return target is UTSArray<*> || target is kotlin.collections.Map<*, *> || target is kotlin.collections.Set<*> || target is UTSJSONObject
}

/**
 * Runs the effects that read key of target. Adds and deletes also reach iteration readers; on a
 * collection every write does, since its iterators hand out values without tracking each one.
 */
fun trigger(target: Any, type: String, key: Any? = null, newValue: Any? = null, oldValue: Any? = null) {
    // A target never tracked has no effects to run.
    val depsMap = targetMap[target] ?: return
    val deps = ArrayList<Dep>()
    fun add(k: Any?) {
        val d = depsMap[k]
        if (d != null) deps.add(d)
    }
    val k = normalizeKey(key)
    if (type == TRIGGER_OP_TYPES_CLEAR) {
        deps.addAll(depsMap.values)
    } else if (target is UTSArray<*> && k == "length") {
        // Example: length set from 5 to 2 runs the deps keyed 2, 3 and 4 but not 0 or 1. A
        // non-numeric newValue counts as 0 and so reaches every index dep.
        val newLength = (newValue as? Number)?.toInt() ?: 0
        for ((depKey, dep) in depsMap) {
            if (depKey == "length" || depKey === ITERATE_KEY || (depKey is Int && depKey >= newLength)) {
                deps.add(dep)
            }
        }
    } else {
        add(k)
        if (type == TRIGGER_OP_TYPES_ADD || type == TRIGGER_OP_TYPES_DELETE || isCollection(target)) {
            add(ITERATE_KEY)
            // On an array an ADD also reaches length readers.
            if (target is UTSArray<*> && type == TRIGGER_OP_TYPES_ADD) {
                add("length")
            }
        }
    }
    // The info keeps the key as given, not normalized.
    val info = DebuggerEventExtraInfo(target, type, key, newValue, oldValue)
    runEffects(deps, info)
}

@Suppress("UNCHECKED_CAST")
private fun runEffects(deps: List<TrackedMarkers<*>>, info: DebuggerEventExtraInfo?) {
    // A copy: running an effect re-tracks it, which edits the deps being walked.
    val seen = IdentityHashMap<Any, Boolean>()
    val computedEffects = UTSArray<ReactiveEffect<Any?>>()
    val others = UTSArray<ReactiveEffect<Any?>>()
    // seen lets an effect held by several deps run once. Computed effects go first, so they are
    // invalidated before the ordinary effects that may read them rerun.
    for (dep in deps) {
        for (e in ArrayList(dep as Dep)) {
            if (seen.put(e, true) == null) {
                if (e.computed != null) computedEffects.push(e) else others.push(e)
            }
        }
    }
    TriggerEffectsHelpers.triggerEffects(computedEffects, info)
    TriggerEffectsHelpers.triggerEffects(others, info)
}

/**
 * Skips the running effect unless it allows recursion; uses the scheduler when there is one.
 */
@Suppress("UNCHECKED_CAST")
fun <T> triggerEffect(effect: ReactiveEffect<T>, info: DebuggerEventExtraInfo?) {
    // An effect writing what it reads would otherwise retrigger itself; allowRecurse is compared
    // with true so a null counts as false.
    if (effect !== activeEffect || effect.allowRecurse == true) {
        val onTrigger = effect.onTrigger
        if (onTrigger != null && info != null) {
            onTrigger(DebuggerEvent(effect as ReactiveEffect<Any>, info.target, info.type, info.key, info.newValue, info.oldValue))
        }
        val scheduler = effect.scheduler
        if (scheduler != null) {
            scheduler()
        } else {
            effect.run()
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> getDepFromReactive(target: Any, key: Any): TrackedMarkers<ReactiveEffect<T>>? {
    // Null when the target was never tracked or the key never read inside an effect.
    return targetMap[target]?.get(normalizeKey(key)) as TrackedMarkers<ReactiveEffect<T>>?
}

@Suppress("UNCHECKED_CAST")
fun trackRefValue(ref: Ref<*>) {
    if (shouldTrack && activeEffect != null) {
        // The dep lives on the raw ref, so reads through a wrapper and through the raw ref share
        // it.
        val raw = toRaw(ref) as Ref<Any?>
        var dep = raw.dep
        if (dep == null) {
            dep = TrackedMarkers(UTSArray())
            raw.dep = dep
        }
        trackEffects(dep as Dep, DebuggerEventExtraInfo(raw, TRACK_OP_TYPES_GET, "value"))
    }
}

fun triggerRefValue(ref: Ref<*>, newVal: Any? = null) {
    // No value comparison is done here; the caller decides whether the value changed.
    val dep = toRaw(ref).dep ?: return
    runEffects(listOf(dep), DebuggerEventExtraInfo(ref, TRIGGER_OP_TYPES_SET, "value", newVal))
}

fun trackReactiveIterate(target: Any, isReadonly: Boolean) {
    // Reads through a readonly view record no dependency.
    if (!isReadonly) {
        track(target, TRACK_OP_TYPES_ITERATE, ITERATE_KEY)
    }
}

fun trackReactiveHas(target: Any, key: Any, isReadonly: Boolean) {
    if (!isReadonly) {
        track(target, TRACK_OP_TYPES_HAS, key)
    }
}

fun triggerReactiveAdd(target: Any, key: Any, newValue: Any?) {
    trigger(target, TRIGGER_OP_TYPES_ADD, key, newValue)
}

fun triggerReactiveDelete(target: Any, key: Any, oldValue: Any?) {
    trigger(target, TRIGGER_OP_TYPES_DELETE, key, null, oldValue)
}

fun triggerReactiveClear(target: Any) {
    trigger(target, TRIGGER_OP_TYPES_CLEAR)
}

/**
 * Reactive getter: tracks the read unless readonly and hands out nested objects wrapped the same
 * way unless shallow.
 */
@Suppress("UNCHECKED_CAST")
fun <T> _tRG(target: Any, key: Any, value: T, isReadonly: Boolean, isShallow: Boolean): T {
    // The caller has already read value; this only records the read and wraps the result, and the
    // wrapper cache hands back the same wrapper on each read. Readonly carries down to nested
    // values, shallow does not, since nested values come back unwrapped.
    if (!isReadonly) {
        track(target, TRACK_OP_TYPES_GET, key)
    }
    if (isShallow) {
        return value
    }
    return createReactiveObject(value, isReadonly, false) as T
}

/**
 * Reactive setter: triggers only when the value really changed.
 */
fun <T> _tRS(target: Any, key: Any, oldValue: T, newValue: T) {
    // hasChanged decides, so writing 1 over 1 runs no effect.
    if (hasChanged(newValue, oldValue)) {
        trigger(target, TRIGGER_OP_TYPES_SET, key, newValue, oldValue)
    }
}

fun readonlyWarning(target: Any, type: String, key: Any? = null) {
    // Example: type "set" with key "a" gives: set operation on key "a" failed: target is readonly.
    warn("$type operation ${if (key != null) "on key \"$key\" " else ""}failed: target is readonly.")
}

/**
 * One cache per flavour, indexed reactive 0, shallow 1, readonly 2, shallow readonly 3; the values
 * are weak too, so the cache alone keeps neither raw value nor wrapper alive.
 */
private val proxyCaches = Array(4) { IdentityWeakMap<Any, WeakReference<Any>>() }

/**
 * Wraps the uts collections and the generated data classes; anything else (primitives, plain
 * objects, already reactive values, skipped ones) comes back unchanged. One wrapper per raw value
 * and flavour is kept while it is in use.
 */
@Suppress("UNCHECKED_CAST")
private fun createReactiveObject(target: Any?, isReadonly: Boolean, shallow: Boolean): Any? {
    // Refs are never wrapped.
    if (target == null || target is VSkip || target is Ref<*>) {
        return target
    }
    if (target is IUTSReactiveSkip && target.__v_skip) {
        return target
    }
    if (target is IUTSReactive<*>) {
        // readonly() of a mutable proxy wraps it again; everything else is returned as is
        if (isReadonly && !target.__v_isReadonly) {
            return target.__v_clone(true, shallow, false)
        }
        return target
    }
    // Map and Set here are the uts types, while isCollection tests the Kotlin interfaces.
    val canWrap = target is UTSReactiveObject || target is UTSJSONObject || target is UTSArray<*> ||
        target is Map<*, *> || target is Set<*>
    if (!canWrap) {
        return target
    }
    // Example: readonly and shallow give 2 + 1 = 3.
    val cache = proxyCaches[(if (isReadonly) 2 else 0) + (if (shallow) 1 else 0)]
    val cached = cache[target]?.get()
    // A wrapper already collected reads as null and is built again.
    if (cached != null) {
        return cached
    }
    val proxy: Any = when (target) {
        is UTSReactiveObject -> target.__v_create(isReadonly, shallow, false)
        is UTSJSONObject -> UTSReactiveJSONObject(target, isReadonly, shallow, false)
        is UTSArray<*> -> UTSReactiveArray(target as UTSArray<Any?>, isReadonly, shallow, false)
        is Map<*, *> -> UTSReactiveMap(target as Map<Any?, Any?>, isReadonly, shallow, false)
        else -> UTSReactiveSet(target as Set<Any?>, isReadonly, shallow, false)
    }
    cache[target] = WeakReference(proxy)
    return proxy
}

@Suppress("UNCHECKED_CAST")
fun <T> reactive(target: T): T = createReactiveObject(target, false, false) as T

@Suppress("UNCHECKED_CAST")
fun <T> shallowReactive(target: T): T = createReactiveObject(target, false, true) as T

@Suppress("UNCHECKED_CAST")
fun <T> readonly(target: T): T = createReactiveObject(target, true, false) as T

fun toReactive(value: Any?): Any? = createReactiveObject(value, false, false)

@Suppress("UNCHECKED_CAST")
fun <T> toRaw(observed: T): T {
    // Recurses, so a readonly view over a reactive one unwraps to the raw value under both.
    if (observed is IUTSReactive<*>) {
        return toRaw(observed.__v_raw) as T
    }
    return observed
}

/**
 * The raw array behind a reactive one (the array itself otherwise).
 */
fun <T> UTSArray<T>.toRaw(): UTSArray<T> = toRaw(this)

fun isReadonly(v: Any?): Boolean = v is IUTSReactiveReadonly && v.__v_isReadonly

fun isShallow(v: Any?): Boolean = v is IUTSReactiveShallow && v.__v_isShallow

/**
 * A readonly wrapper is not reactive by this test.
 */
fun isReactive(v: Any?): Boolean = v is IUTSReactive<*> && !v.__v_isReadonly

fun isRef(v: Any?): Boolean = v is Ref<*>

fun <T> ref(value: T): Ref<T> = RefImpl(value, false)

/**
 * A number literal is a Number in the pages' script, so ref(0) gives a Ref<Number>.
 */
fun ref(value: Int): Ref<Number> = RefImpl(value, false)

fun <T> shallowRef(value: T): Ref<T> = RefImpl(value, true)

fun <T> unref(v: Ref<T>): T = v.value

@Suppress("UNCHECKED_CAST")
fun <T> unref(v: T): T = if (v is Ref<*>) (v as Ref<T>).value else v

/**
 * v-model on a setup binding: a ref takes the value and is returned; a plain value is replaced.
 */
@Suppress("UNCHECKED_CAST")
fun <T> trySetRefValue(target: T, value: Any?): T {
    if (target is Ref<*>) {
        (target as Ref<Any?>).value = value
        return target
    }
    return value as T
}

fun <T> computed(getter: () -> T): ComputedRef<T> {
    // The third argument marks it readonly; writes only warn.
    return ComputedRef(getter, { _: T -> warn("Write operation failed: computed value is readonly") }, true)
}

fun <T> computed(getter: () -> T, setter: (T) -> Unit): ComputedRef<T> {
    return ComputedRef(getter, setter, false)
}

/**
 * "a.b[0]" gives [a, b, 0].
 */
fun resolveKeyPaths(path: String): UTSArray<String> {
    val res = UTSArray<String>()
    // Example: "list[2].name" gives list, 2, name; empty pieces from "][" or a leading dot are
    // dropped, and quotes are kept, so a["b"] gives a and "b" with its quotes.
    for (part in path.split('.', '[', ']')) {
        if (part.isNotEmpty()) {
            res.push(part)
        }
    }
    return res
}

/**
 * Reads value deeply through its reactive getters so the running effect depends on every nested
 * field. With keys, only that path is read.
 */
fun traverse(value: Any?, seen: Set<Any?>? = null, keys: UTSArray<String>? = null): Any? {
    if (keys != null) {
        // Only the path is read, stopping at the first null step; the original value is returned,
        // not the value at the end of the path.
        var cur = value
        for (k in keys) {
            cur = readKey(cur, k) ?: break
        }
        return value
    }
    // A fresh identity map stops cycles.
    traverseDeep(value, IdentityHashMap())
    return value
}

@Suppress("UNCHECKED_CAST")
private fun readKey(obj: Any?, key: String): Any? {
    // Refs are unwrapped at each step, and an array index must be an in-range integer string, else
    // the path stops. Kotlin maps are tried before UTSJSONObject, and a UTSReactiveObject is read
    // through its getter before generic UTSObject indexing.
    return when (obj) {
        null -> null
        is Ref<*> -> readKey(obj.value, key)
        is UTSArray<*> -> key.toIntOrNull()?.let { if (it >= 0 && it < obj.size) obj[it] else null }
        is kotlin.collections.Map<*, *> -> (obj as kotlin.collections.Map<Any?, Any?>)[key]
        is UTSJSONObject -> obj[key]
        is UTSReactiveObject -> readProperty(obj, key)
        is UTSObject -> obj[key]
        else -> null
    }
}

private fun readProperty(obj: Any, name: String): Any? {
    val cls = obj.javaClass
    // Tries getName and then name itself as public no-argument methods; returns null when neither
    // exists.
    val getters = arrayOf("get" + name.replaceFirstChar { it.uppercaseChar() }, name)
    for (g in getters) {
        try {
            val m = cls.getMethod(g)
            return m.invoke(obj)
        } catch (e: NoSuchMethodException) {
        }
    }
    return null
}

private fun fieldNames(obj: Any): List<String> {
    val names = ArrayList<String>()
    var cls: Class<*>? = obj.javaClass
    // Stops at the base classes and skips statics, names starting with "__" and names containing
    // '$', leaving the declared data fields.
    while (cls != null && cls != UTSReactiveObject::class.java && cls != UTSObject::class.java && cls != Any::class.java) {
        for (f in cls.declaredFields) {
            if (!java.lang.reflect.Modifier.isStatic(f.modifiers) && !f.name.startsWith("__") && !f.name.contains('$')) {
                names.add(f.name)
            }
        }
        cls = cls.superclass
    }
    return names
}

@Suppress("UNCHECKED_CAST")
private fun traverseDeep(value: Any?, seen: IdentityHashMap<Any, Boolean>) {
    if (value == null || value is String || value is Number || value is Boolean || value is VSkip) {
        return
    }
    // seen is an identity map, so a revisited object stops the walk while equal but distinct
    // objects are each visited.
    if (value is IUTSReactiveSkip && value.__v_skip || seen.put(value, true) != null) {
        return
    }
    when (value) {
        is Ref<*> -> traverseDeep(value.value, seen)
        is UTSArray<*> -> {
            val n = value.size
            for (i in 0 until n) {
                traverseDeep(value[i], seen)
            }
        }
        is kotlin.collections.Map<*, *> -> {
            val m = value as kotlin.collections.Map<Any?, Any?>
            // Read only for what the map's size getter does; the value is discarded.
            m.size
            for (k in ArrayList(m.keys)) {
                traverseDeep(m[k], seen)
            }
        }
        is kotlin.collections.Set<*> -> for (v in value) traverseDeep(v, seen)
        is UTSJSONObject -> {
            val raw = toRaw(value)
            if (value is UTSReactiveJSONObject) {
                value.getDynamicJSONFields()
            }
            // Keys come from the raw object, but each value is read through value itself, so a
            // reactive object records the read.
            for (k in ArrayList(raw.toMap().keys)) {
                traverseDeep(value[k], seen)
            }
        }
        is UTSReactiveObject -> {
            val raw = toRaw(value) as Any
            // Field names come from the raw class, while values are read through the wrapper's
            // getters so each read goes through the wrapper.
            for (name in fieldNames(raw)) {
                traverseDeep(readProperty(value, name), seen)
            }
        }
        else -> {}
    }
}
