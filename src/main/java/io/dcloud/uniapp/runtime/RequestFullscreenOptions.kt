package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

/**
 * Options for entering fullscreen: navigationUI and orientation strings, plus success, fail with a
 * FullscreenError, and complete callbacks, all null by default.
 */
open class RequestFullscreenOptions(
    var navigationUI: String? = null,
    var orientation: String? = null,
    var success: (() -> Unit)? = null,
    var fail: ((FullscreenError) -> Unit)? = null,
    var complete: ((res: Any) -> Unit)? = null
) : UTSObject() {
}
