package io.dcloud.apicompat

import android.view.View
import io.dcloud.uniapp.ui.view.list.sticky.StickyHeaderManager

/**
 * The layer over a list where its pinned headers are shown: a header is added at index (the
 * stacking order of the manager's headers) with its size and margins in px.
 */
interface StickyHeaderHost {
    fun onManagerAttached(manager: StickyHeaderManager)

    fun addStickyView(view: View?, index: Int, width: Int, height: Int, marginLeft: Int, marginTop: Int)

    fun onManagerReleased(manager: StickyHeaderManager)
}
