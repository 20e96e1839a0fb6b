package io.dcloud.uniapp.ui.component.waterflow

import android.content.Context
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.component.IComponentData
import io.dcloud.uniapp.ui.component.ViewComponent
import io.dcloud.uniapp.ui.view.UniView
import io.dcloud.uniapp.ui.view.waterflow.UniFlowItemView

/**
 * The `flow-item` tag: a view of children in a [UniFlowItemView], which the waterflow's holders
 * carry.
 */
class FlowItemComponent(proxy: PageProxy, componentData: IComponentData) : ViewComponent(proxy, componentData) {
    override fun initComponentView(context: Context): UniView {
        val view = UniFlowItemView(context)
        view.componentData = componentData
        return view
    }
}
