package io.dcloud.uniapp.runtime

/**
 * A scroll of a scroll container (scroll-view, list-view): offsets, sizes and deltas.
 */
open class UniScrollEvent(type: String, detail: UniScrollEventDetail) : UniCustomEvent<UniScrollEventDetail>(type, detail)
