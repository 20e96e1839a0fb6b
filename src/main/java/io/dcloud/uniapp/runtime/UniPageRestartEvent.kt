package io.dcloud.uniapp.runtime

/**
 * Sent to a page whose activity was recreated, so the page decides how to show itself again.
 */
open class UniPageRestartEvent(type: String, val page: UniNativePage) : UniPageEvent(type)
