package io.dcloud.uniapp.runtime

/**
 * Content-box size of a UniResizeObserverEntry in device pixels: inline size (width) and block
 * size (height).
 */
class UniDevicePixelContentBoxSize(val inlineSize: Number, val blockSize: Number)
