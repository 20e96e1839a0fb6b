package io.dcloud.apicompat

import io.dcloud.uts.UniCallbackWrapper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Listeners by event type, shared by the app and page event helpers. Listeners run on the DOM
 * thread: a dispatch from another thread is posted to the DOM queue unless the app runs
 * single-threaded.
 */
open class ListenerRegistry(private val singleThread: Boolean) {
    private val listeners = LinkedHashMap<String, CopyOnWriteArrayList<UniCallbackWrapper>>()

    @Synchronized
    fun <T> addEventListener(type: String, listener: (T) -> Unit): UniCallbackWrapper {
        val wrapper = UniCallbackWrapper(listener)
        listeners.getOrPut(type) { CopyOnWriteArrayList() }.add(wrapper)
        return wrapper
    }

    /**
     * A null wrapper removes every listener of the type.
     */
    @Synchronized
    fun removeEventListener(type: String, ucb: UniCallbackWrapper?) {
        if (ucb == null) {
            listeners.remove(type)
        } else {
            listeners[type]?.remove(ucb)
        }
    }

    @Synchronized
    fun removeEventListener(ucb: UniCallbackWrapper) {
        for (list in listeners.values) {
            list.remove(ucb)
        }
    }

    @Synchronized
    fun containsEvent(name: String): Boolean = listeners[name]?.isNotEmpty() == true

    /**
     * Returns whether any listener of the type was registered.
     */
    fun dispatchEvent(type: String, event: Any?): Boolean {
        val targets = synchronized(this) { listeners[type]?.toList() } ?: return false
        if (targets.isEmpty()) {
            return false
        }
        val queue = QueueManagerHolder.instance.queueManager()
        val run = Runnable { targets.forEach { it.invoke(event) } }
        if (singleThread || queue.isOnDomThread()) {
            run.run()
        } else {
            queue.runOnDomQueue(run)
        }
        return true
    }

    @Synchronized
    open fun destroy() {
        listeners.clear()
    }
}
