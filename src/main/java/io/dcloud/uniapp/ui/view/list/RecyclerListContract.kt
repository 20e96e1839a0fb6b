package io.dcloud.uniapp.ui.view.list

/**
 * The host view of list-view and waterflow as the scroll containers see it.
 */
interface RecyclerListContract {
    /**
     * RecyclerView.VERTICAL or HORIZONTAL.
     */
    var orientation: Int

    /**
     * Whether this list takes part in custom nested scrolling (nested-scroll-view).
     */
    var customNestedScroll: Boolean

    fun getNodeId(): String

    /** Scroll range (px) across. */
    fun getScrollWidth(): Int

    /** Scroll range (px) down. */
    fun getScrollHeight(): Int

    fun scrollToTop(top: Float, animated: Boolean, callback: (() -> Unit)?)

    fun scrollToWithAnimation(top: Float, animated: Boolean, callback: (() -> Unit)?) {
        scrollToTop(top, animated, callback)
    }
}
