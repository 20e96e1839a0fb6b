/*
 * A UniError carrying only a message, the failure counterpart of TakeSnapshotSuccess.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.UniError

open class TakeSnapshotFail(errMsg: String) : UniError(errMsg)
