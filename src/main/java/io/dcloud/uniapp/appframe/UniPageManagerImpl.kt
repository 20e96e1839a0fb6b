/*
 * Manages native pages for an app. It creates ordinary and dialog pages, keeps them in a cache
 * keyed by page id, and runs show and close requests through queues so that only one transition of
 * each kind runs at a time. Ordinary pages go through routeQueue and the activity router, and the
 * shown pages are tracked in frameList. Dialog routes use dialogRouteQueue, or the parent page's
 * own queue when the dialog has a parent. Each queue moves on from the completion callback of the
 * running transition, and pauseRoute and resumeRoute stop and restart dequeuing.
 */
package io.dcloud.uniapp.appframe

import io.dcloud.apicompat.DialogPage
import io.dcloud.apicompat.UniApp2
import io.dcloud.uniapp.runtime.UniNativePage
import io.dcloud.uts.Map

class UniPageManagerImpl : IUniNativePageManager {
    /**
     * True while a dialog route taken from this manager's own queue is still running; while it is
     * set, no further dialog route is dequeued.
     */
    private var dialogRouteQueueing = false
    private var routeQueueing = false
    private var pageCloseCallback: ((id: String, url: String) -> Unit)? = null

    /**
     * One queued transition, where type is SHOW or CLOSE and callback is the caller's completion
     * callback.
     */
    class PageRoute(val page: UniNativePage, val type: String, val options: Map<String, Any>?, val callback: (() -> Unit)?)

    /**
     * Adding a page whose id is already cached replaces the earlier entry, so each id maps to at
     * most one page.
     */
    class PageCache {
        val pages = mutableMapOf<String, UniNativePage>()
        /**
         * Only entries that implement IUniNativePage are destroyed, but every entry is removed
         * from the map.
         */
        fun destroyAll() {
            pages.forEach { (_, v) ->
                if (v is IUniNativePage) v.destroy()
            }
            pages.clear()
        }

        fun listPages(): List<UniNativePage> {
            return pages.toList().map { it.second }
        }

        fun removePage(page: UniNativePage) {
            pages.remove(page.getPageId())
        }

        fun addPage(page: UniNativePage) {
            pages[page.getPageId()] = page
        }

        fun findPage(pageId: String): UniNativePage? {
            return pages[pageId]
        }
    }

    var app: UniApp2

    private val SHOW = "SHOW"
    private val HIDE = "HIDE"
    private val CLOSE = "CLOSE"

    private val pageCacheMap: PageCache = PageCache();
    /**
     * Ordered list of pages started through the activity router, with the most recently shown page
     * last.
     */
    private val frameList = mutableListOf<UniNativePage>()
    private val dialogPageList = mutableListOf<DialogPage>()
    private val dialogRouteQueue: ArrayDeque<PageRoute> = ArrayDeque()
    private val routeQueue: ArrayDeque<PageRoute> = ArrayDeque()

    private var isPause = false

    fun closePage(pageId: String, options: Map<String, Any>?) {
        pageCacheMap.findPage(pageId)?.let {
            closePage(it, options, null)
        }
    }

    override fun createDialogPage(
        pageUrl: String,
        pageId: String,
        pageStyle: Map<String, Any>,
        parentPage: UniNativePage?,
        dialogOptions: Map<String, Any>?,
        pageOptions: Map<String, Any>?
    ): UniNativePage {
        val p = DialogPage(
            app, pageUrl,
            pageId, pageStyle, parentPage as? IUniNativePage, dialogOptions
        )
        pageCacheMap.addPage(p)
        return p
    }

    override fun createPage(
        pageUrl: String,
        pageId: String,
        pageStyle: Map<String, Any>,
        pageOptions: Map<String, Any>?
    ): UniNativePage {
        val p = UniNativePageImpl(app, pageUrl, pageId, pageStyle)
        pageCacheMap.addPage(p)
        return p
    }

    override fun destroy() {
        frameList.clear()
        pageCacheMap.destroyAll()
    }

    /**
     * For SHOW, the page joins dialogPageList before it is shown, so getTopPage can already see
     * it. For CLOSE, the page leaves the list at once, while cache removal and destroy wait until
     * closeDialog finishes. The route's own callback always runs before the queue's callback, so
     * the caller sees completion before the next route starts.
     */
    fun exeDialogRoute(route: PageRoute, callback: (() -> Unit)?) {
        when (route.type) {
            SHOW -> (route.page as? DialogPage)?.let { page ->
                dialogPageList.add(page)
                page.showDialog(route.options) {
                    route.callback?.invoke()
                    callback?.invoke()
                }
            }

            CLOSE -> (route.page as? DialogPage)?.let { page ->
                dialogPageList.remove(page)
                page.closeDialog(route.options) {
                    pageCacheMap.removePage(route.page)
                    route.callback?.invoke()
                    (route.page as IUniNativePage).destroy()
                    callback?.invoke()
                }
            }
        }
    }

    override fun findPageById(pageId: String): UniNativePage? {
        return pageCacheMap.findPage(pageId)
    }

    override fun getAllPages(): List<UniNativePage> {
        return pageCacheMap.listPages()
    }


    /**
     * Scans frameList from the end and skips entries whose type is "dialog". For example, with
     * frameList [A, B], typeAll true and a last dialog whose parent is B, the dialog is returned;
     * if that dialog's parent is A, B is returned.
     */
    override fun getTopPage(typeAll: Boolean): UniNativePage? {
        if (!frameList.isEmpty()) {
            for (p in frameList.asReversed()) {
                if (p.getType() != "dialog") {
                    if (typeAll) {
                        //最顶层的 dialog 没有父页面或父页面就是当前页面时，返回该 dialog
                        if (!dialogPageList.isEmpty()) {
                            var d = dialogPageList.last();
                            if (d.getParentPage() == null || d.getParentPage() == p) {
                                return d
                            }
                        }
                    }
                    return p;
                }
            }
        }
        return null
    }

    override fun hidePage(
        page: UniNativePage, options: Map<String, Any>?
    ) {
    }

    override fun onPageClose(pageId: String, pageUrl: String) {
        this.pageCloseCallback?.let {
            it(pageId, pageUrl)
        }
    }

    /**
     * Only blocks new dequeues; a transition that is already running still finishes, and its
     * follow-up call to the queue returns early.
     */
    override fun pauseRoute() {
        isPause = true
    }

    /**
     * Drains the ordinary page queue before the dialog queue.
     */
    override fun resumeRoute() {
        isPause = false;
        exeRouteQueue()
        exeDialogRouteQueue()
    }

    override fun setPageCloseCallback(function: (String, String) -> Unit) {
        pageCloseCallback = function
    }

    fun showPage(pageId: String, op: Map<String, Any>?) {
        findPageById(pageId)?.let { page ->
            showPage(page, op, null)
        }
    }

    fun hidePage(pageId: String, options: Map<String, Any>?) {
        findPageById(pageId)?.let { page ->
            hidePage(page, options)
        }
    }

    override fun closePage(
        page: UniNativePage, options: Map<String, Any>?, function: (() -> Unit)?
    ) {
        if (page.getType() == "dialog") {
            if (page is DialogPage) {
                val route = PageRoute(page, CLOSE, options, function)
                // A dialog with a parent is queued and run by that parent, so such dialogs run one
                // at a time per parent rather than across the whole app.
                if (page.getParentPage() == null) {
                    dialogRouteQueue.add(route)
                    exeDialogRouteQueue()
                } else {
                    page.getParentPage()!!.dialogPageRouteQueue.add(route)
                    page.getParentPage()!!.exeDialogRouteQueue()
                }
            }
        } else {
            routeQueue.add(PageRoute(page, CLOSE, options, function))
            exeRouteQueue()
        }
    }

    override fun showPage(page: UniNativePage, options: Map<String, Any>?, function: (() -> Unit)?) {
        if (page.getType() == "dialog") {
            if (page is DialogPage) {
                val route = PageRoute(page, SHOW, options, function)
                if (page.getParentPage() == null) {
                    dialogRouteQueue.add(route)
                    exeDialogRouteQueue()
                } else {
                    page.getParentPage()!!.dialogPageRouteQueue.add(route)
                    page.getParentPage()!!.exeDialogRouteQueue()
                }
            }
        } else {
            routeQueue.add(PageRoute(page, SHOW, options, function))
            exeRouteQueue()
        }
    }

    private fun exeRouteQueue() {
        // Returns early when the queue is empty, a route is running or routing is paused. With two
        // quick showPage calls, the first is dequeued and sets the flag, and the second waits
        // until the first's completion callback clears the flag and calls this method again.
        if (routeQueue.isEmpty() || routeQueueing || isPause) {
            return
        }
        val route = routeQueue.removeFirst()
        routeQueueing = true
        if (SHOW == route.type) {
            // The page is added before the activity starts, so getTopPage already includes it
            // during the transition.
            frameList.add(route.page)
            app.getActivityRouter().startPageActivity(route.page, route.options) {
                routeQueueing = false;
                route.callback?.invoke()
                exeRouteQueue()
            };
        } else if (CLOSE == route.type) {
            // The page leaves frameList at once, but it stays in the cache until the close
            // finishes; the caller's callback runs before the page is destroyed.
            frameList.remove(route.page)
            app.getActivityRouter().closePageActivity(route.page, route.options) {
                pageCacheMap.removePage(route.page)
                routeQueueing = false;
                route.callback?.invoke()
                (route.page as IUniNativePage).destroy()
                exeRouteQueue()
            };
        }
    }

    /**
     * Same serial pattern as the page queue: one dialog route runs at a time, and the next one
     * starts from the completion callback.
     */
    private fun exeDialogRouteQueue() {
        if (dialogRouteQueue.isEmpty() || dialogRouteQueueing || isPause) {
            return
        }
        val route = dialogRouteQueue.removeFirst()
        dialogRouteQueueing = true
        exeDialogRoute(route) {
            dialogRouteQueueing = false
            exeDialogRouteQueue()
        }
    }


    constructor(app: UniApp2) : super() {
        this.app = app
    }
}
