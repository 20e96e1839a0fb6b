/*
 * Concrete navigate-to failure. It forwards "uni-navigateTo", errCode (default 4) and errMsg to
 * UniError's constructor.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

open class NavigateToFailImpl (

    errMsg: String = "",

    errCode: Number = 4

) : UniError("uni-navigateTo", errCode, errMsg), NavigateToFail {
    override lateinit var errCode: Number
}
