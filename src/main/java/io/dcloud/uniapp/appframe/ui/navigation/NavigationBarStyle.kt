/*
 * Describes a page's navigation bar as a serializable value, and any property missing from the
 * decoded input takes the default shown here. Colors are kept as strings and sizes as strings with
 * a "px" suffix, converted where they are used. ButtonsAdapter reads type, titleColor and buttons,
 * and treats type "transparent" specially.
 */
package io.dcloud.uniapp.appframe.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
class NavigationBarStyle (
    val autoBackButton : Boolean = true,
    val backButton : BackButton = BackButton(),
    val backgroundColor : String = "#FFF7F7F7",
    val backgroundImage: String? = null,
    val backgroundRepeat: String? = null,
    val blurEffect : String = "none",
    val buttons : List<Button>? = null,
    val coverage : String = "132px",
    val homeButton : Boolean = false,
    val searchInput: SearchInput? = null,
    val splitLine: SplitLine? = null,
    val subtitleColor : String? = null,
    val subtitleOverflow : String = "ellipsis",
    val subtitleSize : String = "12px",
    val subtitleText : String? = null,
    val titleAlign : String = "auto",
    val titleColor : String = "#FF000000",
    val titleIcon : String? = null,
    val titleIconRadius : String? = null,
    val titleOverflow : String = "ellipsis",
    val titleText : String? = null,
    val titleSize: String = "17px",
    val type: String = "default"
)
