package io.dcloud.apicompat

import android.graphics.Paint
import kotlin.math.roundToInt

/**
 * CSS line-height in px: every line is that tall, the glyphs centred in it (half of the extra
 * space above, half below).
 */
class LineHeightSpan(val lineHeight: Float) : android.text.style.LineHeightSpan {
    override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt) {
        val target = this.lineHeight.roundToInt()
        val current = fm.descent - fm.ascent
        if (target <= 0 || current <= 0) {
            return
        }
        val extra = target - current
        val above = extra / 2
        fm.ascent -= above
        fm.descent += extra - above
        fm.top = fm.ascent
        fm.bottom = fm.descent
    }
}
