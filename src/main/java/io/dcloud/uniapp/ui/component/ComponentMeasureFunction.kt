package io.dcloud.uniapp.ui.component

import io.dcloud.uniapp.dom.flexbox.FlexMeasureMode

/**
 * Measures a component's content for the layout engine; the result is packed by FlexOutput.make.
 */
fun interface ComponentMeasureFunction {
    fun measure(component: IComponent, width: Float, widthMode: FlexMeasureMode, height: Float, heightMode: FlexMeasureMode): Long
}
