package io.dcloud.uniapp.runtime

/**
 * Navigation bar contract that manages double-click listeners one at a time or all together, and
 * reacts to a scroll offset and to multi-window mode changes.
 */
interface INavigationBar {

    fun addNavigationBarDoubleClickListener(listener: () -> Unit)

    fun removeAllNavigationBarDoubleClickListener()

    fun removeNavigationBarDoubleClickListener(listener: () -> Unit)

    fun updateByScroll(scrollTop: Float)

    fun updateMultiWindowMode(isMultiWindow: Boolean)

}
