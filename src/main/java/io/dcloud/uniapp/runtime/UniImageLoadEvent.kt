package io.dcloud.uniapp.runtime

/**
 * An image finished loading; the detail holds its size.
 */
open class UniImageLoadEvent(type: String, detail: UniImageLoadEventDetail) : UniCustomEvent<UniImageLoadEventDetail>(type, detail)
