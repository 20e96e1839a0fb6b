package io.dcloud.apicompat

/**
 * Takes a pinned header back into its place in the list.
 */
interface StickyHeaderCallback {
    fun removeStickyHeader(stickyHeader: NativeHostView)
}
