package io.dcloud.apicompat

import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniWaterFlowElementImpl

/**
 * Component data of a waterflow: the grid its element computed (columns, gaps and padding in px)
 * and the height of its tallest column.
 */
class WaterFlowComponentData(id: String, node: IUniNativeElement) : ScrollerComponentData(id, node) {
    private val element: UniWaterFlowElementImpl?
        get() = node as? UniWaterFlowElementImpl

    fun getVerticalScrollRange(): Int = element?.waterFlowVerticalScrollRange ?: 0

    fun getCrossAxisCount(default: Int): Int = element?.crossAxisCount ?: default

    fun getMainAxisGap(default: Float): Float = element?.mainAxisGapPx ?: default

    fun getCrossAxisGap(default: Float): Float = element?.crossAxisGapPx ?: default

    fun getPadding(): FloatArray = element?.padding?.copyOf() ?: FloatArray(4)
}
