/*
 * Holds a serializable divider's colour and height strings, each defaulted when absent.
 */
package io.dcloud.uniapp.appframe.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class SplitLine(
    val color: String = "#FFCCCCCC",
    val height: String = "1px",
)
