package io.dcloud.uniapp.interfaces

/**
 * Called on every vsync frame of a page's render container.
 */
interface OnFrameCallback {
    fun doFrame()
}
