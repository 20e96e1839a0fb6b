/*
 * Contract for a canvas-style 2D drawing context, modeled on the web canvas API. It has mutable
 * style state (fill, stroke, font, text alignment, line cap, join, width and dash offset) and
 * calls to build paths, fill or stroke them, and draw rectangles and text. Styles set beforehand
 * apply to the drawing calls that follow.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSArray

interface DrawableContext {
    var fillStyle: String
    var font: String
    var lineDashOffset: Number
    var strokeStyle: String
    var textAlign: String
    var lineCap: String
    var lineJoin: String
    var lineWidth: Number
    fun beginPath()
    fun closePath()
    fun moveTo(x: Number, y: Number)
    fun lineTo(x: Number, y: Number)
    /**
     * Angles follow the canvas convention of radians, and drawing is clockwise unless
     * anticlockwise is true.
     */
    fun arc(
        x: Number,
        y: Number,
        radius: Number,
        startAngle: Number,
        endAngle: Number,
        anticlockwise: Boolean = false
    )

    fun rect(x: Number, y: Number, width: Number, height: Number)
    fun bezierCurveTo(cp1x: Number, cp1y: Number, cp2x: Number, cp2y: Number, x: Number, y: Number)
    /**
     * The default "nonzero" is the standard canvas winding rule; "evenodd" is the other standard
     * value.
     */
    fun fill(fillRule: String = "nonzero")
    fun stroke()
    fun update()
    fun fillRect(x: Number, y: Number, width: Number, height: Number)
    fun fillText(text: String, x: Number, y: Number)
    /**
     * Segments alternate dash and gap lengths, as in the canvas API.
     */
    fun setLineDash(segments: UTSArray<Number>)
    fun reset()
    fun strokeRect(x: Number, y: Number, width: Number, height: Number)
    fun strokeText(text: String, x: Number, y: Number)
}
