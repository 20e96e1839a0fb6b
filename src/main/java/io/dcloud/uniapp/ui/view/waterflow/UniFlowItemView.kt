package io.dcloud.uniapp.ui.view.waterflow

import android.content.Context
import io.dcloud.uniapp.ui.view.UniView

/**
 * The host view of a flow-item: a view of children that a waterflow holder carries.
 */
class UniFlowItemView(context: Context) : UniView(context)
