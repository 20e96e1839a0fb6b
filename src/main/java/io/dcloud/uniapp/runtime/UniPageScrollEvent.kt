package io.dcloud.uniapp.runtime

/**
 * A scroll of the page; scrollTop is the new vertical offset.
 */
open class UniPageScrollEvent(type: String, var scrollTop: Number) : UniPageEvent(type)
