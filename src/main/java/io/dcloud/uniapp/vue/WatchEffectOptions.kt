/*
 * Options for effect watchers: a flush mode plus debugger track and trigger callbacks.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.UTSObject

open class WatchEffectOptions(
    open var flush: String? = null,
    open var onTrack: ((event: DebuggerEvent) -> Unit)? = null,
    open var onTrigger: ((event: DebuggerEvent) -> Unit)? = null
): UTSObject()
