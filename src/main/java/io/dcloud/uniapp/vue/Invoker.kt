/*
 * Holds an event handler in value and an owning instance. invoke passes the event as the only
 * argument through callWithAsyncErrorHandling, so value must be set first.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts._uA

class Invoker (
    instance: ComponentInternalInstance? = null,
) {
    var value: Any? = null

    var instance: ComponentInternalInstance? = null
    
    init {
        this.instance = instance
    }

    fun invoke(e: Any?): Any? {
        return callWithAsyncErrorHandling(
            patchStopImmediatePropagation(this.value!!),
            this.instance as GenericComponentInstance?,
            ERROR_CODES_NATIVE_EVENT_HANDLER,
            _uA(e)
        )
    }

}
