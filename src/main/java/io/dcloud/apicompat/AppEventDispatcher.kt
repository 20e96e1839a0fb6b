package io.dcloud.apicompat

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Process-wide bus for the application and activity life-cycle events. The Application, the page
 * activities and the app host dispatch; the UTS life-cycle hooks (UTSAndroidV2Impl) listen.
 */
object AppEventDispatcher {
    enum class EventType {
        onAppPause, onAppResume, onTrimMemory, onAppBackPressed, onAppActivityResult,
        onAppRequestPermissionsResult, onAppDestroy, onAppConfigChange
    }

    interface Listener {
        fun onStateChanged(state: EventType, vararg params: Any?)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    val onAppActivityResult = EventType.onAppActivityResult
    val onAppRequestPermissionsResult = EventType.onAppRequestPermissionsResult
    val onAppConfigChange = EventType.onAppConfigChange
    val onTrimMemory = EventType.onTrimMemory

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun dispatch(type: EventType, vararg params: Any?) {
        for (listener in listeners) {
            listener.onStateChanged(type, *params)
        }
    }

    /**
     * The shape the Java Application calls: Listeners.dispatch(Listeners.Companion.getInstance().getOnX(), arg).
     */
    class Listeners {
        val onAppConfigChange: EventType get() = EventType.onAppConfigChange
        val onTrimMemory: EventType get() = EventType.onTrimMemory

        companion object {
            val instance = Listeners()

            @JvmStatic
            fun dispatch(type: EventType, vararg params: Any?) {
                AppEventDispatcher.dispatch(type, *params)
            }
        }
    }
}
