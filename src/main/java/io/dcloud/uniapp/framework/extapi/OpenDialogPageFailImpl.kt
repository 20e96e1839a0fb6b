/*
 * Concrete fail error for opening a dialog page, built with an empty message and code 4 unless
 * other values are given.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

open class OpenDialogPageFailImpl: UniError, OpenDialogPageFail {
    override lateinit var errMsg: String;
    override lateinit var errCode: Number;
    constructor(errMsg: String = "", errCode: Number = 4) : super() {
        this.errMsg = errMsg
        this.errCode = errCode
    }
}
