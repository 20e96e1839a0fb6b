package io.dcloud.uniapp.runtime

/**
 * The app event sent when the theme changes; theme is the new one ("light", "dark").
 */
open class UniThemeChangeEvent(type: String, val theme: String) : UniAppEvent(type)
