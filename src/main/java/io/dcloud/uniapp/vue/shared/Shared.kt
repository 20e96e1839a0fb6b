package io.dcloud.uniapp.vue.shared

import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import java.lang.reflect.Method

/**
 * Development checks (readonly warnings, duplicate registrations) are on.
 */
val __DEV__: Boolean = true

/**
 * Shared default for instance maps that are replaced, never written, per instance.
 */
val EMPTY_OBJ: Map<String, Any?> = Map()

const val ON_SHOW = "onShow"
const val ON_HIDE = "onHide"
const val ON_LAUNCH = "onLaunch"
const val ON_ERROR = "onError"
const val ON_EXIT = "onExit"
const val ON_LOAD = "onLoad"
const val ON_READY = "onReady"
const val ON_UNLOAD = "onUnload"
const val ON_RESIZE = "onResize"
const val ON_RESTART = "onRestart"
const val ON_PAGE_SCROLL = "onPageScroll"
const val ON_PULL_DOWN_REFRESH = "onPullDownRefresh"
const val ON_REACH_BOTTOM = "onReachBottom"
const val ON_BACK_PRESS = "onBackPress"
const val ON_LAST_PAGE_BACK_PRESS = "onLastPageBackPress"
const val ON_TAB_ITEM_TAP = "onTabItemTap"

fun invokeArrayFns(fns: UTSArray<*>, arg: Any? = null): Any? {
    var ret: Any? = null
    // A copy, so a hook that removes itself does not shift the ones after it.
    for (fn in ArrayList<Any?>(fns)) {
        if (fn != null) {
            ret = callFunction(fn, if (arg == null) UTSArray<Any?>() else UTSArray<Any?>(arg))
        }
    }
    return ret
}

/**
 * Invokes a function value with args cut or padded with nulls to its arity, so handlers declared
 * as fun(), fun(e) or a method reference all take the same call.
 */
@Suppress("UNCHECKED_CAST")
fun callFunction(fn: Any, args: UTSArray<*>): Any? {
    fun a(i: Int): Any? = if (i < args.size) args[i] else null
    return when (fn) {
        is Function0<*> -> fn()
        is Function1<*, *> -> (fn as Function1<Any?, Any?>)(a(0))
        is Function2<*, *, *> -> (fn as Function2<Any?, Any?, Any?>)(a(0), a(1))
        is Function3<*, *, *, *> -> (fn as Function3<Any?, Any?, Any?, Any?>)(a(0), a(1), a(2))
        is Function4<*, *, *, *, *> -> (fn as Function4<Any?, Any?, Any?, Any?, Any?>)(a(0), a(1), a(2), a(3))
        is Function5<*, *, *, *, *, *> -> (fn as Function5<Any?, Any?, Any?, Any?, Any?, Any?>)(a(0), a(1), a(2), a(3), a(4))
        else -> throw IllegalArgumentException("not a function: $fn")
    }
}

class MethodInvoker(private val method: Method, private val args: UTSArray<Any?>, private val target: Any) {
    fun invoke(): Any? {
        val n = method.parameterCount
        val params = arrayOfNulls<Any?>(n)
        for (i in 0 until n) {
            params[i] = if (i < args.size) args[i] else null
        }
        method.isAccessible = true
        return method.invoke(target, *params)
    }
}

fun createMethodInvoker(method: Method, args: UTSArray<Any?>, target: Any): MethodInvoker {
    return MethodInvoker(method, args, target)
}

fun isArray(v: Any?): Boolean = v is UTSArray<*>

fun isFunction(v: Any?): Boolean = v is Function<*>

fun isMap(v: Any?): Boolean = v is kotlin.collections.Map<*, *>

fun isString(v: Any?): Boolean = v is String

/**
 * Same value: identity, or equal numbers of any boxed type (NaN equals NaN), or equal strings.
 */
fun isSame(a: Any?, b: Any?): Boolean {
    if (a === b) {
        return true
    }
    if (a is Number && b is Number) {
        val x = a.toDouble()
        val y = b.toDouble()
        return x == y || (x.isNaN() && y.isNaN())
    }
    if (a is String && b is String || a is Boolean && b is Boolean || a is Char && b is Char) {
        return a == b
    }
    return false
}

fun hasChanged(value: Any?, oldValue: Any?): Boolean = !isSame(value, oldValue)

/**
 * v-if truthiness, as in JS: null, false, 0, NaN and "" are false.
 */
fun isTrue(v: Any?): Boolean {
    return when (v) {
        null -> false
        is Boolean -> v
        is Number -> v.toDouble() != 0.0 && !v.toDouble().isNaN()
        is String -> v.isNotEmpty()
        else -> true
    }
}

fun warn(msg: String) {
    console.warn("[Vue warn]: $msg")
}

/**
 * Number text as JS prints it: 5.0 is "5", 0.5 is "0.5".
 */
fun numberToDisplayString(n: Number): String {
    if (n is Double || n is Float) {
        val d = n.toDouble()
        if (d.isNaN()) return "NaN"
        if (d.isInfinite()) return if (d > 0) "Infinity" else "-Infinity"
        if (d == Math.floor(d) && Math.abs(d) < 1e21) {
            return java.math.BigDecimal(d).toPlainString()
        }
        return d.toString()
    }
    return n.toString()
}

/**
 * toDisplayString: null gives "", numbers print as in JS, arrays and objects as JSON.
 */
fun _tD(v: Any?): String {
    return when (v) {
        null -> ""
        is String -> v
        is Number -> numberToDisplayString(v)
        is Boolean, is Char -> v.toString()
        is UTSArray<*>, is kotlin.collections.Map<*, *>, is UTSJSONObject -> JSON.stringify(v)
        else -> if (v is io.dcloud.uts.UTSObject) JSON.stringify(v) else v.toString()
    }
}

fun toDisplayString(v: Any?): String = _tD(v)

/**
 * "font-weight" becomes "fontWeight"; the native styles are keyed in camel case like the sheets.
 */
fun camelize(str: String): String {
    if (!str.contains('-')) {
        return str
    }
    val sb = StringBuilder()
    var upper = false
    for (c in str) {
        if (c == '-') {
            upper = true
        } else {
            sb.append(if (upper) c.uppercaseChar() else c)
            upper = false
        }
    }
    return sb.toString()
}

fun hyphenate(str: String): String {
    val sb = StringBuilder()
    for (c in str) {
        if (c.isUpperCase()) {
            sb.append('-').append(c.lowercaseChar())
        } else {
            sb.append(c)
        }
    }
    return sb.toString()
}

fun capitalize(str: String): String = if (str.isEmpty()) str else str[0].uppercaseChar() + str.substring(1)

/**
 * normalizeStyle: a map, a "a: b; c: d" string or an array of either, merged left to right into
 * one camel-cased map.
 */
fun _nS(style: Any?): Map<String, Any?> {
    val ret = Map<String, Any?>()
    when (style) {
        null -> {}
        is String -> {
            for (item in style.split(';')) {
                val idx = item.indexOf(':')
                if (idx > 0) {
                    ret.put(camelize(item.substring(0, idx).trim()), item.substring(idx + 1).trim())
                }
            }
        }
        is UTSArray<*> -> {
            for (item in style) {
                ret.putAll(_nS(item))
            }
        }
        is UTSJSONObject -> ret.putAll(_nS(style.toMap()))
        is kotlin.collections.Map<*, *> -> {
            for ((k, v) in style) {
                ret.put(camelize(k.toString()), v)
            }
        }
    }
    return ret
}

fun normalizeStyle(style: Any?): Map<String, Any?> = _nS(style)

/**
 * normalizeClass: a string as is, an array's items joined, a map's keys whose value is truthy.
 */
fun _nC(cls: Any?): String {
    val parts = ArrayList<String>()
    when (cls) {
        null -> {}
        is String -> if (cls.isNotEmpty()) parts.add(cls)
        is UTSArray<*> -> for (item in cls) {
            val s = _nC(item)
            if (s.isNotEmpty()) parts.add(s)
        }
        is UTSJSONObject -> return _nC(cls.toMap())
        is kotlin.collections.Map<*, *> -> for ((k, v) in cls) {
            if (isTrue(v)) parts.add(k.toString())
        }
    }
    return parts.joinToString(" ").trim()
}

/**
 * "a=1&b=x%20y" gives {a: "1", b: "x y"}. A key without "=" maps to "".
 */
fun parseQuery(query: String): Map<String, Any?> {
    val res = Map<String, Any?>()
    val q = query.trim().removePrefix("?")
    if (q.isEmpty()) {
        return res
    }
    for (param in q.split('&')) {
        if (param.isEmpty()) continue
        val idx = param.indexOf('=')
        val key = decode(if (idx >= 0) param.substring(0, idx) else param)
        val value = if (idx >= 0) decode(param.substring(idx + 1)) else ""
        res.put(key, value)
    }
    return res
}

private fun decode(s: String): String {
    return try {
        java.net.URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")
    } catch (e: Exception) {
        s
    }
}

/**
 * The Symbol.for registry that UTSSymbol.keyFor searches.
 */
val map: Map<String, UTSSymbol> = Map()

interface PerformanceEntry {
    var name: String
    var entryType: String
    var startTime: Number
    var duration: Number
    fun toJSON(): String
}
