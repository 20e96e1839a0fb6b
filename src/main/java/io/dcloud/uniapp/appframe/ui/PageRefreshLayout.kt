package io.dcloud.uniapp.appframe.ui

import android.content.Context
import io.dcloud.uniapp.ui.view.refresh.core.BaseSmartSwipeLayout

/**
 * The pull-down refresh layout around a page's render container (the page's
 * enablePullDownRefresh): the page node sets its loading header, rebound and listener.
 */
class PageRefreshLayout(context: Context) : BaseSmartSwipeLayout(context)
