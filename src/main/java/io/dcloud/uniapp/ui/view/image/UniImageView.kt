/*
 * Shows an image through a Fresco drawee view and maps resize mode strings onto the scale type of
 * its drawee hierarchy. Touch events go first to an optional gesture dispatcher, which
 * registerGesture stores and getGestureDispatcher returns, and then to default handling.
 * setFadeShow switches the fade-in on or off. After layout, adjustSizeForFix corrects widthFix and
 * heightFix items by writing a computed style height or width back onto the component.
 * bigSizeModifyStatus records whether such a correction involved a bitmap whose larger side
 * exceeds bigSizeThreshold.
 */
package io.dcloud.uniapp.ui.view.image

import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.GenericDraweeView
import io.dcloud.apicompat.FocalPointScaleType
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.ui.component.ImageComponent
import io.dcloud.uniapp.ui.gesture.GestureDispatcher
import io.dcloud.uniapp.ui.gesture.GestureObservable
import kotlin.math.abs

class UniImageView(context: Context)
    : GenericDraweeView(context), GestureObservable {
    var mGestureDispatcher: GestureDispatcher? = null

    override fun getGestureDispatcher(): GestureDispatcher? = mGestureDispatcher

    companion object {
        val bigSizeThreshold = 2024.0f
    }
    /**
     * Engine scale factor, read once per view and passed to every focal-point scale type built by
     * the resizeMode setter.
     */
    private val scale = UniSDKEngine.getScale()

    var resizeMode = "scaleToFill"
        set(value) {
            field = value

            // An empty or unrecognised mode falls back to FIT_XY. widthFix and heightFix also
            // stretch, because adjustSizeForFix resizes the component to the bitmap's aspect
            // ratio.
            val type = if (!TextUtils.isEmpty(value)) {
                when (value) {
                    "aspectFit", "contain" -> ScalingUtils.ScaleType.FIT_CENTER
                    "aspectFill", "cover" -> ScalingUtils.ScaleType.CENTER_CROP
                    "heightFix","widthFix", "scaleToFill", "stretch" -> ScalingUtils.ScaleType.FIT_XY
                    "center" -> FocalPointScaleType(0.5f, 0.5f, scale)
                    "top right" -> FocalPointScaleType(1f, 0f, scale)
                    "top left" -> FocalPointScaleType(0f, 0f, scale)
                    "top" -> FocalPointScaleType(0.5f, 0f, scale)
                    "bottom right" -> FocalPointScaleType(1f, 1f, scale)
                    "bottom left" -> FocalPointScaleType(0f, 1f, scale)
                    "bottom" -> FocalPointScaleType(0.5f, 1f, scale)
                    "right" -> FocalPointScaleType(1f, 0.5f, scale)
                    "left" -> FocalPointScaleType(0f, 0.5f, scale)
                    else -> ScalingUtils.ScaleType.FIT_XY
                }
            } else {
                ScalingUtils.ScaleType.FIT_XY
            }

            // Applied on every assignment, so setting the same mode again still rewrites the
            // hierarchy's scale type.
            hierarchy.actualImageScaleType = type
        }

    var bigSizeModifyStatus = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When the dispatcher reports a pointer event as handled, the view returns false straight
        // away, skipping both default handling and the hover class.
        if (gestureDispatcher?.dispatchPointerEvent(event) == true) {
            return false
        }
        var consumption = false
        if (gestureDispatcher?.onTouchEvent(this, event) == true) {
            consumption = true
        }
        // The non-short-circuit `or` runs super.onTouchEvent even when the dispatcher already
        // consumed the event.
        consumption = consumption or super.onTouchEvent(event)
        gestureDispatcher?.dispatchHoverClass(event)
        return consumption
    }

    override fun registerGesture(gesture: GestureDispatcher?) {
        mGestureDispatcher = gesture
    }

    /**
     * Fresco measures fadeDuration in milliseconds, so true gives a 300 ms fade-in and false shows
     * the image at once.
     */
    fun setFadeShow(isShow: Boolean) {
        if (null != hierarchy) {
            if (isShow) {
                hierarchy.fadeDuration = 300
            } else {
                hierarchy.fadeDuration = 0
            }
        }
    }


    fun adjustSizeForFix(component: ImageComponent ) { // layout 后 宽度发生变化，这里做一次修正
        if ("widthFix" == resizeMode) {
            // Example: with widthFix, a content width of 300 and a 600x400 bitmap give scale 0.5
            // and adjustHeight 200. A content height from 198 to 202 counts as a match, clears the
            // status and returns; anything else sets styleHeight to 200.
            val contentWidth = component.contentWidth
            val contentHeight  = component.contentHeight
            val bitmapWidth = component.bitmapWidth
            val bitmapHeight = component.bitmapHeight
            val bigSize = bitmapWidth.coerceAtLeast(bitmapHeight)
            // A zero bitmap or content size skips the correction and leaves bigSizeModifyStatus as
            // it was. A correction on a small bitmap does not reset the flag either.
            if (bitmapWidth > 0 && contentWidth > 0 ) {
                val scale = contentWidth/bitmapWidth.toFloat()
                val adjustHeight = (bitmapHeight * scale).toInt()
                if (abs(contentHeight - adjustHeight) <= 2) {
                    bigSizeModifyStatus = false
                    return
                }
                component.styleHeight = adjustHeight
                if (bigSize > bigSizeThreshold) {
                    bigSizeModifyStatus = true
                }
            }
        } else if ("heightFix" == resizeMode) {
            val contentWidth = component.contentWidth
            val contentHeight  = component.contentHeight
            val bitmapWidth = component.bitmapWidth
            val bitmapHeight = component.bitmapHeight
            val bigSize = bitmapWidth.coerceAtLeast(bitmapHeight)
            if (bitmapHeight > 0 && contentHeight > 0 ) {
                val scale = contentHeight /bitmapHeight.toFloat()
                val adjustWidth = (bitmapWidth * scale).toInt()
                if (abs(contentWidth - adjustWidth) <= 2) {
                    bigSizeModifyStatus = false
                    return
                }
                component.styleWidth = adjustWidth
                if (bigSize > bigSizeThreshold) {
                    bigSizeModifyStatus = true
                }
            }
        } else {
            // Any other mode clears the flag.
            bigSizeModifyStatus = false
        }
    }
}
