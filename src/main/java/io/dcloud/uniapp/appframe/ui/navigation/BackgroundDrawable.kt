/*
 * Fills a fixed rectangle with one paint whose shader is set by setBackground, either a two-colour
 * linear gradient parsed from a CSS-like string or a bitmap loaded through the owning app's
 * resources. Until setBackground runs the paint has no shader and draws its plain colour; setAlpha
 * changes the same paint and requests a redraw.
 */
package io.dcloud.uniapp.appframe.ui.navigation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.util.DHFile
import io.dcloud.uniapp.util.ResourceUtils

class BackgroundDrawable(val rect: Rect) : Drawable() {
    private val paint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(rect, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }

    /**
     * A string starting with linear-gradient after leading whitespace becomes a gradient; anything
     * else is an image path, and a failed load sets the shader to null, clearing any earlier
     * background.
     */
    fun setBackground(appId: String, pageId: String, image: String, repeat: String?) {
        paint.shader = if (image.trimStart().startsWith("linear-gradient")) {
            configBackgroundGradient(image)
        } else {
            configBackgroundImage(appId, pageId, image, repeat)
        }
    }

    private fun configBackgroundGradient(background: String): Shader {
        // Removing spaces turns "linear-gradient(to right, #fff, #eee)" into args
        // "toright,#fff,#eee", so index 0 is the direction and indices 1 and 2 are the colours.
        val backgroundFormat = background.replace(" ", "")
        // linear-gradient(toRight,#fff,#eee)
        val args = backgroundFormat.substring(
                backgroundFormat.indexOf("(") + 1,
                backgroundFormat.indexOf(")")
        )
        val argsArray = args.split(",")
        // Directions map to points sized by rect: toright on a 200x50 rect runs from (0,0) to
        // (200,0); an unknown direction gives all-zero points.
        val position = when (argsArray[0].lowercase()) {
            "totop" -> listOf(0f, rect.height().toFloat(), 0f, 0f)
            "tobottom" -> listOf(0f, 0f, 0f, rect.height().toFloat())
            "toleft" -> listOf(rect.width().toFloat(), 0f, 0f, 0f)
            "toright" -> listOf(0f, 0f, rect.width().toFloat(), 0f)
            "totopleft" -> listOf(rect.width().toFloat(), rect.height().toFloat(), 0f, 0f)
            "tobottomright" -> listOf(0f, 0f, rect.width().toFloat(), rect.height().toFloat())
            else -> listOf(0f, 0f, 0f, 0f)
        }

        return LinearGradient(position[0], position[1], position[2], position[3],
                ResourceUtils.getColor(argsArray[1]), ResourceUtils.getColor(argsArray[2]),
                Shader.TileMode.CLAMP)
    }

    private fun configBackgroundImage(appId: String, pageId: String, background: String, backgroundSize: String?): Shader? {
        val app = UniAppManager.findApp(appId) ?: return null
        val imagePath = app.appResource?.convertFullPath(background)
        // Asset paths are read as a stream from the app context; any other path is decoded
        // directly as a file.
        val imageBitmap: Bitmap = (if (DHFile.isAssetPath(imagePath)) {
            DHFile.getResInputStream(app.appResource!!.context, imagePath!!)?.use { BitmapFactory.decodeStream(it) }
        } else {
            BitmapFactory.decodeFile(imagePath)
        }) ?: return null
        return if (backgroundSize == "repeat") {
            BitmapShader(imageBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        } else {
            val matrix = Matrix()
            // By default the image fills the rect: 150x50 in a 300x100 rect scales by 2 both ways.
            // setScale replaces rather than composes, so repeat-x gives 1 by 2, a 150x100 tile
            // repeated across.
            matrix.setScale(rect.width().toFloat() / imageBitmap.width, rect.height().toFloat() / imageBitmap.height)
            when (backgroundSize) {
                "repeat-x" -> matrix.setScale(1f, rect.height().toFloat() / imageBitmap.height)
                "repeat-y" -> matrix.setScale(rect.width().toFloat() / imageBitmap.width, 1f)
            }
            val shaderBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.width, imageBitmap.height, matrix, false)
            BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
    }
}
