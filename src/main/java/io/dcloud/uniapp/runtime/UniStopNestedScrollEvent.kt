package io.dcloud.uniapp.runtime

/**
 * Sent by a scroll-view when a nested scroll ended.
 */
open class UniStopNestedScrollEvent(type: String, val isTouch: Boolean) : UniEvent(type)
