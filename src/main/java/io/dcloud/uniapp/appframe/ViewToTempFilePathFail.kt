/*
 * The failure result for writing a view to a temporary file.
 */
package io.dcloud.uniapp.appframe

import io.dcloud.uniapp.UniError

/**
 * errSubject stays empty and errCode stays 0.
 */
open class ViewToTempFilePathFail(errMsg: String) : UniError(errMsg)
