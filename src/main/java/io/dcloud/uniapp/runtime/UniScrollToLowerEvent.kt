package io.dcloud.uniapp.runtime

/**
 * The scroll reached the end (direction bottom or right).
 */
open class UniScrollToLowerEvent(type: String, detail: UniScrollToLowerEventDetail) : UniCustomEvent<UniScrollToLowerEventDetail>(type, detail)
