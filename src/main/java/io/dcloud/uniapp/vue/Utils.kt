/*
 * Small runtime helpers. A global switch turns style isolation on. The inject overloads all
 * forward to injectImpl and differ only in the default value and flags they pass. The mergeProps
 * overloads fold several prop sources, in argument order, into one new map. Two collection
 * extensions round out the file.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import java.util.WeakHashMap

/**
 * Starts false and is only ever set to true here; nothing in this file turns it back off.
 */
var __X_STYLE_ISOLATION__ = false
fun enableStyleIsolation() {
    __X_STYLE_ISOLATION__ = true
}

fun injectWithoutGeneric(key: String): Any? = injectImpl<Any>(key, null, false, false)

fun <T> inject(key: String): T = injectImpl<T>(key, null, false, false)

/**
 * Differs from the one-argument form only in passing true as the last flag, even when defaultValue
 * itself is null.
 */
fun <T> inject(key: String, defaultValue: T): T = injectImpl<T>(key, defaultValue, false, true)

/**
 * The default is passed as a lambda, and treatDefaultAsFactory is forwarded as the third argument
 * to injectImpl.
 */
fun <T> inject(key: String, defaultValue: () -> T, treatDefaultAsFactory: Boolean): T = injectImpl<T>(key, defaultValue, treatDefaultAsFactory, true)

/**
 * Null arguments are skipped, and each remaining one goes through mergeProp into the same fresh
 * map, so mergeProps(a, null, b) merges a and then b.
 */
fun mergeProps(vararg spreadArgs: UTSJSONObject?): UTSJSONObject {
    val ret = Map<String, Any?>()
    for (i in 0 until spreadArgs.size) {
        val toMerge = spreadArgs[i]
        if (toMerge != null) {
            mergeProp(ret, toMerge.toMap())
        }
    }
    return UTSJSONObject(ret)
}

fun mergeProps(firstArg: Map<String, Any?>, vararg spreadArgs: UTSJSONObject?): UTSJSONObject {
    val ret = Map<String, Any?>()
    mergeProp(ret, firstArg)
    for (i in 0 until spreadArgs.size) {
        val toMerge = spreadArgs[i]
        if (toMerge != null) {
            mergeProp(ret, toMerge.toMap())
        }
    }
    return UTSJSONObject(ret)
}


fun mergeProps(firstArg: UTSJSONObject, vararg spreadArgs: Map<String, Any?>?): UTSJSONObject {
    val ret = Map<String, Any?>()
    mergeProp(ret, firstArg.toMap())
    for (i in 0 until spreadArgs.size) {
        val toMerge = spreadArgs[i]
        if (toMerge != null) {
            mergeProp(ret, toMerge)
        }
    }
    return UTSJSONObject(ret)
}

/**
 * An argument that is neither a UTSJSONObject nor a Map is ignored without a warning.
 */
fun mergeProps(vararg spreadArgs: Any?): UTSJSONObject {
    val ret = Map<String, Any?>()
    for (i in 0 until spreadArgs.size) {
        val toMerge = spreadArgs[i];
        if (toMerge != null) {
            if (toMerge is UTSJSONObject) {
                mergeProp(ret, toMerge.toMap())
            } else if (toMerge is Map<*, *>) {
                mergeProp(ret, toMerge as Map<String, Any?>)
            }
        }
    }
    return UTSJSONObject(ret)
}

/**
 * The reified T is needed to build an Array<T>. The backing store from toRaw is cast to a
 * Collection before copying.
 */
inline fun <reified T> UTSArray<T>.toTypedArray(): Array<T> {
    return (this.toRaw() as Collection<T>).toTypedArray()
}

/**
 * Returns true only if the removed value was non-null. A key mapped to null is still removed, but
 * the call returns false.
 */
fun <K, V> WeakHashMap<K, V>.delete(key: K): Boolean {
    return this.remove(key) != null
}
