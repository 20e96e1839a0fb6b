/*
 * Draws its text slice in its own size, colour and typeface, shifting the baseline so the glyph
 * box centres between line top and bottom.
 */
package io.dcloud.uniapp.appframe.ui.navigation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ReplacementSpan

/*** 文字垂直居中 */
class VerticalAlignTextSpan : ReplacementSpan {
    private val ctx: Context
    private val textSize: Float
    private val textColor: Int

    constructor(ctx: Context, textSize: Float, textColor: Int) {
        this.ctx = ctx
        this.textSize = textSize
        this.textColor = textColor
    }

    /**
     * Created on first use, and used instead of the paint the framework passes in, for both
     * measuring and drawing.
     */
    private val paint by lazy {
        TextPaint().apply {
            this.textSize = this@VerticalAlignTextSpan.textSize
            color = textColor
            typeface = NavigationBarUtil.getTypeface(ctx)
        }
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int,
                      x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // The glyph centre sits at y + (ascent + descent) / 2. For example, with top 0, bottom 40,
        // y 30, ascent -20 and descent 5, that centre is 22.5, the line centre is 20, and the
        // baseline is drawn at 27.5.
        val fm = this.paint.getFontMetrics()
        canvas.drawText(text?.subSequence(start, end).toString(),
            x,
            y - ((fm.descent + y + y + fm.ascent) / 2 - (bottom + top) / 2),
            this.paint)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int,
                         fm: Paint.FontMetricsInt?): Int {
        // Returns only the width, truncated to Int, and leaves fm unchanged.
        return this.paint.measureText(text?.subSequence(start, end).toString()).toInt()
    }
}
