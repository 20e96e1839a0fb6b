package io.dcloud.uniapp.runtime

/**
 * A tap on the app tab bar: an item, the mid button or a double tap; index is the item's.
 */
open class UniTabTapEvent(type: String, var index: Number) : UniEvent(type)
