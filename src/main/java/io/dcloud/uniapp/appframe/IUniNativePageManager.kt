/*
 * Extends the runtime UniPageManager with page listing, top-page lookup, and showing, hiding and
 * closing pages with option maps and optional completion callbacks. It also declares route pausing
 * and resuming, and a page-close callback keyed by page id and URL.
 */
package io.dcloud.uniapp.appframe

import io.dcloud.uniapp.runtime.UniNativePage
import io.dcloud.uniapp.runtime.UniPageManager
import io.dcloud.uts.Map

public interface IUniNativePageManager: UniPageManager {
    public abstract fun getAllPages(): List<UniNativePage>;
    public abstract fun setPageCloseCallback(function: (pageId: String, pageUrl: String) -> Unit): Unit;
    public abstract fun pauseRoute(): Unit;
    public abstract fun resumeRoute(): Unit;
    public abstract fun destroy(): Unit;
    /**
     * typeAll is false when omitted; the nullable result must be handled.
     */
    public abstract fun getTopPage(typeAll: Boolean = false): UniNativePage?;
    public abstract fun showPage(page: UniNativePage, options: Map<String, Any>?, function: (() -> Unit)?): Unit;
    public abstract fun closePage(page: UniNativePage, options: Map<String, Any>?, function: (() -> Unit)?): Unit;
    public abstract fun onPageClose(pageId: String, pageUrl: String): Unit;
    public abstract fun hidePage(page: UniNativePage, options: Map<String, Any>?): Unit;
}
