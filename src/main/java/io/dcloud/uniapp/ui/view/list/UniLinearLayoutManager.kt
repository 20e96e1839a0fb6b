/*
 * Linear layout manager whose scrolling on both axes can be switched off through the mutable
 * isScrollEnabled flag, alongside the base manager's own axis check.
 */
package io.dcloud.uniapp.ui.view.list

import android.content.Context
import androidx.recyclerview.widget.CustomLinearLayoutManager

class UniLinearLayoutManager(context: Context, var isScrollEnabled: Boolean) : CustomLinearLayoutManager(context) {

    override fun canScrollHorizontally(): Boolean {
        return isScrollEnabled && super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return isScrollEnabled && super.canScrollVertically()
    }
}
