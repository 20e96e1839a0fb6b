/*
 * Interpolates values into messages, caching parsed tokens per message string for the life of the
 * instance.
 */
package uni.UNIF9336F0

import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA

open class BaseFormatter {
    private val _caches = Map<String, UTSArray<Token>>()

    open fun interpolate(message: String, values: Any?): UTSArray<Any> {
        // With null values the raw message is returned, skipping both parse and cache.
        if (values == null) {
            return _uA(message)
        }
        var tokens = _caches.get(message)
        if (tokens == null) {
            tokens = parse(message)
            _caches.set(message, tokens)
        }
        return compile(tokens, values)
    }
}
