package io.dcloud.uniapp.ui.component

import android.content.Context
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.view.UniView

/**
 * The `view` tag, and every element that draws as a plain box of children (form, picker-view,
 * ...): a [UniView] that places its children at their layout offsets.
 */
open class ViewComponent(proxy: PageProxy, componentData: IComponentData) :
    BasicContainerComponent<UniView>(proxy, componentData) {

    override fun initComponentView(context: Context): UniView {
        val view = UniView(context)
        view.componentData = componentData
        return view
    }
}
