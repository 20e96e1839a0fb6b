/*
 * Turns flexbox width and height measure modes into integer flags for the UTS measure callbacks.
 */
package io.dcloud.uts.component

import io.dcloud.uniapp.dom.flexbox.FlexMeasureMode

class UTSMeasureMode : Any {
    var width: Int
    var height: Int

    override fun toString(): String {
        return "UTSMode(width=$width, height=$height)"
    }

    constructor(widthMode: FlexMeasureMode, heightMode: FlexMeasureMode) {
        // EXACTLY maps to 1 and any other mode to 0.
        width = if(widthMode == FlexMeasureMode.EXACTLY) 1 else 0
        height = if(heightMode == FlexMeasureMode.EXACTLY) 1 else 0
    }
}
