/*
 * Stores per-edge border widths, colours and styles, per-corner radii and a background, and paints
 * them in draw. The resolved radii shape one outer round-rect path, which is filled with the
 * colour and then the gradient. Each visible edge is then painted inside its own triangular clip.
 * Every setter stores its value and calls invalidateSelf, so the change shows on the next draw.
 * The outline provider, the padding path and draw all resolve radii through getBorderRadii, so
 * they agree on the shape.
 */
package io.dcloud.apicompat

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import io.dcloud.uniapp.util.ResourceUtils
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The CSS box of a component drawn as its background: background colour and linear gradient
 * (clipped to the border box), border widths, colours and styles per edge and corner radii.
 *
 * Edges are indexed [LEFT], [TOP], [RIGHT], [BOTTOM]; corners [TOP_LEFT], [TOP_RIGHT],
 * [BOTTOM_RIGHT], [BOTTOM_LEFT]. Widths and radii are px; a radius may be a percentage of the box.
 * Radii are scaled down as CSS does when two adjacent ones exceed their side.
 */
class BorderDrawable : Drawable() {
    /**
     * Indexed by LEFT/TOP/RIGHT/BOTTOM. setBorderWidth stores negative widths as 0.
     */
    private val borderWidths = FloatArray(4)
    private val borderColors = IntArray(4) { DEFAULT_BORDER_COLOR }
    private val borderStyles = Array(4) { "solid" }
    private val radii = FloatArray(4)
    /**
     * Per corner: true means radii holds a percentage of the shorter box side, resolved only in
     * getBorderRadii.
     */
    private val radiusPercent = BooleanArray(4)
    private var backgroundColor = Color.TRANSPARENT
    private var backgroundImage: String? = null
    /**
     * Drawable alpha, applied at draw time as a multiplier over 255 on each colour's own alpha.
     */
    private var alphaValue = 255

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Reused by every draw. path is the outer box, innerPath the padding box, and rect the bounds
     * as floats.
     */
    private val path = Path()
    private val innerPath = Path()
    private val rect = RectF()

    fun setBackgroundColor(color: Int) {
        if (backgroundColor != color) {
            backgroundColor = color
            invalidateSelf()
        }
    }

    fun getBackgroundColor(): Int = backgroundColor

    /**
     * A `linear-gradient(...)` value; anything else (or null) draws no image.
     */
    fun setBackgroundImage(image: String?) {
        // Trimmed before the prefix test, so leading spaces are accepted. A non-gradient value
        // clears the image.
        backgroundImage = image?.trim()?.takeIf { it.startsWith("linear-gradient") }
        invalidateSelf()
    }

    fun setBorderWidth(edge: Int, width: Float) {
        borderWidths[edge] = width.coerceAtLeast(0f)
        invalidateSelf()
    }

    fun getBorderWidth(edge: Int): Float = borderWidths[edge]

    fun setBorderColor(edge: Int, color: Int) {
        borderColors[edge] = color
        invalidateSelf()
    }

    /**
     * solid, dashed, dotted or none (hidden counts as none).
     */
    fun setBorderStyle(edge: Int, style: String) {
        borderStyles[edge] = if (style == "hidden") "none" else style
        invalidateSelf()
    }

    fun setBorderRadius(corner: Int, radius: Float, percent: Boolean = false) {
        // Negative radii clamp to 0. The percent flag is kept per corner and only turned into
        // pixels against a box size.
        radii[corner] = radius.coerceAtLeast(0f)
        radiusPercent[corner] = percent
        invalidateSelf()
    }

    /**
     * Only the stored values are checked, so a percent radius counts even though it resolves to 0
     * on an empty box.
     */
    fun hasBorderRadius(): Boolean = radii.any { it > 0f }

    /**
     * Colour is not checked here. A transparent edge still makes this true, but drawBorders skips
     * it.
     */
    fun hasBorderWidth(): Boolean = (0 until 4).any { borderWidths[it] > 0f && borderStyles[it] != "none" }

    /**
     * True when a round-rect outline (one radius for all corners) matches the box, so the view's
     * outline can clip on any API level.
     */
    fun isOutlineClippable(): Boolean {
        // Resolved against the current bounds, so the answer can change after a bounds change.
        val r = getBorderRadii(RectF(bounds))
        return r.all { it == r[0] }
    }

    /**
     * Eight values, an x/y pair per corner from the top left, clockwise, resolved for [box].
     */
    fun getBorderRadii(box: RectF): FloatArray {
        val w = box.width()
        val h = box.height()
        // Percent radii use the shorter side: 50% on a 200x100 box gives 50px.
        val r = FloatArray(4) { if (radiusPercent[it]) radii[it] / 100f * min(w, h) else radii[it] }
        // CSS: when the radii of one side add up to more than the side, all are scaled down alike.
        var f = 1f
        // Example: width 100 with top-left 80 and top-right 40 sums to 120, so f = 100/120 ≈
        // 0.833. All four radii shrink by the smallest factor found over the four sides, giving
        // 66.7 and 33.3 here. With zero width or height the guards skip scaling.
        if (r[TOP_LEFT] + r[TOP_RIGHT] > w && w > 0) f = min(f, w / (r[TOP_LEFT] + r[TOP_RIGHT]))
        if (r[BOTTOM_LEFT] + r[BOTTOM_RIGHT] > w && w > 0) f = min(f, w / (r[BOTTOM_LEFT] + r[BOTTOM_RIGHT]))
        if (r[TOP_LEFT] + r[BOTTOM_LEFT] > h && h > 0) f = min(f, h / (r[TOP_LEFT] + r[BOTTOM_LEFT]))
        if (r[TOP_RIGHT] + r[BOTTOM_RIGHT] > h && h > 0) f = min(f, h / (r[TOP_RIGHT] + r[BOTTOM_RIGHT]))
        // The x and y radius of a corner are always equal here.
        val out = FloatArray(8)
        for (i in 0 until 4) {
            out[i * 2] = r[i] * f
            out[i * 2 + 1] = r[i] * f
        }
        return out
    }

    fun cornerRadii(box: RectF): FloatArray = getBorderRadii(box)

    /**
     * The padding box of [box] (inside the borders, with the inner radii) into [out]: the area that
     * overflow: hidden clips to.
     */
    fun buildBorderPath(box: RectF, out: Path) {
        // Adds to out without resetting it, and adds nothing when the borders leave no inner area.
        addInnerPath(box, out)
    }

    fun createOutlineProvider(): ViewOutlineProvider {
        return object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val box = RectF(0f, 0f, view.width.toFloat(), view.height.toFloat())
                val r = getBorderRadii(box)
                // Equal radii use setRoundRect. Unequal radii need Outline.setPath, which exists
                // only from API level R; earlier levels get the plain rectangle.
                if (r.all { it == r[0] }) {
                    outline.setRoundRect(0, 0, view.width, view.height, r[0])
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val p = Path()
                    p.addRoundRect(box, r, Path.Direction.CW)
                    outline.setPath(p)
                } else {
                    outline.setRect(0, 0, view.width, view.height)
                }
            }
        }
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // Nothing is painted for empty bounds.
        if (b.isEmpty) {
            return
        }
        rect.set(b)
        val r = getBorderRadii(rect)
        path.reset()
        // This outer round-rect is both the background's fill shape and the outer edge of the
        // border ring.
        path.addRoundRect(rect, r, Path.Direction.CW)

        paint.style = Paint.Style.FILL
        paint.pathEffect = null
        // Fully transparent colours skip the fill. Otherwise the alpha is colour alpha times
        // drawable alpha over 255, e.g. 128 * 128 / 255 = 64.
        if (Color.alpha(backgroundColor) != 0) {
            paint.shader = null
            paint.color = backgroundColor
            paint.alpha = Color.alpha(backgroundColor) * alphaValue / 255
            canvas.drawPath(path, paint)
        }
        // The gradient is rebuilt on each draw from the string and the current rect, and is
        // painted over the colour. With a shader only the paint's alpha matters, so BLACK plus
        // alphaValue applies the drawable's alpha to the gradient's own colours.
        backgroundImage?.let { image ->
            createGradient(image, rect)?.let {
                paint.shader = it
                paint.color = Color.BLACK
                paint.alpha = alphaValue
                canvas.drawPath(path, paint)
                paint.shader = null
            }
        }
        if (hasBorderWidth()) {
            drawBorders(canvas, r)
        }
    }

    private fun drawBorders(canvas: Canvas, r: FloatArray) {
        innerPath.reset()
        addInnerPath(rect, innerPath)
        // The ring is the outer shape minus the padding box. When the borders leave no inner area,
        // innerPath stays empty and the ring is the whole outer shape.
        val ring = Path()
        ring.op(path, innerPath, Path.Op.DIFFERENCE)
        val l = rect.left
        val t = rect.top
        val rt = rect.right
        val bt = rect.bottom
        val cx = rect.centerX()
        val cy = rect.centerY()
        for (edge in 0 until 4) {
            val width = borderWidths[edge]
            val style = borderStyles[edge]
            if (width <= 0f || style == "none" || Color.alpha(borderColors[edge]) == 0) {
                continue
            }
            // Each edge owns the triangle between its outer corners and the centre (its rounded corners too).
            val clip = Path()
            // Example for a 100x40 box: TOP's triangle is (0,0), (100,0), (50,20). Corners are
            // therefore split along the line to the centre, which is not at 45° unless the box is
            // square.
            when (edge) {
                LEFT -> { clip.moveTo(l, t); clip.lineTo(cx, cy); clip.lineTo(l, bt) }
                TOP -> { clip.moveTo(l, t); clip.lineTo(rt, t); clip.lineTo(cx, cy) }
                RIGHT -> { clip.moveTo(rt, t); clip.lineTo(rt, bt); clip.lineTo(cx, cy) }
                else -> { clip.moveTo(l, bt); clip.lineTo(cx, cy); clip.lineTo(rt, bt) }
            }
            clip.close()
            // save/restore limits each clip to its own edge, so the next edge is not cut by this
            // one.
            canvas.save()
            canvas.clipPath(clip)
            paint.shader = null
            paint.color = borderColors[edge]
            paint.alpha = Color.alpha(borderColors[edge]) * alphaValue / 255
            // Solid edges fill the shared ring inside their triangle, so two solid edges of
            // different colours meet along the diagonal.
            if (style == "solid") {
                paint.style = Paint.Style.FILL
                paint.pathEffect = null
                canvas.drawPath(ring, paint)
            } else {
                // dashed: dashes three widths long; dotted: round dots one width apart.
                val half = width / 2f
                // Dashed and dotted edges stroke a path centred in the border band. The path is
                // inset by half this edge's width and its radii are reduced by the same amount, so
                // a stroke of that width covers the band.
                val mid = RectF(l + half, t + half, rt - half, bt - half)
                val midRadii = FloatArray(8) { (r[it] - half).coerceAtLeast(0f) }
                val midPath = Path()
                midPath.addRoundRect(mid, midRadii, Path.Direction.CW)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = width
                if (style == "dotted") {
                    paint.strokeCap = Paint.Cap.ROUND
                    // Zero-length dashes with round caps draw a dot as wide as the border, one
                    // every two widths: width 4 gives 4px dots every 8px.
                    paint.pathEffect = DashPathEffect(floatArrayOf(0f, width * 2f), 0f)
                } else {
                    paint.strokeCap = Paint.Cap.BUTT
                    // Width 2 gives 6px dashes with 6px gaps.
                    paint.pathEffect = DashPathEffect(floatArrayOf(width * 3f, width * 3f), 0f)
                }
                canvas.drawPath(midPath, paint)
                // Reset so a following solid edge fills instead of stroking with this dash
                // pattern.
                paint.pathEffect = null
                paint.style = Paint.Style.FILL
            }
            canvas.restore()
        }
    }

    private fun addInnerPath(box: RectF, out: Path) {
        val r = getBorderRadii(box)
        // The inner box is the outer box shrunk by each edge's width. If the widths meet or cross
        // (left 30 plus right 30 on a 50-wide box), the box is empty and nothing is added to out.
        val inner = RectF(box.left + borderWidths[LEFT], box.top + borderWidths[TOP],
            box.right - borderWidths[RIGHT], box.bottom - borderWidths[BOTTOM])
        if (inner.width() <= 0f || inner.height() <= 0f) {
            return
        }
        val ir = FloatArray(8)
        for (corner in 0 until 4) {
            val (h, v) = when (corner) {
                TOP_LEFT -> LEFT to TOP
                TOP_RIGHT -> RIGHT to TOP
                BOTTOM_RIGHT -> RIGHT to BOTTOM
                else -> LEFT to BOTTOM
            }
            // Inner radius is the outer radius minus the adjacent border width, floored at 0. A
            // 20px top-left radius with an 8px left and a 5px top border gives 12 x 15, an
            // elliptical inner corner.
            ir[corner * 2] = (r[corner * 2] - borderWidths[h]).coerceAtLeast(0f)
            ir[corner * 2 + 1] = (r[corner * 2 + 1] - borderWidths[v]).coerceAtLeast(0f)
        }
        out.addRoundRect(inner, ir, Path.Direction.CW)
    }

    override fun setAlpha(alpha: Int) {
        alphaValue = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int = alphaValue

    /**
     * Every fill, gradient and border goes through the one paint, so the filter applies to all of
     * them.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Radii, percentages and the gradient are all derived from the bounds inside draw, so a redraw
     * is enough after a resize.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        invalidateSelf()
    }

    companion object {
        const val LEFT = 0
        const val TOP = 1
        const val RIGHT = 2
        const val BOTTOM = 3
        /**
         * Corner indices share values with edge indices; they index separate arrays.
         */
        const val TOP_LEFT = 0
        const val TOP_RIGHT = 1
        const val BOTTOM_RIGHT = 2
        const val BOTTOM_LEFT = 3
        const val DEFAULT_BORDER_COLOR = Color.BLACK

        /**
         * `linear-gradient([angle | to side], color [stop%], ...)` for [box]; null when it cannot
         * be read. Angles follow CSS: 0deg points up, 90deg right; the default is "to bottom".
         */
        fun createGradient(value: String, box: RectF): Shader? {
            // Takes the span from the first '(' to the last ')', so nested colour functions stay
            // inside the arguments.
            val open = value.indexOf('(')
            val close = value.lastIndexOf(')')
            if (open < 0 || close <= open) {
                return null
            }
            val args = splitArgs(value.substring(open + 1, close))
            if (args.isEmpty()) {
                return null
            }
            // 180deg is the CSS default direction, pointing down.
            var angle = 180.0
            var first = 0
            val head = args[0].trim()
            if (head.startsWith("to ")) {
                val sides = head.substring(3).trim().split(Regex("\\s+")).toSet()
                var x = 0.0
                var y = 0.0
                if ("right" in sides) x = 1.0
                if ("left" in sides) x = -1.0
                if ("top" in sides) y = -1.0
                if ("bottom" in sides) y = 1.0
                // The side keywords form a direction vector that becomes a CSS angle. "to right"
                // is x=1, y=0, giving atan2(1,0) = 90deg. "to top left" gives atan2(-1,1) =
                // -45deg, a fixed diagonal whatever the box's aspect ratio. If both left and right
                // appear, left wins because it is checked later.
                angle = Math.toDegrees(Math.atan2(x, -y))
                first = 1
            } else if (head.endsWith("deg") || head.endsWith("turn") || head.endsWith("rad")) {
                // "0.25turn" gives 90deg and "1rad" about 57.3deg. An unparsable number makes the
                // whole gradient null.
                angle = when {
                    head.endsWith("deg") -> head.removeSuffix("deg").toDoubleOrNull()
                    head.endsWith("turn") -> head.removeSuffix("turn").toDoubleOrNull()?.times(360)
                    else -> head.removeSuffix("rad").toDoubleOrNull()?.let { Math.toDegrees(it) }
                } ?: return null
                first = 1
            }
            // A head that is neither a side keyword nor an angle stays as the first colour stop.
            // LinearGradient needs at least two colours.
            val stops = args.subList(first, args.size)
            if (stops.size < 2) {
                return null
            }
            val colors = IntArray(stops.size)
            val positions = FloatArray(stops.size)
            var hasPositions = true
            for ((i, stop) in stops.withIndex()) {
                val s = stop.trim()
                // The colour may itself hold spaces (rgba(0, 0, 0, 0.5)), so the stop is what
                // follows its closing parenthesis or last space.
                val split = if (s.endsWith("%")) s.lastIndexOf(' ') else -1
                // Only a trailing percentage is read as a position. "red 10px" is passed whole to
                // getColor.
                val colorText = if (split > 0) s.substring(0, split) else s
                colors[i] = ResourceUtils.getColor(colorText.trim())
                val pos = if (split > 0) s.substring(split + 1).removeSuffix("%").toFloatOrNull() else null
                if (pos == null) {
                    hasPositions = false
                    positions[i] = Float.NaN
                } else {
                    // "50%" is stored as 0.5.
                    positions[i] = pos / 100f
                }
            }
            if (!hasPositions) {
                // Missing ends are 0% and 100%; other missing stops are spread evenly between
                // their positioned neighbours (CSS).
                if (positions[0].isNaN()) positions[0] = 0f
                if (positions[positions.size - 1].isNaN()) positions[positions.size - 1] = 1f
                var i = 1
                // Example: red, green, blue 80%, white starts as [NaN,NaN,0.8,NaN]. Filling the
                // ends gives [0,NaN,0.8,1]. At i=1 the scan finds j=2 and from=0, so index 1 gets
                // 0 + 0.8 * 1/2 = 0.4. The inner scan always stops because the last position is
                // set.
                while (i < positions.size) {
                    if (positions[i].isNaN()) {
                        var j = i
                        while (positions[j].isNaN()) j++
                        val from = positions[i - 1]
                        for (k in i until j) {
                            positions[k] = from + (positions[j] - from) * (k - i + 1) / (j - i + 1)
                        }
                        i = j
                    }
                    i++
                }
            }
            // The gradient line passes through the centre; its length makes the corners reach 0%
            // and 100% (CSS).
            val rad = Math.toRadians(angle)
            // Unit direction in screen coordinates, where y grows downward: 90deg gives (1,0) and
            // 180deg gives (0,1).
            val dx = sin(rad)
            val dy = -cos(rad)
            val w = box.width().toDouble()
            val h = box.height().toDouble()
            // Half the gradient line's length. For a 200x100 box at 90deg this is 100, so the line
            // runs from x=0 to x=200. At 45deg it is (141.4 + 70.7) / 2 ≈ 106.
            val half = (abs(w * dx) + abs(h * dy)) / 2
            val cx = box.centerX()
            val cy = box.centerY()
            // An empty box gives half 0, and no shader is returned.
            if (half <= 0 || sqrt(dx * dx + dy * dy) == 0.0) {
                return null
            }
            // CLAMP extends the end colours past the two ends of the line.
            return LinearGradient(
                (cx - dx * half).toFloat(), (cy - dy * half).toFloat(),
                (cx + dx * half).toFloat(), (cy + dy * half).toFloat(),
                colors, positions, Shader.TileMode.CLAMP
            )
        }

        /**
         * Splits on commas outside parentheses, so "rgba(0, 0, 0, 0.5) 20%, red" yields two
         * arguments. Blank pieces are dropped, so "red,,blue" also yields two.
         */
        private fun splitArgs(s: String): List<String> {
            val out = ArrayList<String>()
            var depth = 0
            var start = 0
            for (i in s.indices) {
                when (s[i]) {
                    '(' -> depth++
                    ')' -> depth--
                    ',' -> if (depth == 0) {
                        out.add(s.substring(start, i))
                        start = i + 1
                    }
                }
            }
            out.add(s.substring(start))
            return out.filter { it.isNotBlank() }
        }
    }
}
