package io.dcloud.uniapp.runtime

/**
 * An event of the app (show, hide, error, theme change, page close ...).
 */
open class UniAppEvent(type: String) : UniEvent(type)
