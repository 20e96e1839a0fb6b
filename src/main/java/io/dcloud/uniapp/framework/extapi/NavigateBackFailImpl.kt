/*
 * Concrete navigate-back failure. It passes "uni-navigateBack", errCode (default 4) and errMsg
 * together to UniError's constructor instead of assigning errCode in an init block.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

open class NavigateBackFailImpl (

    errMsg: String = "",

    errCode: Number = 4

) : UniError("uni-navigateBack", errCode, errMsg), NavigateBackFail {
    override lateinit var errCode: Number
}
