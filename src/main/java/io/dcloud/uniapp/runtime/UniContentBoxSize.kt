package io.dcloud.uniapp.runtime

/**
 * Content-box size of a UniResizeObserverEntry: inline size (width) and block size (height).
 */
class UniContentBoxSize(val inlineSize: Number, val blockSize: Number)
