package io.dcloud.uniapp.runtime

/**
 * Border-box size of a UniResizeObserverEntry: inline size (width) and block size (height).
 */
class UniBorderBoxSize(val inlineSize: Number, val blockSize: Number)
