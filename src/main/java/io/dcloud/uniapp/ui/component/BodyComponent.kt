/*
 * Serves as the page's root container, using proxy.renderContainerView when present and otherwise
 * creating a RenderContainer; it ignores layout updates.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context

import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.appframe.ui.RenderContainer

class BodyComponent(proxy: PageProxy, componentData: IComponentData) :
    BasicContainerComponent<RenderContainer>(proxy, componentData) {

    override fun updateComponentLayout(x: Int, y: Int, layoutWidth: Int, layoutHeight: Int) {
        //ignore
    }

    override fun initComponentView(context: Context): RenderContainer {
        return proxy.renderContainerView ?: RenderContainer(context, proxy)
    }

}
