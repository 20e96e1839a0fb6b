package io.dcloud.uniapp.runtime

/**
 * Sent by a scroll-view before it scrolls by deltaX/deltaY (dip) in a nested scroll; a listener
 * takes part of the scroll for itself through consumed(x, y).
 */
abstract class UniNestedPreScrollEvent(type: String, val deltaX: Number, val deltaY: Number, val isTouch: Boolean) : UniEvent(type) {
    abstract fun consumed(x: Number, y: Number)
}
