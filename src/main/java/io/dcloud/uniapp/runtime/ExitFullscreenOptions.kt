/*
 * Callbacks for leaving fullscreen: success, fail with a FullscreenError, and complete with any
 * result, all null by default.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

open class ExitFullscreenOptions(
    var success: (() -> Unit)? = null,
    var fail: ((FullscreenError) -> Unit)? = null,
    var complete: ((res: Any) -> Unit)? = null
) : UTSObject() {
}
