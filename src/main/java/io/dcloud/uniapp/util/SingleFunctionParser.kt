/*
 * Specializes FunctionParser so parsing yields a map from function name to a list of mapped
 * argument values. The FlatMapper constructor maps each raw argument string on its own, while the
 * NonUniformMapper one converts the whole raw list at once.
 */
package io.dcloud.uniapp.util

import java.util.HashMap
import java.util.LinkedList

class SingleFunctionParser<V> : FunctionParser<String?, List<V>?> {

    constructor(source: String, mapper: FlatMapper<V>) : super(source, object : Mapper<String?, List<V>?> {
        /**
         * 将一个组件的key-value映射成一个`MutableMap`。
         * > 键为:string
         */
        override fun map(functionName: String?, raw: List<String>?): MutableMap<String?, List<V>?> {
            // A null function name yields an empty map.
            val map: MutableMap<String?, List<V>?> = HashMap()
            val list = LinkedList<V>()
            raw?.forEach {
                list.add(mapper.map(it))
            }
            functionName?.let {
                map[it] = list
            }
            return map
        }
    })

    /**
     * Calls parse() on each invocation; null means the name is absent or mapped to null.
     */
    fun parse(functionName: String): List<V>? {
        val m = parse()
        return if (m.containsKey(functionName)) {
            m[functionName]
        } else {
            null
        }
    }

    constructor(source: String, mapper: NonUniformMapper<V>) : super(source, object : Mapper<String?, List<V>?> {
        override fun map(functionName: String?, raw: List<String>?): MutableMap<String?, List<V>?> {
            val map: MutableMap<String?, List<V>?> = HashMap()
            functionName?.let {
                map[it] = mapper.map(raw)
            }
            return map
        }
    })

    interface FlatMapper<V> {
        fun map(raw: String?): V
    }

    interface NonUniformMapper<V> {
        fun map(raw: List<String>?): MutableList<V>?
    }
}
