/*
 * Draws a turning 270-degree arc with an optional filled triangle at its end. start posts a
 * runnable on each animation frame that advances the rotation by 12 degrees and redraws; stop
 * removes it, and detaching from the window also stops it. Stroke, radius and arrow size all scale
 * with the view's smaller side.
 */
package io.dcloud.uniapp.ui.view.refresh.circlebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Circular indeterminate progress: a 270-degree arc that turns while started, optionally ending in
 * an arrow head.
 */
class CircleProgressBar(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.RED
    }
    private val arrowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val oval = RectF()
    private val arrow = Path()
    private var showArrow = true
    /**
     * Start angle of the arc in degrees, kept below 360; at 12 degrees per frame a full turn takes
     * 30 frames.
     */
    private var rotation = 0f
    private var running = false
    private val tick = object : Runnable {
        override fun run() {
            // stop clears running, so a tick that is already queued ends without posting again.
            if (!running) return
            rotation = (rotation + 12f) % 360f
            invalidate()
            postOnAnimation(this)
        }
    }

    /** The first colour is used. */
    fun setColorSchemeColors(vararg colors: Int) {
        if (colors.isNotEmpty()) {
            paint.color = colors[0]
            invalidate()
        }
    }

    fun setShowArrow(show: Boolean) {
        showArrow = show
        invalidate()
    }

    fun start() {
        if (!running) {
            running = true
            postOnAnimation(tick)
        }
    }

    fun stop() {
        running = false
        removeCallbacks(tick)
    }

    /**
     * Unlike stop, this also resets the arc to angle 0 for the next start.
     */
    fun release() {
        stop()
        rotation = 0f
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val size = min(width, height).toFloat()
        if (size <= 0f) return
        val stroke = size / 10f
        paint.strokeWidth = stroke
        // The radius leaves one and a half strokes of margin inside half the size, e.g. a 40 px
        // view gives stroke 4 and radius 20 - 6 = 14.
        val r = size / 2f - stroke * 1.5f
        val cx = width / 2f
        val cy = height / 2f
        oval.set(cx - r, cy - r, cx + r, cy + r)
        canvas.drawArc(oval, rotation, SWEEP, false, paint)
        if (showArrow) {
            // The arc ends at rotation + 270 degrees, measured clockwise from the positive x-axis
            // as Canvas angles are.
            val end = Math.toRadians((rotation + SWEEP).toDouble())
            val ex = cx + r * cos(end).toFloat()
            val ey = cy + r * sin(end).toFloat()
            // Triangle across the arc's end, pointing along the direction of turn.
            val nx = cos(end).toFloat()
            val ny = sin(end).toFloat()
            // (tx, ty) is the radial unit vector turned 90 degrees, the tangent in the direction
            // the rotation increases.
            val tx = -ny
            val ty = nx
            arrow.reset()
            // Two points straddle the arc across its width and the third lies ahead along the
            // tangent, each 1.5 strokes from the arc's end.
            arrow.moveTo(ex + nx * stroke * 1.5f, ey + ny * stroke * 1.5f)
            arrow.lineTo(ex - nx * stroke * 1.5f, ey - ny * stroke * 1.5f)
            arrow.lineTo(ex + tx * stroke * 1.5f, ey + ty * stroke * 1.5f)
            arrow.close()
            // The arrow copies the arc colour on every draw, so setColorSchemeColors needs no
            // separate arrow update.
            arrowPaint.color = paint.color
            canvas.drawPath(arrow, arrowPaint)
        }
    }

    companion object {
        private const val SWEEP = 270f
    }
}
