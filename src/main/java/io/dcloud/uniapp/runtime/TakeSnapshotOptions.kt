/*
 * Bundles the options for a snapshot request as a UTS object: type and format default to "file"
 * and "png", and the success, fail and complete callbacks default to null.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

open class TakeSnapshotOptions(
    type: String = "file",
    format: String = "png",
    success: ((TakeSnapshotSuccess) -> Unit)? = null,
    fail: ((TakeSnapshotFail) -> Unit)? = null,
    complete: ((any: Any) -> Unit)? = null
) : UTSObject() {
    open var type: String = type
    open var format: String = format
    open var success: ((TakeSnapshotSuccess) -> Unit)? = success
    open var fail: ((TakeSnapshotFail) -> Unit)? = fail
    open var complete: ((any: Any) -> Unit)? = complete
}
