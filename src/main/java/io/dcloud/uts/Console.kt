package io.dcloud.uts

import android.util.Log
import io.dcloud.uts.android.ClassLogWrapper
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import io.dcloud.uts.log.ILogParent
import io.dcloud.uts.log.LogSelf

/**
 * The JS console, writing to the Android log under the tag "console". The arguments are joined with
 * spaces: strings as they are, numbers as JS prints them, errors with their stack, objects as JSON.
 */
object console {
    private const val TAG = "console"

    fun log(vararg args: Any?) {
        Log.i(TAG, format(args))
    }

    fun warn(vararg args: Any?) {
        Log.w(TAG, format(args))
    }

    fun error(vararg args: Any?) {
        Log.e(TAG, format(args))
    }

    fun errorV1(e: Throwable) {
        Log.e(TAG, e.toString())
    }

    fun errorV1WithStack(e: Throwable) {
        Log.e(TAG, e.stackTraceToString())
    }

    /**
     * The arguments' structured log forms (ClassLogWrapper) as one JSON array text.
     */
    fun getLogV2(args: Array<out Any?>): String {
        val array = JsonArray()
        for (arg in args) {
            array.add(ClassLogWrapper.wrapClass(arg, null, HashSet()) as JsonElement)
        }
        return array.toString()
    }

    private fun format(args: Array<out Any?>): String = args.joinToString(" ") { text(it) }

    private fun text(value: Any?): String {
        return when (value) {
            null, is String, is Number, is Boolean, is Char -> toJSString(value)
            is Throwable -> value.stackTraceToString()
            is LogSelf -> text(value.toLog())
            is ILogParent -> text(value.toLogMap())
            is Function<*> -> "function"
            else -> try {
                JSON.stringify(value)
            } catch (e: Exception) {
                value.toString()
            }
        }
    }
}
