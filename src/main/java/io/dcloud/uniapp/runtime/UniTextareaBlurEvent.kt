package io.dcloud.uniapp.runtime

/**
 * A textarea lost the focus.
 */
open class UniTextareaBlurEvent(type: String, detail: UniTextareaBlurEventDetail) : UniCustomEvent<UniTextareaBlurEventDetail>(type, detail)
