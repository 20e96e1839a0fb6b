/*
 * Wraps each swiper page in a SwiperScrollFrame and exposes its itemId attribute. SwiperComponent2
 * uses that id to find items and to report currentItemId.
 */
package io.dcloud.uniapp.ui.component.swiper

import android.content.Context
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.component.BasicContainerComponent
import io.dcloud.uniapp.ui.component.IComponentData
import io.dcloud.uniapp.ui.view.swiper2.SwiperScrollFrame
import io.dcloud.uniapp.util.UniUtil

class SwiperItemComponent(proxy: PageProxy, componentData: IComponentData) :
    BasicContainerComponent<SwiperScrollFrame>(proxy, componentData) {

    /**
     * Reads attrsMap on every call, so the result follows the latest itemId attribute.
     */
    fun getSwiperItemId(): String? {
        return UniUtil.getString(componentData.attrsMap["itemId"])
    }

    override fun initComponentView(context: Context): SwiperScrollFrame {
        return SwiperScrollFrame(context)
    }
}
