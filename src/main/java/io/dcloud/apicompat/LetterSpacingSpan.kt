package io.dcloud.apicompat

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * CSS letter-spacing in px; the paint takes it in ems of its current text size.
 */
class LetterSpacingSpan(val letterSpacing: Float) : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint) {
        apply(tp)
    }

    override fun updateMeasureState(tp: TextPaint) {
        apply(tp)
    }

    private fun apply(tp: TextPaint) {
        if (tp.textSize > 0f && !letterSpacing.isNaN()) {
            tp.letterSpacing = letterSpacing / tp.textSize
        }
    }
}
