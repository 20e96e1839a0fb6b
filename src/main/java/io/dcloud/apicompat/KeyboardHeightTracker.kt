package io.dcloud.apicompat

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Height in px of the soft keyboard over the current activity, from its window insets.
 */
object KeyboardHeightTracker {
    fun getInstance(): KeyboardHeightTracker = this

    fun getHeight(): Int {
        val decorView = ActivityTracker.getCurrentActivity()?.window?.decorView ?: return 0
        val insets = ViewCompat.getRootWindowInsets(decorView) ?: return 0
        return insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
    }
}
