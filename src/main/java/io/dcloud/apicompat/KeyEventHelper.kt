/*
 * Keeps a list of key listeners for each type and dispatches a key event to them newest first,
 * stopping at the first that returns true. Registration, removal and destroy are synchronized on
 * the instance. Dispatch copies the list under the lock and calls listeners outside it, so a
 * listener may add or remove listeners without changing the current round.
 */
package io.dcloud.apicompat

import io.dcloud.uniapp.runtime.UniKeyEvent
import io.dcloud.uts.UniCallbackWrapper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Key listeners of the app ("onBackButton", ...). The last listener added is asked first; the
 * first that returns true consumes the key.
 */
class KeyEventHelper {
    private val listeners = LinkedHashMap<String, CopyOnWriteArrayList<UniCallbackWrapper>>()

    @Synchronized
    fun addKeyEventListener(type: String, listener: (UniKeyEvent) -> Boolean?): UniCallbackWrapper {
        val wrapper = UniCallbackWrapper(listener)
        listeners.getOrPut(type) { CopyOnWriteArrayList() }.add(wrapper)
        return wrapper
    }

    @Synchronized
    fun removeKeyEventListener(wrapper: UniCallbackWrapper) {
        // This removes the wrapper from every type's list; empty lists stay in the map.
        for (list in listeners.values) {
            list.remove(wrapper)
        }
    }

    @Synchronized
    fun removeKeyEventListener(type: String, wrapper: UniCallbackWrapper) {
        listeners[type]?.remove(wrapper)
    }

    fun dispatchKeyEvent(type: String, event: UniKeyEvent): Boolean {
        val targets = synchronized(this) { listeners[type]?.toList() } ?: return false
        for (wrapper in targets.asReversed()) {
            // A null or false result passes the key on; a type with no list leaves the key
            // unconsumed.
            if (wrapper.invoke(event) == true) {
                return true
            }
        }
        return false
    }

    @Synchronized
    fun destroy() {
        listeners.clear()
    }
}
