package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

/**
 * Passes "uni-setNavigationBarColor", errCode (default 4) and errMsg to UniError's three-argument constructor.
 */
open class SetNavigationBarColorFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-setNavigationBarColor", errCode, errMsg), SetNavigationBarColorFail
