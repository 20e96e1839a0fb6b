package io.dcloud.uniapp.appframe

import io.dcloud.uts.UTSObject

/**
 * tempFilePath is the file the view was written to.
 */
open class ViewToTempFilePathSuccess(var tempFilePath: String) : UTSObject()
