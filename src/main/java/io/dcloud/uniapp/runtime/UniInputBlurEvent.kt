package io.dcloud.uniapp.runtime

/**
 * An input lost the focus.
 */
open class UniInputBlurEvent(type: String, detail: UniInputBlurEventDetail) : UniCustomEvent<UniInputBlurEventDetail>(type, detail)
