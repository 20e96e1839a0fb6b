/*
 * Builds the bar's progress drawable from one colour whose alpha is stored separately. The alpha
 * is read only inside setColorInt, so setAlphaInt must be called first, and a later alpha change
 * shows only after the colour is set again.
 */
package io.dcloud.uniapp.ui.view.webview.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.widget.ProgressBar

@SuppressLint("ViewConstructor") // 不在xml中使用，所以可以忽略这条警告
class WebViewProgressBar protected constructor() :
    ProgressBar(null) {

    // 设置透明度
    private var alpha: Int = 0

    fun setAlphaInt(value: Int) {
        alpha = value
    }

    fun setColorInt(color: Int) {
        val targetColor = Color.argb(
            alpha,
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
        val background = ClipDrawable(ColorDrawable(Color.TRANSPARENT), Gravity.START, ClipDrawable.HORIZONTAL)
        // Level 10000 is the ClipDrawable maximum, so the transparent background layer is always
        // drawn at full width.
        background.level = 10000
        val progress = ClipDrawable(ColorDrawable(targetColor), Gravity.START, ClipDrawable.HORIZONTAL);
        // Both progress ids point at one ClipDrawable instance, so a level set for either progress
        // also moves the other.
        progressDrawable = LayerDrawable(arrayOf(background, progress, progress))
            .apply {
                setId(0, android.R.id.background)
                setId(1, android.R.id.secondaryProgress)
                setId(2, android.R.id.progress)
            }
    }
}
