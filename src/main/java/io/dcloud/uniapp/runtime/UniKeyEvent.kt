package io.dcloud.uniapp.runtime

/**
 * A hardware key event; keyIdentifier names the key ("back", "menu", ...).
 */
open class UniKeyEvent(type: String, var keyCode: Int, var keyIdentifier: String) : UniEvent(type)
