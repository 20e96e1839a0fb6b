/*
 * Paints the filled background of a navigation bar button in a single paint color, either a circle
 * or a pill-shaped rounded rectangle. draw chooses the shape from the width string passed in and
 * from the current bounds. ButtonsAdapter creates it with the button's width setting and
 * background color. setAlpha and setPaintColor change the shared paint and request a redraw.
 */
package io.dcloud.uniapp.appframe.ui.navigation

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable

class ButtonDrawable(private val type: String?, color: Int) : Drawable() {

    /**
     * Built on first use with the constructor color; setAlpha and setPaintColor later change this
     * same instance.
     */
    private val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setColor(color)
        }
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val centerX = bounds.exactCenterX()
        val centerY = bounds.exactCenterY()
        when {
            // With bounds 0,0,80,40 the centre is 40,20, so the width exceeds the height and a
            // rectangle with corner radius 20 is drawn, which gives fully rounded ends.
            type == "backButton" || type == "auto" -> {
                // 宽不大于高时画圆，否则画圆角矩形
                if (bounds.width() <= bounds.height()) {
                    canvas.drawCircle(centerX, centerY, minOf(centerX, centerY), paint)
                } else {
                    val cornerRadius =  minOf(centerX, centerY)
                    canvas.drawRoundRect(RectF(bounds), cornerRadius, cornerRadius, paint)
                }
            }

            type?.endsWith("px") == true -> {
                // Only the number before the suffix matters: "40px" gives a circle and "60px" a
                // rounded rectangle; a non-integer prefix such as "40.5px" makes toInt throw
                // inside draw.
                if (type.removeSuffix("px").toInt() <= 44) {
                    val ellipseRadius = minOf(centerX, centerY)
                    canvas.drawCircle(centerX, centerY, ellipseRadius, paint)
                } else {
                    val cornerRadius =  minOf(centerX, centerY)
                    canvas.drawRoundRect(RectF(bounds), cornerRadius, cornerRadius, paint)
                }
            }

            else -> {
                val ellipseRadius = minOf(centerX, centerY)
                canvas.drawCircle(centerX, centerY, ellipseRadius, paint)
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return 0
    }

    fun setPaintColor(color: Int) {
        paint.color = color
        invalidateSelf()
    }
}
