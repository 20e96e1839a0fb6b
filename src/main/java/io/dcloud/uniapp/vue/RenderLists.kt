/*
 * Normalizes props declarations, merges nested style sheets, and provides the helpers a v-for uses
 * to turn arrays, counts, strings, objects, maps and sets into arrays of rendered items. Each list
 * helper walks its source in order. It calls renderItem with the item, a key, a zero-based
 * position and the cached entry at that position, and collects the returns into a new array.
 * mergeProp folds one prop map into another, and combines class, style and listener keys rather
 * than overwriting them.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.IUTSObject
import io.dcloud.uts.Map
import io.dcloud.uts.Set
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

/**
 * Props declarations are used as written: {name: {type, required, default}}.
 */
fun _nP(props: Map<String, Map<String, Any?>>): Map<String, Map<String, Any?>> = props

fun normalizePropsOptions(props: Map<String, Map<String, Any?>>): Map<String, Map<String, Any?>> = _nP(props)

/**
 * Merges style sheets: class -> ancestor selector -> declarations; later sheets win per
 * declaration.
 */
fun <V> _nCS(sheets: UTSArray<Map<String, Map<String, Map<String, V>>>>): Map<String, Map<String, Map<String, V>>> {
    // The result nests class name, then ancestor selector, then declaration. Each missing level is
    // created the first time it is seen, so a class found in only one sheet still appears.
    val res = Map<String, Map<String, Map<String, V>>>()
    for (sheet in sheets) {
        sheet.forEach(fun(selectors: Map<String, Map<String, V>>, cls: String) {
            var target = res.get(cls)
            if (target == null) {
                target = Map()
                res.set(cls, target)
            }
            selectors.forEach(fun(decls: Map<String, V>, sel: String) {
                var d = target.get(sel)
                if (d == null) {
                    d = Map()
                    target.set(sel, d)
                }
                // putAll overwrites declarations with the same name. For sheets [A, B] that both
                // set color under one class and selector, B's value survives, and declarations
                // found only in A are kept.
                d.putAll(decls)
            })
        })
    }
    return res
}

fun <V> normalizeCssStyles(sheets: UTSArray<Map<String, Map<String, Map<String, V>>>>): Map<String, Map<String, Map<String, V>>> = _nCS(sheets)

/**
 * Declarations that apply with no ancestor condition.
 */
fun <V> _pS(decls: Map<String, V>): Map<String, Map<String, V>> {
    val res = Map<String, Map<String, V>>()
    // The result holds exactly one selector entry, which wraps decls unchanged so they fit the
    // class, selector, declarations shape that _nCS merges.
    res.set("", decls)
    return res
}

fun <V> padStyleMapOf(decls: Map<String, V>): Map<String, Map<String, V>> = _pS(decls)

/**
 * Set while a v-for renders its items (RenderHelpers.renderList).
 */
var currentShareStylesKey: String? = null
var currentShareStylesVForKey: String? = null

/**
 * Returns null when there is no cache or the position is past its end, so a shorter cache only
 * supplies the entries it has.
 */
private fun cachedItem(cache: UTSArray<Any?>?, i: Int): Any? = if (cache != null && i < cache.size) cache[i] else null

fun <T> renderArrayList(source: UTSArray<T>?, renderItem: (T, Number, Number, Any?) -> Any?, cache: UTSArray<Any?>?, index: Number?): UTSArray<Any?> {
    val ret = UTSArray<Any?>()
    if (source == null) {
        return ret
    }
    val n = source.size
    // Key and index are both the array position. For ["a","b"], renderItem gets ("a",0,0,…) and
    // then ("b",1,1,…). A null source gives an empty array.
    for (i in 0 until n) {
        ret.push(renderItem(source[i], i, i, cachedItem(cache, i)))
    }
    return ret
}

/**
 * v-for="n in 3" gives items 1, 2, 3 with keys and indices 0, 1, 2.
 */
fun renderNumberList(source: Number, renderItem: (Number, Number, Number, Any?) -> Any?, cache: UTSArray<Any?>?, index: Number?): UTSArray<Any?> {
    val ret = UTSArray<Any?>()
    // toInt truncates, so 2.7 renders items 1 and 2. Zero or a negative count renders nothing.
    val n = source.toInt()
    for (i in 0 until n) {
        ret.push(renderItem(i + 1, i, i, cachedItem(cache, i)))
    }
    return ret
}

fun renderStringList(source: String, renderItem: (String, Number, Number, Any?) -> Any?, cache: UTSArray<Any?>?, index: Number?): UTSArray<Any?> {
    val ret = UTSArray<Any?>()
    // Iterates UTF-16 chars. Each one is passed as a one-character string, with its position as
    // both key and index.
    for (i in source.indices) {
        ret.push(renderItem(source[i].toString(), i, i, cachedItem(cache, i)))
    }
    return ret
}

fun <T : IUTSObject> renderObjectList(source: T, renderItem: (Any?, String, Number, Any?) -> Any?, cache: UTSArray<Any?>?, index: Number?): UTSArray<Any?> {
    val ret = UTSArray<Any?>()
    // A UTSJSONObject yields the keys of its raw map. Any other object yields its declared
    // instance fields, walked from its runtime class up through its superclasses.
    val keys: List<String> = if (source is UTSJSONObject) {
        ArrayList((toRaw(source as Any) as UTSJSONObject).toMap().keys)
    } else {
        val names = ArrayList<String>()
        var cls: Class<*>? = toRaw(source as Any).javaClass
        // The walk stops at Object or at the class named io.dcloud.uts.UTSObject, whose fields are
        // not listed. Static fields, names starting with "__" and names containing '$' are
        // skipped.
        while (cls != null && cls != Any::class.java && cls.name != "io.dcloud.uts.UTSObject") {
            for (f in cls.declaredFields) {
                if (!java.lang.reflect.Modifier.isStatic(f.modifiers) && !f.name.startsWith("__") && !f.name.contains('$')) names.add(f.name)
            }
            cls = cls.superclass
        }
        names
    }
    var i = 0
    for (k in keys) {
        // The property name is the key and a separate counter is the index, so {a:1,b:2} gives
        // renderItem(1,"a",0,…) and then (2,"b",1,…).
        ret.push(renderItem(source[k], k, i, cachedItem(cache, i)))
        i++
    }
    return ret
}

/**
 * Each entry reaches renderItem as the array [key, value].
 */
fun <K, V> renderMapList(source: Map<K, V>, renderItem: (UTSArray<Any?>, Number, Number, Any?) -> Any?, cache: UTSArray<Any?>?, index: Number?): UTSArray<Any?> {
    val ret = UTSArray<Any?>()
    source.size
    var i = 0
    // The keys are copied first, so the loop walks a snapshot; each value is read back by its key.
    for (k in ArrayList(source.keys)) {
        // For the entry ("x", 5), renderItem receives the array ["x", 5], with the entry's
        // position as both key and index.
        ret.push(renderItem(UTSArray<Any?>(k, source.get(k)), i, i, cachedItem(cache, i)))
        i++
    }
    return ret
}

fun <T> renderSetList(source: Set<T>, renderItem: (T, Number, Number, Any?) -> Any?, cache: UTSArray<Any?>?, index: Number?): UTSArray<Any?> {
    val ret = UTSArray<Any?>()
    var i = 0
    for (item in source) {
        ret.push(renderItem(item, i, i, cachedItem(cache, i)))
        i++
    }
    return ret
}

fun mergeProp(target: Map<String, Any?>, source: Map<String, Any?>) {
    source.forEach(fun(value: Any?, key: String) {
        // class and style are combined rather than replaced. The target's value goes first and the
        // incoming one second, into _nC or _nS.
        if (key == "class") {
            val existing = target.get("class")
            target.set("class", io.dcloud.uniapp.vue.shared._nC(UTSArray<Any?>(existing, value)))
        } else if (key == "style") {
            val merged = io.dcloud.uniapp.vue.shared._nS(UTSArray<Any?>(target.get("style"), value))
            target.set("style", merged)
        } else if (key.length > 2 && key.startsWith("on") && key[2].isUpperCase()) {
            val existing = target.get(key)
            if (existing != null && value != null && existing !== value) {
                target.set(key, UTSArray<Any?>(existing, value))
            } else {
                target.set(key, value ?: existing)
            }
        } else if (key != "") {
            target.set(key, value)
        }
    })
}

/**
 * Handlers given as an array are called one by one (callWithAsyncErrorHandling), so the value is
 * passed on as is.
 */
fun patchStopImmediatePropagation(value: Any): Any = value
