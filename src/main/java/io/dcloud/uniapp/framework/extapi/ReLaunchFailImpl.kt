package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

/**
 * Passes "uni-reLaunch", errCode (default 4) and errMsg to UniError's three-argument constructor.
 */
open class ReLaunchFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-reLaunch", errCode, errMsg), ReLaunchFail
