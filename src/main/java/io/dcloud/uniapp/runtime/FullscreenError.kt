package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.UniError

/**
 * Given to the fail and complete callbacks of requestFullscreen and exitFullscreen.
 */
open class FullscreenError(errCode: Number, errMsg: String) : UniError("", errCode, errMsg)
