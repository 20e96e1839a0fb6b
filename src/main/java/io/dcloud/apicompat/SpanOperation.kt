package io.dcloud.apicompat

import android.text.Spannable
import android.text.SpannableStringBuilder

/**
 * A span to set on [start, end) once the whole text has been built, so the offsets refer to the
 * finished text.
 */
class SpanOperation(val start: Int, val end: Int, val span: Any) {
    fun applyTo(sb: SpannableStringBuilder) {
        sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
