package io.dcloud.apicompat

import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import io.dcloud.uniapp.util.TypeFaceUtil

/**
 * Font style (2 italic, 0 normal, -1 unset), weight (100..900, -1 unset) and family of a run of
 * text; the family is looked up among the page's and the app's fonts.
 */
class FontStyleSpan(val fontStyle: Int, val fontWeight: Int, val fontFamily: String?, val pageId: String?) : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint) {
        TypeFaceUtil.apply(tp, fontStyle, fontWeight, fontFamily, pageId)
    }

    override fun updateMeasureState(tp: TextPaint) {
        TypeFaceUtil.apply(tp, fontStyle, fontWeight, fontFamily, pageId)
    }
}
