package io.dcloud.apicompat

import android.graphics.Matrix
import android.graphics.Rect
import com.facebook.drawee.drawable.ScalingUtils

/**
 * Image modes that do not scale (center, top left, bottom right, ...): the image is drawn at its
 * size times [scale] (px per image px) and placed so that its point ([focusX], [focusY]) (0..1)
 * lies on the same relative point of the view; parts outside the view are cut off.
 */
class FocalPointScaleType(private val focusX: Float, private val focusY: Float, private val scale: Float) :
    ScalingUtils.AbstractScaleType() {

    override fun getTransformImpl(outTransform: Matrix, parentRect: Rect, childWidth: Int, childHeight: Int,
                                  focusX: Float, focusY: Float, scaleX: Float, scaleY: Float) {
        val dx = parentRect.left + (parentRect.width() - childWidth * scale) * this.focusX
        val dy = parentRect.top + (parentRect.height() - childHeight * scale) * this.focusY
        outTransform.setScale(scale, scale)
        outTransform.postTranslate(Math.round(dx).toFloat(), Math.round(dy).toFloat())
    }

    override fun toString(): String = "focal_point($focusX, $focusY, $scale)"
}
