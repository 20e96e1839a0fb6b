package io.dcloud.uts

import java.util.Collections

/**
 * The last error per thread, keyed by thread name. Null values are allowed: callers store null
 * before a parse and the parse error after it fails.
 */
val globalError: MutableMap<String, Throwable?> = Collections.synchronizedMap(HashMap())
