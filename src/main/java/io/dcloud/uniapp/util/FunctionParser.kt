package io.dcloud.uniapp.util

/**
 * Maps one parsed CSS function, its name and raw (trimmed) arguments, to result entries.
 */
interface Mapper<K, V> {
    fun map(functionName: K?, raw: List<String>?): MutableMap<K, V>
}

/**
 * Parses CSS function values such as `translate(10px, 50%) rotate(45deg)`: each `name(args)` is
 * handed to [mapper] and the entries it returns are merged in source order. Commas inside nested
 * parentheses, as in `rgba(0, 0, 0, 0.5)`, do not split arguments.
 */
abstract class FunctionParser<K, V>(private val source: String, private val mapper: Mapper<K, V>) {

    @Suppress("UNCHECKED_CAST")
    fun parse(): Map<K, V> {
        val result = LinkedHashMap<K, V>()
        var i = 0
        val n = source.length
        while (i < n) {
            val open = source.indexOf('(', i)
            if (open < 0) {
                break
            }
            val name = source.substring(i, open).trim().substringAfterLast(' ')
            var depth = 1
            var j = open + 1
            val args = ArrayList<String>()
            var start = j
            while (j < n && depth > 0) {
                when (source[j]) {
                    '(' -> depth++
                    ')' -> {
                        depth--
                        if (depth == 0) {
                            args.add(source.substring(start, j).trim())
                        }
                    }
                    ',' -> if (depth == 1) {
                        args.add(source.substring(start, j).trim())
                        start = j + 1
                    }
                }
                j++
            }
            if (depth != 0) {
                // An unclosed function is malformed: nothing after it is taken.
                break
            }
            if (name.isNotEmpty()) {
                result.putAll(mapper.map(name as K, args.filter { it.isNotEmpty() }))
            }
            i = j
        }
        return result
    }
}
