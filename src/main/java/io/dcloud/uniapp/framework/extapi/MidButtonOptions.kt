package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSObject

/**
 * The tab bar's middle button; every field defaults to null.
 */
open class MidButtonOptions(
    var width: String? = null,
    var height: String? = null,
    var text: String? = null,
    var iconPath: String? = null,
    var iconWidth: String? = null,
    var backgroundImage: String? = null,
    var iconfont: SetTabBarItemIconFontOptions? = null
) : UTSObject()
