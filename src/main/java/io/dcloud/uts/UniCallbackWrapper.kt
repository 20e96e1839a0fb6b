package io.dcloud.uts

/**
 * Holds a listener function so it can be removed later by this wrapper. invoke passes the
 * arguments the function takes, dropping extra ones and filling missing ones with null.
 */
open class UniCallbackWrapper(val holderFun: Function<*>) {

    @Suppress("UNCHECKED_CAST")
    fun invoke(vararg args: Any?): Any? {
        fun arg(i: Int): Any? = if (i < args.size) args[i] else null
        return when (holderFun) {
            is Function0<*> -> holderFun()
            is Function1<*, *> -> (holderFun as (Any?) -> Any?)(arg(0))
            is Function2<*, *, *> -> (holderFun as (Any?, Any?) -> Any?)(arg(0), arg(1))
            is Function3<*, *, *, *> -> (holderFun as (Any?, Any?, Any?) -> Any?)(arg(0), arg(1), arg(2))
            else -> throw IllegalArgumentException("unsupported callback arity: $holderFun")
        }
    }
}
