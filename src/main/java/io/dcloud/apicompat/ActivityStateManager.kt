package io.dcloud.apicompat

import io.dcloud.uniapp.interfaces.IActivityStateListener

/**
 * Fans the page activity's state changes (3 = resume, 4 = pause, 6 = destroy, 9 = result,
 * 10 = permission, ...) out to the components of the page that registered for them.
 */
class ActivityStateManager {
    private val listeners = mutableListOf<IActivityStateListener>()

    fun registerListener(listener: IActivityStateListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregisterListener(listener: IActivityStateListener) {
        listeners.remove(listener)
    }

    /**
     * A listener may unregister itself while it is told; the others are still told.
     */
    fun dispatchActivityState(key: Int, vararg params: Any?) {
        listeners.toList().forEach { it.onActivityStateChanged(key, *params) }
    }
}
