/*
 * Holds two optional callbacks, onTrack and onTrigger, each of which receives a DebuggerEvent.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.UTSObject

internal open class DebuggerOptions(onTrack: ((event: DebuggerEvent) -> Unit)? = null, onTrigger: ((event: DebuggerEvent) -> Unit)? = null) : UTSObject() {
    /**
     * Either callback may be null, and both default to null when not passed.
     */
    open var onTrack: ((event: DebuggerEvent) -> Unit)? = null
    open var onTrigger: ((event: DebuggerEvent) -> Unit)? = null
    init{
        this.onTrack = onTrack
        this.onTrigger = onTrigger
    }
}
