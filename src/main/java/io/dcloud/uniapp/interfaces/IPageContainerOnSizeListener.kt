package io.dcloud.uniapp.interfaces

/**
 * Told the size (px) of a page's render container when it changes.
 */
interface IPageContainerOnSizeListener {
    fun onSizeChanged(pageId: String, width: Float, height: Float)
}
