package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSObject

/**
 * An iconfont glyph for a tab item; every field defaults to null.
 */
open class SetTabBarItemIconFontOptions(
    var text: String? = null,
    var selectedText: String? = null,
    var fontSize: String? = null,
    var color: String? = null,
    var selectedColor: String? = null
) : UTSObject()
