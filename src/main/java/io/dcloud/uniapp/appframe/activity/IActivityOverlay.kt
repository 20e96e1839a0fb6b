package io.dcloud.uniapp.appframe.activity

import android.view.View

/**
 * A view laid over an activity's pages.
 */
interface IActivityOverlay {
    fun getOverlay(): View?
    fun setOverlay(overlay: View)
    fun removeOverlay()
}
