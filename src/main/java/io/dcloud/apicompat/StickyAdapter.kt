package io.dcloud.apicompat

/**
 * A list adapter that knows which positions hold sticky headers and their host views.
 */
interface StickyAdapter {
    fun isStickyPosition(position: Int): Boolean

    fun getHostViewAt(index: Int): NativeHostView?

    fun getStickyItem(position: Int): NativeHostView? = getHostViewAt(position)
}
