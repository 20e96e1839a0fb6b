package io.dcloud.uniapp.runtime

/**
 * An event of a page (show, hide, pull-down refresh, navigation bar taps ...).
 */
open class UniPageEvent(type: String) : UniEvent(type)
