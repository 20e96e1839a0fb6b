package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

/**
 * Passes "uni-redirectTo", errCode (default 4) and errMsg to UniError's three-argument constructor.
 */
open class RedirectToFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-redirectTo", errCode, errMsg), RedirectToFail
