package io.dcloud.uniapp.ui.view

import android.graphics.Canvas

/**
 * An [OverflowContainer] that applies its overflow itself: it skips repeated values and clips
 * its drawing before the children are drawn.
 */
interface IOverflowContainer : OverflowContainer {
    fun shouldSkipOverflowUpdate(newOverflow: String): Boolean = isOverflowUnchanged(newOverflow)

    fun dispatchOverflowDraw(canvas: Canvas) {
        applyOverflowClip(canvas)
    }
}
