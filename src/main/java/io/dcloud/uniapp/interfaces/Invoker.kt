/*
 * Abstracts a reflective call: its parameter types, an invocation that may throw reflection
 * exceptions, and whether it must run on the UI thread.
 */
package io.dcloud.uniapp.interfaces

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Type

interface Invoker {
    /**
     * May return null instead of an array.
     */
    fun getParameterTypes(): Array<Type>?

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun invoke(instance: Any?, vararg parameters: Any?): Any?

    fun isRunOnUIThread(): Boolean
}
