package io.dcloud.uniapp.runtime

/**
 * The line count of a textarea changed.
 */
open class UniTextareaLineChangeEvent(type: String, detail: UniTextareaLineChangeEventDetail) : UniCustomEvent<UniTextareaLineChangeEventDetail>(type, detail)
