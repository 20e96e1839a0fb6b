package io.dcloud.uniapp.runtime

/**
 * The detail a custom event carries.
 */
open class UniCustomEventOptions<T>(val detail: T)
