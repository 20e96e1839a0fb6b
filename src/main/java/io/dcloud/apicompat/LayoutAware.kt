package io.dcloud.apicompat

/**
 * An element that takes part in its list's layout: hooks around each layout pass, its index among
 * the list's sections and whether it pins its headers.
 */
interface LayoutAware {
    var pushPinnedHeader: Boolean
    var index: Int

    fun layoutBefore()

    fun layoutAfter()
}
