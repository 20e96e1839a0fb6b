/*
 * Generic event registry over listener type L and payload type E: adding a listener returns a
 * UniCallbackWrapper handle, and that handle is what removal takes.
 */
package io.dcloud.uniapp.interfaces

import io.dcloud.uts.UniCallbackWrapper

/**
 * Event 辅助工具类
 */
interface IEventHelper<L, E> {
    fun addEventListener(
        type: String, listener: L
    ): UniCallbackWrapper

    fun removeEventListener(type: String, ucb: UniCallbackWrapper)

    fun removeEventListener(ucb: UniCallbackWrapper)

    /**
     * Dispatch reports a Boolean; the overload at 82 also names the event.
     */
    fun dispatchEvent(res: E): Boolean

    fun dispatchEvent(name: String, res: E): Boolean;

    fun containsEvent(name: String): Boolean

    fun destroy(): Unit

    fun belongToEvent(name: String): Boolean
}
