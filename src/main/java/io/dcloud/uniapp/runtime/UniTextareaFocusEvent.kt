package io.dcloud.uniapp.runtime

/**
 * A textarea got the focus; height is the keyboard height.
 */
open class UniTextareaFocusEvent(type: String, detail: UniTextareaFocusEventDetail) : UniCustomEvent<UniTextareaFocusEventDetail>(type, detail)
