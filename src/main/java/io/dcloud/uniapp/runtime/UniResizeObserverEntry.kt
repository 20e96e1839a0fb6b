/*
 * Read-only view of one resize observation: the target element, its content rectangle and its box
 * sizes in three measures.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSArray

/**
 * # ResizeObserverEntry
 */
interface UniResizeObserverEntry {
	val contentRect: DOMRect
	val borderBoxSize: UTSArray<UniBorderBoxSize>
	val contentBoxSize: UTSArray<UniContentBoxSize>
	val devicePixelContentBoxSize: UTSArray<UniDevicePixelContentBoxSize>
	val target: UniElement
}
