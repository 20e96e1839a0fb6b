package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSObject

/**
 * The @font-face descriptors of a font; each is null when the style does not give it.
 */
open class LoadFontFaceOptionDesc(
    open var style: String? = null,
    open var weight: String? = null,
    open var variant: String? = null
) : UTSObject()
