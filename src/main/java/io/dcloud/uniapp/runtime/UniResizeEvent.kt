package io.dcloud.uniapp.runtime

/**
 * Sent to a page when its window size or the device orientation ("portrait", "landscape")
 * changed.
 */
open class UniResizeEvent(type: String, val deviceOrientation: String, val size: Size) : UniPageEvent(type)
