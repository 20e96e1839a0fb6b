package io.dcloud.uniapp.runtime

/**
 * Sent to a page when the text of its navigation bar's search input changed or was confirmed.
 */
open class UniNavigationBarSearchInputEvent(type: String, val text: String) : UniPageEvent(type)
