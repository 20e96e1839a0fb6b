/*
 * Replays a recorded sequence of canvas commands onto an Android Canvas. Each map in the style
 * list names commands or state changes, and draw applies them in list order. State changes update
 * three shared Paints, and rectangles and text are drawn directly. Stroke and fill instead draw a
 * group of the stored paths chosen by drawCursor, which advances on each stroke or fill and is
 * reset when draw finishes.
 */
package io.dcloud.uniapp.dom.node.canvas

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import io.dcloud.uniapp.util.UniUtil

/**
 * Both lists are copied into private lists, so later changes to the caller's lists do not affect
 * drawing.
 */
class DrawableResource(p: ArrayList<LinePath>, s: ArrayList<Map<String, Any?>>) {

    private val styleList = ArrayList<Map<String, Any?>>()

    private val strokePaint = Paint()

    private val fillPaint = Paint()

    private val pathPaint = Paint()

    private val paths = ArrayList<LinePath>()

    /**
     * Holds the current dash intervals and offset; stroke and strokeRect read its dashPath at the
     * moment they draw.
     */
    private var dashPath = DashPath()

    private var cursor = 0

    /**
     * Index into paths of the last path in the group that the next stroke or fill draws; it counts
     * stroke and fill commands within one draw call.
     */
    private var drawCursor = 0

    init {
        paths.addAll(p)
        styleList.addAll(s)

        strokePaint.style = Paint.Style.STROKE
        fillPaint.style = Paint.Style.FILL

        strokePaint.isAntiAlias = true
        fillPaint.isAntiAlias = true
        pathPaint.isAntiAlias = true

        val fontSize = UniUtil.value2px(10)
        // The default line width is one tenth of the default text size.
        val strokeWidth = fontSize / 10f

        // 文字
        strokePaint.textSize = fontSize
        fillPaint.textSize = fontSize
        pathPaint.textSize = fontSize

        strokePaint.strokeWidth = strokeWidth
        pathPaint.strokeWidth = strokeWidth
    }

    fun draw(canvas: Canvas) {

        // Commands run in list order and, within one map, in the map's iteration order, so a style
        // key must come before the drawing key it should affect.
        styleList.forEach { map ->
            for ((key, value) in map) {
                when (key) {
                    "strokeStyle" -> {
                        strokePaint.color = value as Int
                        pathPaint.color = value as Int
                    }

                    "fillStyle" -> {
                        fillPaint.color = value as Int
                        pathPaint.color = value as Int
                    }

                    "lineWidth" -> {
                        // Zero or negative widths are ignored and the previous width stays.
                        if (value as Float > 0) {
                            pathPaint.strokeWidth = value as Float
                            strokePaint.strokeWidth = value as Float
                        }
                    }

                    "stroke" -> {
                        pathPaint.style = Paint.Style.STROKE
                        // Style, color and dash are set again on every stroke because pathPaint is
                        // shared with fill.
                        pathPaint.color = strokePaint.color
                        pathPaint.pathEffect = dashPath.dashPath
                        drawPaths(canvas, pathPaint, Path.FillType.WINDING)
                        // Each stroke or fill consumes one path group, so the next one draws the
                        // following group.
                        drawCursor++
                    }
                    // 填充线段，规则：nonzero,evenodd
                    "fill" -> {
                        fillPaint.style = Paint.Style.FILL
                        drawPaths(
                            canvas,
                            fillPaint,
                            if (value.toString().lowercase() == "evenodd")
                                Path.FillType.EVEN_ODD
                            else
                                Path.FillType.WINDING
                        )
                        drawCursor++
                    }
                    // 虚线集合
                    "setLineDash" -> dashPath.intervals = value as FloatArray
                    "lineDashOffset" -> dashPath.offset = (value as Number).toFloat()


                    "strokeRect" -> {
                        // The dash is set on strokePaint here, so it also carries over to later
                        // strokeText calls.
                        strokePaint.pathEffect = dashPath.dashPath
                        canvas.drawRect(value as RectF, strokePaint)
                    }

                    "fillRect" -> {
                        canvas.drawRect(value as RectF, fillPaint)
                    }

                    "font" -> {
                        // Paint.textSize is in pixels, and the value is applied with no
                        // conversion.
                        pathPaint.textSize = value as Float
                        strokePaint.textSize = (value as Float)
                        fillPaint.textSize = (value as Float)
                    }

                    "fillText" -> {
                        // Expects a list of text, x and y, with x and y as Float.
                        val fillTextList = value as List<*>
                        canvas.drawText(
                            fillTextList[0].toString(),
                            fillTextList[1] as Float,
                            fillTextList[2] as Float,
                            fillPaint
                        )
                    }

                    "strokeText" -> {
                        val fillTextList = value as List<*>
                        canvas.drawText(
                            fillTextList[0].toString(),
                            fillTextList[1] as Float,
                            fillTextList[2] as Float,
                            strokePaint
                        )
                    }

                    "textAlign" -> {
                        when (value.toString().lowercase()) {
                            "center" -> {
                                strokePaint.textAlign = Paint.Align.CENTER
                                fillPaint.textAlign = Paint.Align.CENTER
                            }

                            "right" -> {
                                strokePaint.textAlign = Paint.Align.RIGHT
                                fillPaint.textAlign = Paint.Align.RIGHT
                            }

                            else -> {
                                strokePaint.textAlign = Paint.Align.LEFT
                                fillPaint.textAlign = Paint.Align.LEFT
                            }
                        }
                    }

                    "lineCap" -> {
                        // Cap and join go only to pathPaint, so they affect path strokes but not
                        // strokeRect or strokeText.
                        when (value.toString().lowercase()) {
                            "round" -> pathPaint.strokeCap = Paint.Cap.ROUND
                            "square" -> pathPaint.strokeCap = Paint.Cap.SQUARE
                            else -> pathPaint.strokeCap = Paint.Cap.BUTT
                        }
                    }

                    "lineJoin" -> {
                        when (value.toString().lowercase()) {
                            "round" -> pathPaint.strokeJoin = Paint.Join.ROUND
                            "bevel" -> pathPaint.strokeJoin = Paint.Join.BEVEL
                            else -> pathPaint.strokeJoin = Paint.Join.MITER
                        }
                    }

                }
            }

        }

        // Reset so that a later draw starts again from the first path group; paint state such as
        // colors and widths is not reset and carries over.
        drawCursor = 0


    }

    /**
     * 绘制多个路径
     * @param canvas 画布
     * @param paint 画笔
     */
    private fun drawPaths(canvas: Canvas, paint: Paint, fillType: Path.FillType) {
        val needPaths = ArrayList<LinePath>()

        // 路径回退
        if (drawCursor > 0) {
            // Walks back from the current index to the nearest path marked by beginPath, including
            // it. For example, with drawCursor 3 and paths[1] marked, it collects 3, 2, 1; if no
            // path is marked, it runs down to index 0.
            for (i in drawCursor downTo 0) {
                val p = paths[i]
                if (p.isBeginPath()) {
                    needPaths.add(p)
                    break
                }
                needPaths.add(p)
            }
        } else {
            // For the first stroke or fill, only paths[0] is drawn.
            needPaths.add(paths[0])
        }
        needPaths.reverse()
        for (p in needPaths) {
            // Empty paths are skipped; the fill type is set on the stored path object itself.
            if (!p.isEmpty) {
                p.fillType = fillType
                canvas.drawPath(p, paint)
            }
        }

    }


}
