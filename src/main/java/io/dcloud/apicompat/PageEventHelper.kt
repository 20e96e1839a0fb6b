/*
 * Adds typed registration helpers for one page's events on top of ListenerRegistry. It also
 * bridges a root scroll-view's scroll events into onPageScroll. setRootScrollNode detaches the
 * listener from the previous node before attaching to the new one, so at most one node feeds the
 * page at a time. destroy removes that bridge before clearing all listeners.
 */
package io.dcloud.apicompat

import io.dcloud.uniapp.appframe.constant.PageEventTypes
import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniNavigationBarButtonTapEvent
import io.dcloud.uniapp.runtime.UniNavigationBarSearchInputEvent
import io.dcloud.uniapp.runtime.UniPageEvent
import io.dcloud.uniapp.runtime.UniPageScrollEvent
import io.dcloud.uniapp.runtime.UniResizeEvent
import io.dcloud.uniapp.runtime.UniScrollEventDetail
import io.dcloud.uts.UniCallbackWrapper

/**
 * Event bus of one page: onReady, onShow, onHide, onUnload, onResize, onPageScroll, navigation-bar
 * events ...
 */
class PageEventHelper(val pageId: String, singleThread: Boolean) : ListenerRegistry(singleThread) {
    /**
     * rootScrollNode and rootScrollWrapper are set and cleared together; the wrapper is what
     * removeEventListener needs to detach the scroll listener.
     */
    private var rootScrollNode: UniElement? = null
    private var rootScrollWrapper: UniCallbackWrapper? = null

    /**
     * Each helper only fixes the event type and the listener's event class. The returned wrapper
     * can be passed to removeEventListener.
     */
    fun addPageScrollEventListener(listener: (UniPageScrollEvent) -> Unit): UniCallbackWrapper =
        addEventListener(PageEventTypes.EVENT_ON_PAGE_SCROLL, listener)

    fun addResizeEventListener(listener: (UniResizeEvent) -> Unit): UniCallbackWrapper =
        addEventListener(PageEventTypes.EVENT_ON_RESIZE, listener)

    fun addNavigationBarButtonTapListener(listener: (UniNavigationBarButtonTapEvent) -> Unit): UniCallbackWrapper =
        addEventListener(PageEventTypes.EVENT_ON_NAVIGATIONBAR_BUTTON_TAP, listener)

    fun addNavigationBarSearchInputChangedListener(listener: (UniNavigationBarSearchInputEvent) -> Unit): UniCallbackWrapper =
        addEventListener(PageEventTypes.EVENT_ON_NAVIGATIONBAR_SEARCHINPUT_CHANGED, listener)

    fun addNavigationBarSearchInputClickedListener(listener: (UniPageEvent) -> Unit): UniCallbackWrapper =
        addEventListener(PageEventTypes.EVENT_ON_NAVIGATIONBAR_SEARCHINPUT_CLICKED, listener)

    fun addNavigationBarSearchInputConfirmedListener(listener: (UniNavigationBarSearchInputEvent) -> Unit): UniCallbackWrapper =
        addEventListener(PageEventTypes.EVENT_ON_NAVIGATIONBAR_SEARCHINPUT_CONFIRMED, listener)

    /**
     * A scroll-view that is the body's first child scrolls the page: its scroll events become the
     * page's onPageScroll.
     */
    fun setRootScrollNode(node: UniElement?) {
        // The old listener is removed first, so passing null only detaches the current node.
        rootScrollWrapper?.let { rootScrollNode?.removeEventListener("scroll", it) }
        rootScrollNode = node
        rootScrollWrapper = node?.addEventListener<UniEvent, Unit>("scroll") { event: UniEvent ->
            val detail = (event as? UniCustomEvent<*>)?.detail as? UniScrollEventDetail
            if (detail != null) {
                // Goes through the registry's threading rule: runs inline on the DOM thread or in
                // single-thread mode, otherwise posts to the DOM queue.
                dispatchEvent(PageEventTypes.EVENT_ON_PAGE_SCROLL, UniPageScrollEvent(PageEventTypes.EVENT_ON_PAGE_SCROLL, detail.scrollTop))
            }
        }
    }

    /**
     * Shares the monitor used by the registry methods, so tearing down the bridge cannot
     * interleave with adds or with a dispatch taking its snapshot.
     */
    @Synchronized
    override fun destroy() {
        rootScrollWrapper?.let { rootScrollNode?.removeEventListener("scroll", it) }
        rootScrollNode = null
        rootScrollWrapper = null
        super.destroy()
    }
}
