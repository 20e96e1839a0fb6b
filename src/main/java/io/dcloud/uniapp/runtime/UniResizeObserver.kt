package io.dcloud.uniapp.runtime

/**
 * # ResizeObserver
 * Elements call elementResize when their size changed; the page calls onPageRenderAfter when a
 * render pass ended and onPageDestroy when it is gone.
 */
interface UniResizeObserver {
    fun elementResize(element: UniElement)

    fun onPageRenderAfter(pageId: String)

    fun onPageDestroy(pageId: String)
}
