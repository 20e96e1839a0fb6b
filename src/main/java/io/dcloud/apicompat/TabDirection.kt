package io.dcloud.apicompat

/**
 * The side of the page a tab bar sits on (a custom tab bar's "tab_bar_direction").
 */
enum class TabDirection {
    TOP, BOTTOM, LEFT, RIGHT
}
