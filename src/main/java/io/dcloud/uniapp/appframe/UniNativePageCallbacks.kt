/*
 * Each alias is a one-argument function returning Unit, so any lambda of that shape fits, and
 * aliases over the same event type are interchangeable.
 */
package io.dcloud.uniapp.appframe

import io.dcloud.uniapp.runtime.UniNavigationBarButtonTapEvent
import io.dcloud.uniapp.runtime.UniNavigationBarSearchInputEvent
import io.dcloud.uniapp.runtime.UniPageEvent
import io.dcloud.uniapp.runtime.UniPageScrollEvent
import io.dcloud.uniapp.runtime.UniResizeEvent

// Listener types of the native page's add*Listener members.
typealias UniPageEventListenerCallback = (event: UniPageEvent) -> Unit
/**
 * This is the same function type as UniPageEventListenerCallback.
 */
typealias UniNativePageEventListenerCallback = (event: UniPageEvent) -> Unit
typealias UniNativePageNavigationBarButtonTapListenerCallback = (event: UniNavigationBarButtonTapEvent) -> Unit
typealias UniNativePageNavigationBarSearchInputChangedListenerCallback = (event: UniNavigationBarSearchInputEvent) -> Unit
/**
 * A click gets a plain UniPageEvent, while changes and confirms get the search-input event.
 */
typealias UniNativePageNavigationBarSearchInputClickedListenerCallback = (event: UniPageEvent) -> Unit
typealias UniNativePageNavigationBarSearchInputConfirmedListenerCallback = (event: UniNavigationBarSearchInputEvent) -> Unit
typealias UniNativePageScrollEventListenerCallback = (event: UniPageScrollEvent) -> Unit
typealias UniNativePageResizeEventListenerCallback = (event: UniResizeEvent) -> Unit
