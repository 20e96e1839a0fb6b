package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

/**
 * tempFilePath is the file the snapshot was written to.
 */
open class TakeSnapshotSuccess(var tempFilePath: String) : UTSObject()
