package io.dcloud.uniapp.runtime

/**
 * An input got the focus; height is the keyboard height.
 */
open class UniInputFocusEvent(type: String, detail: UniInputFocusEventDetail) : UniCustomEvent<UniInputFocusEventDetail>(type, detail)
