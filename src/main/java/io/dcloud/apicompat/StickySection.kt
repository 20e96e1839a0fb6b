package io.dcloud.apicompat

/**
 * A section of a list whose headers stack while it scrolls; pushPinnedHeader lets the next
 * section's header push them up.
 */
interface StickySection : LayoutAware {
    fun getFirstStickyHeader(): NativeHostView?

    fun getLastStickyHeader(): NativeHostView?
}
