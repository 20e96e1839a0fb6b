/*
 * Serializable description of a navigation bar button; each property has a default or is nullable,
 * so decoded input may omit any of them and gets the values shown.
 */
package io.dcloud.uniapp.appframe.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class Button(
        val type: String = "none",
        val color: String? = null,
        val colorPressed: String? = null,
        val background: String = "#7F333333",
        val float: String = "right",
        val fontWeight: String = "normal",
        val fontSize: String? = null,
        val fontSrc: String? = null,
        val select: Boolean = false,
        val text: String? = null,
        val width: String? = null

)
