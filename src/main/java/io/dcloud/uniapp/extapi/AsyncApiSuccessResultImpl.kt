/*
 * Success result whose errMsg is empty unless the constructor is given one.
 */
package io.dcloud.uniapp.extapi

open class AsyncApiSuccessResultImpl : AsyncApiSuccessResult {
    override var errMsg = ""
    constructor(
        errMsg:String = ""
    ) {
        this.errMsg = errMsg
    }
}
