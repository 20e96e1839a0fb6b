/*
 * Concrete failure for closing a dialog page. Only the message goes to UniError, and errCode,
 * which defaults to 4, is stored in init.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

open class CloseDialogPageFailImpl (

    errMsg: String = "",

    errCode: Number = 4

) : UniError(errMsg), CloseDialogPageFail {
    override lateinit var errCode: Number

     init{
        this.errCode = errCode
    }
}
