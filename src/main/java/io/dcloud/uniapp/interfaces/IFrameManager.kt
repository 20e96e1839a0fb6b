/*
 * Contract for showing, hiding and closing page frames. Each call takes the page, an options map
 * and a completion callback that defaults to a no-op. Hide and close return a page that may be
 * null.
 */
package io.dcloud.uniapp.interfaces

import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.appframe.ui.PageFrameView

interface IFrameManager {
    /**
     * Returns null when there is no frame to return.
     */
    fun getTopFrame(): PageFrameView?
    fun showFrame(
        page: IUniNativePage,
        options: Map<String, Any?>,
        completion: () -> Unit = fun() {}
    )

    fun hideFrame(
        page: IUniNativePage,
        options: Map<String, Any?>,
        completion: () -> Unit = fun() {}
    ): IUniNativePage?

    fun closeFrame(
        page: IUniNativePage,
        options: Map<String, Any?>,
        completion: () -> Unit = fun() {}
    ): IUniNativePage?
}
