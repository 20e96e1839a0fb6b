/*
 * A mutable width and height pair, passed to and returned from NVMeasure.
 */
package io.dcloud.uts.component

class UTSSize : Any {
    var width: Float
    var height: Float

    override fun toString(): String {
        return "UTSSize(width=$width, height=$height)"
    }

    constructor(width: Float, height: Float) {
        this.width = width
        this.height = height
    }
}
