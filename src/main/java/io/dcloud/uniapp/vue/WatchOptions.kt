/*
 * Options that VueComponent.$watch passes to instanceWatch, adding immediate and deep to the
 * effect watcher fields.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.UTSObject

open class WatchOptions(
    open var flush: String? = null,
    open var immediate: Boolean? = null,
    open var deep: Boolean? = null,
    open var onTrack: ((event: DebuggerEvent) -> Unit)? = null,
    open var onTrigger: ((event: DebuggerEvent) -> Unit)? = null
): UTSObject()
