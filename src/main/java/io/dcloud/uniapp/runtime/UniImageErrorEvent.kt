package io.dcloud.uniapp.runtime

/**
 * An image failed to load.
 */
open class UniImageErrorEvent(type: String, detail: UniImageErrorEventDetail) : UniCustomEvent<UniImageErrorEventDetail>(type, detail)
