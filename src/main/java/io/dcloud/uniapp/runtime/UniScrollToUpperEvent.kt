package io.dcloud.uniapp.runtime

/**
 * The scroll reached the start (direction top or left).
 */
open class UniScrollToUpperEvent(type: String, detail: UniScrollToUpperEventDetail) : UniCustomEvent<UniScrollToUpperEventDetail>(type, detail)
