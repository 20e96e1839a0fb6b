package io.dcloud.uniapp.runtime

/**
 * The text of an input or textarea changed.
 */
open class UniInputEvent(type: String, detail: UniInputEventDetail) : UniCustomEvent<UniInputEventDetail>(type, detail)
