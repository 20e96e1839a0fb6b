package io.dcloud.uniapp.runtime

/**
 * Asks a scroll-view whether it takes part in a nested scroll with the target element.
 */
open class UniStartNestedScrollEvent(type: String, target: UniElement, val isTouch: Boolean) : UniEvent(type) {
    init {
        this.target = target
    }
}
