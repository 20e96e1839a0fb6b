package io.dcloud.uniapp.ui.view.refresh

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import kotlin.math.min

/**
 * Spinner of eight rounded lines around a centre. While pulling, setMaxLineCount shows as many lines
 * as the pull allows; start() shows all eight and steps the brightest line round every 100 ms.
 */
class LoadingView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.BLACK
    }
    private var maxLineCount = LINE_COUNT
    private var head = 0
    private var running = false
    private var display = true
    private val step = object : Runnable {
        override fun run() {
            if (!running) return
            head = (head + 1) % LINE_COUNT
            invalidate()
            postDelayed(this, 100)
        }
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /** false hides the spinner whatever the pull or animation does. */
    fun setDisplay(display: Boolean) {
        this.display = display
        invalidate()
    }

    fun setMaxLineCount(count: Int) {
        maxLineCount = count.coerceIn(0, LINE_COUNT)
        invalidate()
    }

    /** restart = true begins again from the first line. */
    fun start(restart: Boolean) {
        if (restart) head = 0
        maxLineCount = LINE_COUNT
        if (!running) {
            running = true
            post(step)
        }
    }

    fun stop() {
        running = false
        removeCallbacks(step)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        if (!display || maxLineCount == 0) return
        val size = min(width, height).toFloat()
        if (size <= 0f) return
        val cx = width / 2f
        val cy = height / 2f
        paint.strokeWidth = size / 12f
        val inner = size / 4f
        val outer = size / 2f - paint.strokeWidth / 2f
        val baseAlpha = paint.alpha
        for (i in 0 until maxLineCount) {
            // The line at head is brightest; each one behind it fades by an eighth.
            val age = (head - i + LINE_COUNT) % LINE_COUNT
            paint.alpha = baseAlpha * (LINE_COUNT - age) / LINE_COUNT
            canvas.save()
            canvas.rotate(i * 360f / LINE_COUNT, cx, cy)
            canvas.drawLine(cx, cy - inner, cx, cy - outer, paint)
            canvas.restore()
        }
        paint.alpha = baseAlpha
    }

    companion object {
        const val LINE_COUNT = 8
    }
}
