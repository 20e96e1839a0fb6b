package io.dcloud.apicompat

import io.dcloud.uniapp.appframe.constant.AppEventTypes
import io.dcloud.uniapp.runtime.UniAppErrorEvent

/**
 * App-level listeners behind UniNativeApp.addEventListener: onShow, onHide, onExit, onError, ...
 */
class AppEventHelper(singleThread: Boolean) : ListenerRegistry(singleThread) {
    /**
     * An error nobody listens for is printed rather than lost.
     */
    fun dispatchError(e: Throwable) {
        if (!dispatchEvent(AppEventTypes.ON_ERROR, UniAppErrorEvent(AppEventTypes.ON_ERROR, e))) {
            e.printStackTrace()
        }
    }
}
