package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

/**
 * Callbacks for an asynchronous bounding-rect query: success receives the DOMRect, fail takes no
 * argument, and complete takes any result.
 */
open class GetBoundingClientRectAsyncOptions : UTSObject() {
    open var success: ((domRect: DOMRect) -> Unit)? = null

    open var fail: (() -> Unit)? = null

    open var complete: ((res: Any) -> Unit)? = null
}
