package io.dcloud.uniapp.framework

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Window and screen sizes in px after a resize.
 */
open class OnResizeSize(
    @JsonNotNull open var windowHeight: Number,
    @JsonNotNull open var windowWidth: Number,
    @JsonNotNull open var screenHeight: Number,
    @JsonNotNull open var screenWidth: Number
) : UTSObject()

/**
 * deviceOrientation: "portrait" or "landscape".
 */
open class OnResizeOptions(
    @JsonNotNull open var deviceOrientation: String,
    @JsonNotNull open var size: OnResizeSize
) : UTSObject()
