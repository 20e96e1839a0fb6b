/*
 * Records canvas calls instead of drawing them. Path commands go into a list of LinePath slots,
 * and every style change, fill, stroke, rectangle and text call is appended to styleList as a
 * one-entry map. Coordinates pass through value2px as they arrive. fill and stroke move a cursor
 * forward, so later path commands start a new LinePath. update hands both lists to a
 * DrawableResource posted to the host view, or flags a pending redraw when no view exists yet;
 * reset empties everything.
 */
package io.dcloud.uniapp.dom.node.canvas

import android.graphics.Path
import android.graphics.RectF
import io.dcloud.uniapp.runtime.DrawableContext
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.ui.view.UniView
import io.dcloud.uniapp.util.ResourceUtils.getColor
import io.dcloud.uniapp.util.UniUtil.getString
import io.dcloud.uniapp.util.UniUtil.value2px
import io.dcloud.uts.Math
import io.dcloud.uts.UTSArray
import io.dcloud.uts.compareTo
import io.dcloud.uts.div
import io.dcloud.uts.minus
import io.dcloud.uts.plus
import io.dcloud.uts.times

class DrawableCanvas(private val iNode: UniElementImpl) : DrawableContext {

  /**
   * Set when update runs with no host view on a node that is not destroyed; cleared once an update
   * finds a view.
   */
  var needUpdateWhenViewCreate = false
  /**
   * Index of the LinePath in paths that path commands currently write to.
   */
  private var cursor = 0

  /**
   * Ordered commands, each a single-key map from the command name to its converted argument.
   */
  private val styleList = ArrayList<Map<String, Any?>>()

  private val paths = ArrayList<LinePath>()


  var resource: DrawableResource? = null

  /**
   * The getPath call makes sure the new slot exists right away.
   */
  private fun checkPath() {
    cursor++
    getPath()
  }

  /**
   * Appends a LinePath when the list is too short. Because cursor grows by one at a time and
   * getPath follows at once, at most one path is added per call.
   */
  private fun getPath(): LinePath {
    return if (paths.size <= cursor) {
      val path = LinePath()
      paths.add(path)
      path
    } else {
      paths[cursor]
    }
  }

  override fun arc(x: Number, y: Number, radius: Number, startAngle: Number, endAngle: Number, anticlockwise: Boolean) {
    val xPx = value2px(x)
    val yPx = value2px(y)
    val radiusPx = value2px(radius)

    // Angles come in radians and become degrees for addArc; for example PI/2 becomes 90.
    val startAngleDegrees = (startAngle / Math.PI) * 180
    var endAngleDegrees = (endAngle / Math.PI) * 180
    // 保证结束角度不小于起始角度
    while (startAngleDegrees > endAngleDegrees) {
      endAngleDegrees += 360
    }

    var sweepAngle: Number = endAngleDegrees - startAngleDegrees
    // 逆时针时使用负的扫过角度
    if (anticlockwise) {
      // Anticlockwise sweeps are forced negative. Start 0 and end 90 give sweep 90, which becomes
      // 90 − 360 = −270. A 360 sweep that starts at 0 becomes −360, while one that starts
      // elsewhere becomes 0.
      var sp = if(Math.abs(sweepAngle).toFloat() == 360F && startAngleDegrees.toFloat() != 0F){
        0F
      }else if(sweepAngle.toFloat() % 360F == 0F){
        360F
      } else {
        sweepAngle.toFloat() % 360F - 360F
      }
      if (sp > 0) {
        sp = -sp
      }
      sweepAngle = sp
      // Uses the end angle before the 360 wrap, so identical start and end angles give a zero
      // sweep instead of −360.
      if (startAngleDegrees == (endAngle.toDouble() / Math.PI) * 180){
        sweepAngle = 0
      }
    }

    // The bounding square is centred on (x, y) with side 2 × radius; for example centre (50,50)
    // with radius 20 gives (30,30,70,70).
    getPath().addArc(
      RectF(
        xPx - radiusPx,
        yPx - radiusPx,
        xPx + radiusPx,
        yPx + radiusPx
      ), startAngleDegrees.toFloat(), sweepAngle.toFloat()
    )
  }

  override fun beginPath() {
    getPath().beginPath()
  }

  override fun bezierCurveTo(cp1x: Number, cp1y: Number, cp2x: Number, cp2y: Number, x: Number, y: Number) {
    val cp1xPx = value2px(cp1x)
    val cp1yPx = value2px(cp1y)
    val cp2xPx = value2px(cp2x)
    val cp2yPx = value2px(cp2y)
    val xPx = value2px(x)
    val yPx = value2px(y)
    getPath().cubicTo(cp1xPx, cp1yPx, cp2xPx, cp2yPx, xPx, yPx)
  }

  override fun closePath() {
    getPath().close()
  }

  fun destroy() {
    reset()
  }

  /**
   * Moves to a fresh path slot before recording the fill, so path commands issued afterwards go
   * into a separate LinePath.
   */
  override fun fill(fillRule: String) {
    checkPath()
    styleList.add(mapOf("fill" to fillRule))
  }

  override fun fillRect(x: Number, y: Number, width: Number, height: Number) {
    val xPx = value2px(x)
    val yPx = value2px(y)
    val widthPx = value2px(width)
    val heightPx = value2px(height)
    // Recorded directly as a RectF; the path list is left untouched.
    styleList.add(mapOf("fillRect" to RectF(xPx, yPx, xPx + widthPx, yPx + heightPx)))
  }

  override fun fillText(text: String, x: Number, y: Number) {
    styleList.add(mapOf("fillText" to listOf(text, value2px(x), value2px(y))))
  }

  override var fillStyle: String = "#000"
    set(value) {
      // Each assignment appends an entry with the color from getColor; the backing field keeps its
      // initial value.
      styleList.add(mapOf("fillStyle" to getColor(getString(value, "black"))))
    }

  override var font: String = ""
    set(value) {
      // Only the first space-separated token is taken as the size, so "16px sans-serif" yields
      // "16px".
      val size = if (value.contains(" ")) {
        value.split(" ")[0]
      } else {
        value
      }
      styleList.add(mapOf("font" to value2px(size, value2px(10))))
    }

  override fun lineTo(x: Number, y: Number) {
    // 路径为空时先移动到该点
    if (getPath().isEmpty()) {
      getPath().moveTo(value2px(x), value2px(y))
    }
    getPath().lineTo(value2px(x), value2px(y))
  }

  override fun moveTo(x: Number, y: Number) {
    getPath().moveTo(value2px(x), value2px(y))
  }

  override fun rect(x: Number, y: Number, width: Number, height: Number) {
    val xPx = value2px(x)
    val yPx = value2px(y)
    val widthPx = value2px(width)
    val heightPx = value2px(height)
    getPath().addRect(RectF(xPx, yPx, xPx + widthPx, yPx + heightPx), Path.Direction.CW)
  }

  override fun reset() {
    cursor = 0
    paths.clear()
    styleList.clear()
  }

  override var lineCap: String = "butt"
    set(value) {
      styleList.add(mapOf("lineCap" to value))
    }

  override var lineDashOffset: Number = 0
    set(value) {
      styleList.add(mapOf("lineDashOffset" to value2px(value)))
    }

  override fun setLineDash(segments: UTSArray<Number>) {
    var array = FloatArray(segments.length.toInt())
    segments.forEach { item, index ->
      array[index.toInt()] = value2px(item)
    }
    // An odd-length list is doubled to even length, so [5, 10, 15] becomes [5, 10, 15, 5, 10, 15].
    if (array.size % 2 != 0) {
      array = array + array
    }
    styleList.add(mapOf("setLineDash" to array))
  }

  override var lineJoin: String = "miter"
    set(value) {
      styleList.add(mapOf("lineJoin" to value))
    }

  override var lineWidth: Number = 1
    set(value) {
      styleList.add(mapOf("lineWidth" to value2px(value)))
    }

  override var strokeStyle: String = "#000"
    set(value) {
      styleList.add(mapOf("strokeStyle" to getColor(getString(value, "black"))))
    }

  override var textAlign: String = ""
    set(value) {
      styleList.add(mapOf("textAlign" to value))
    }

  override fun stroke() {
    checkPath()
    // Like fill, this advances the path slot first, so later path commands start a new LinePath.
    styleList.add(mapOf("stroke" to ""))
  }

  override fun strokeRect(x: Number, y: Number, width: Number, height: Number) {
    val xPx = value2px(x)
    val yPx = value2px(y)
    val widthPx = value2px(width)
    val heightPx = value2px(height)
    styleList.add(mapOf("strokeRect" to RectF(xPx, yPx, xPx + widthPx, yPx + heightPx)))
  }

  override fun strokeText(text: String, x: Number, y: Number) {
    styleList.add(mapOf("strokeText" to listOf(text, value2px(x), value2px(y))))
  }

  /**
   * 更新绘制
   */
  override fun update() {
    val component = iNode.getComponent()
    if (component != null && component.hasHostView()) {
      needUpdateWhenViewCreate = false
      // A host that is not a UniView is skipped, though the pending flag has already been cleared.
      if(iNode.getComponent()?.hostView is UniView){
        val hostView = iNode.getComponent()?.hostView as UniView
        // Building the resource and invalidating are posted to the view. setWillNotDraw(false)
        // keeps the view from skipping its own drawing.
        hostView.post {
          resource = DrawableResource(paths, styleList)
          hostView.setWillNotDraw(false)
          hostView.invalidate()
        }
      }
    } else if (!iNode.isDestroy()) {
      // A destroyed node never requests a later redraw.
      needUpdateWhenViewCreate = true
    }
  }
}
