/*
 * Per-app settings with defaults: an empty globalProperties map, an errorHandler that only logs
 * the error, and an isNativeTag check that returns false for every tag.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.Map
import io.dcloud.uts.console

open class VueAppConfig {
    open var globalProperties: Map<String, Any?> = Map()
    open var errorHandler: (error: Any?, instance: VueComponent, info: String) -> Unit = { error: Any?, instance: VueComponent, info: String ->
        console.error(error)
    }
    open var isNativeTag: (tag: String) -> Boolean? = { false }
}
