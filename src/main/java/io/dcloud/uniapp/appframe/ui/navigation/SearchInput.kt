/*
 * Holds serializable navigation-bar search-box settings; kotlinx.serialization fills any field
 * missing from the input with the default shown.
 */
package io.dcloud.uniapp.appframe.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class SearchInput(
    val autoFocus: Boolean = false,
    val align: String = "center",
    val backgroundColor: String = "#8FFFFFFF",
    val borderRadius: String = "0px",
    val placeholder: String? = null,
    val placeholderColor: String = "#FFCCCCCC",
    val disabled: Boolean = false,
    val color: String = "#FF000000",
)
